/*
 * Checks the level's non-player actors by loading a level whose map holds each one and running
 * frames. play() starts the game, loads the level and switches straight to Run. putPlayerAt()
 * moves the player onto a cell. assertKilledAndRestarted() detects a death by the falling state
 * and a restart by a new Game.player object. The pools of Monster, ParticleManager and Dust keep
 * private fields, so they are read through reflection.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.render.Vector3;

/**
 * The level's other actors, each in a level whose map holds it: Gumbels, tokens,
 * cannons, gates and beacons, the lethal movers and traps, dust and particles.
 */
@RunWith(RobolectricTestRunner.class)
public class GumbelsMonstersAndTrapsTest {

    /** Starts the game as the launcher does and runs the level with this id. */
    private static void play(int level) throws Exception {
        Play.start();
        Play.frames(5); // start-up's sign-in screen opens and is closed before the level
        Game.levelId.set(level);
        Game.loadLevel();
        // Setting the screen directly skips the menu; prevScreen is set too, so both agree on Run.
        Game.screen = Game.prevScreen = Game.Screen.Run;
        Play.frames(2);
    }

    /** Moves the resting player onto the cell at x/z. */
    private static void putPlayerAt(Vector3 at) {
        // Tile and position use the same rounding, so the player stands exactly on the cell centre
        // of that actor.
        Game.player.tile.row = Math.round(at.x);
        Game.player.tile.col = Math.round(at.z);
        Game.player.position.x = Math.round(at.x);
        Game.player.position.z = Math.round(at.z);
    }

    /** Runs frames until the player, with no life to spend, falls, then until the level is loaded again. */
    private static void assertKilledAndRestarted(int maxFramesToContact) {
        GumbelPlayer before = Game.player;
        before.lives.set(0);
        // Stops as soon as the player starts falling, or after the given number of frames.
        for (int i = 0; i < maxFramesToContact && !before.falling.isActive(); i++)
            Play.frames(1);
        assertTrue("player killed", before.falling.isActive());
        // The level reload builds a new player object, so a change of identity marks the restart;
        // up to 600 frames are allowed for it.
        for (int i = 0; i < 600 && Game.player == before; i++)
            Play.frames(1);
        assertNotSame("level restarted", before, Game.player);
        assertFalse(Game.player.falling.isActive());
    }

    /** Live monsters of this type in Monster's pool. */
    private static int liveMonsters(int type) throws Exception {
        Object[] pool = (Object[]) field(Monster.class, "monsters").get(null);
        int n = 0;
        for (Object m : pool)
            if (!field(Monster.class, "inactive").getBoolean(m) && field(Monster.class, "type").getInt(m) == type)
                n++;
        return n;
    }

    /** Runs up to max frames until a monster of this type lives; returns how many do. */
    private static int framesUntilMonster(int type, int max) throws Exception {
        for (int i = 0; i < max && liveMonsters(type) == 0; i++)
            Play.frames(1);
        return liveMonsters(type);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Test
    public void aGumbelTouchedIsPickedUpAndFollowsThePlayer() throws Exception {
        play(0);
        Gumbel gumbel = Game.gumbels[0];
        putPlayerAt(gumbel.position);
        Play.frames(1);
        assertEquals(1, Gumbel.count.get());
        // occupied is indexed by x and the negated z, since z runs negative along rows. For
        // example, z = -1 reads index 1. Picking the Gumbel up frees its cell.
        assertFalse(Gumbel.occupied[Math.round(gumbel.position.x)][-Math.round(gumbel.position.z)]);

        // The player moves one cell diagonally. After one frame, the carried Gumbel must sit
        // exactly at the player's x and z.
        Game.player.position.x -= 1;
        Game.player.position.z += 1;
        Play.frames(1);
        assertEquals(Game.player.position.x, gumbel.position.x, 0);
        assertEquals(Game.player.position.z, gumbel.position.z, 0);
    }

    @Test
    public void aRevivalPutsAGumbelCaughtMidHopBackUpright() throws Exception {
        play(0);
        Gumbel gumbel = Game.gumbels[0];
        // A non-zero roll and tilt, as if the Gumbel were mid-hop; updateWorld(false) must set
        // both back to 0.
        field(Gumbel.class, "roll").setFloat(gumbel, 12f);
        field(Gumbel.class, "tilt").setFloat(gumbel, 4f);
        Game.updateWorld(false);
        assertEquals(0f, field(Gumbel.class, "roll").getFloat(gumbel), 0);
        assertEquals(0f, field(Gumbel.class, "tilt").getFloat(gumbel), 0);
    }

    @Test
    public void theFirstBillboardAfterInitScratchHasFinitePositions() {
        // initScratch() runs before the axis is derived from a view at (0,5,5) looking at the
        // origin with y up. Every value the first quad writes must be finite.
        TexturedQuad.initScratch();
        Game.eyePos = new Vector3(0, 5, 5);
        android.opengl.Matrix.setLookAtM(Game.viewMatrix, 0, 0, 5, 5, 0, 0, 0, 0, 1, 0);
        TexturedQuad.setNormalizedAxis();
        float[] v = new float[18];
        new TexturedQuad(true).writeQuad(1, 1, -1, 0.5f, 0.5f, v, new float[12], 0);
        for (float f : v)
            assertTrue(Float.isFinite(f));
    }

    @Test
    public void aTokenTouchedGivesALife() throws Exception {
        play(3);
        Mob token = Game.tokens[0];
        int lives = Game.player.lives.get();
        putPlayerAt(token.position);
        Play.frames(1);
        // Level 3 holds one token: touching it adds one life, marks it dead and moves the counts
        // to collected 1 and remaining 0.
        assertEquals(lives + 1, Game.player.lives.get());
        assertTrue(token.dead);
        assertEquals(1, Mob.collectedCount.get());
        assertEquals(0, Mob.remainingCount.get());
    }

    @Test
    public void cannonsFireAPathMonsterEvery270Ticks() throws Exception {
        play(51);
        // No type-1 monster exists after 260 frames, and one appears within the next 20.
        Play.frames(260);
        assertEquals(0, liveMonsters(1));
        assertEquals(1, framesUntilMonster(1, 20));
    }

    @Test
    public void gatesFireHoveringMonsters() throws Exception {
        play(52);
        // A type-2 monster appears within 130 frames.
        assertEquals(1, framesUntilMonster(2, 130));
    }

    @Test
    public void beaconsFireHeavyHoveringMonsters() throws Exception {
        play(53);
        // A type-3 monster takes longer and is allowed up to 800 frames.
        assertEquals(1, framesUntilMonster(3, 800));
    }

    @Test
    public void aTrackerKillsOnContactAndTheLevelRestarts() throws Exception {
        play(27);
        // In level 27, the first slider is the tracker; contact kills within five frames.
        putPlayerAt(Game.sliders[0].position);
        assertKilledAndRestarted(5);
    }

    @Test
    public void aGridWalkerKillsOnContactAndTheLevelRestarts() throws Exception {
        play(25);
        // In level 25, the first arrow is the grid walker.
        putPlayerAt(Game.arrows[0].position);
        assertKilledAndRestarted(5);
    }

    @Test
    public void aCrateDropsOnThePlayerBelowAndTheLevelRestarts() throws Exception {
        play(8);
        // The crate needs time to drop, so up to 100 frames are allowed.
        putPlayerAt(Game.crates[0].position);
        assertKilledAndRestarted(100);
    }

    @Test
    public void aStomperKillsWhenItSlamsDownAndTheLevelRestarts() throws Exception {
        play(10);
        putPlayerAt(Game.coins[0].position);
        // The stomper is in the coins array and is given up to 140 frames to slam down.
        assertKilledAndRestarted(140);
    }

    @Test
    public void aVentKillsWhileActiveAndTheLevelRestarts() throws Exception {
        play(9);
        putPlayerAt(Tile.tiles[0].position);
        // The vent is in Tile.tiles and is given 140 frames to become active.
        assertKilledAndRestarted(140);
    }

    @Test
    public void dustBurstsWhereTheBlockFallsAndATokenEmitsParticles() throws Exception {
        play(3);
        Mob token = Game.tokens[0];
        Play.frames(1);
        Object[] sparks = (Object[]) field(particles.ParticleManager.class, "particles").get(null);
        int nearToken = 0;
        for (Object p : sparks)
            if (!field(p.getClass(), "dead").getBoolean(p) && Math.abs(field(p.getClass(), "x").getFloat(p) - token.position.x) < 0.2f
                    && Math.abs(field(p.getClass(), "z").getFloat(p) - token.position.z) < 0.2f)
                nearToken++;
        assertTrue(nearToken > 0);

        // A forced death fall. Once the player is dead, exactly 30 dust particles must be alive.
        Game.player.startDeathFall();
        for (int i = 0; i < 200 && !Game.player.dead.isActive(); i++)
            Play.frames(1);
        assertTrue(Game.player.dead.isActive());
        int dust = 0;
        for (Object p : (Object[]) field(Dust.class, "particles").get(null))
            if (!field(Dust.class, "dead").getBoolean(p))
                dust++;
        assertEquals(30, dust);
    }
}
