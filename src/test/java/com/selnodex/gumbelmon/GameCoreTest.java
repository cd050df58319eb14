/*
 * Checks Game's static jobs after Play.start(). Every shader program and texture must get a
 * distinct non-zero GL name, and a resize must set the aspect ratio and the perspective matrix. A
 * single tick on each Screen must run only that screen's handler, and start-up must climb its menu
 * steps while achievements and leaderboards stay unloaded. loadLevel must also build, for every
 * one of the 72 maps, ground vertices, holes, shadow geometry and actor arrays that match the
 * map's codes. All state is in Game's statics, so each test starts with Play.start() and then sets
 * the fields it relies on.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.render.LevelStats;
import app.render.MeshLibrary;

/**
 * Game's jobs as the launcher starts them: GL setup, resize, the per-screen tick and draw, and
 * building a level from its map.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCoreTest {

    @Test
    public void initializeBuildsEveryProgramTextureAndSkybox() throws Exception {
        Play.start();

        // Fourteen programs are collected. Putting their ids in a set proves they are all
        // distinct, and 0 is GL's name for "no object", so none may be 0.
        ShaderProgram[] programs = { Game.progTextured, Game.progLit, Game.progTransparent, Game.progOverlay,
                Game.progSkybox, Game.progGroundmap, Game.progGroundmap2, Game.progTeleporter, Game.progTransparency,
                Game.progTransparencyColor, Game.progParticles, Game.progStars, Game.progExplosion, Game.progFade };
        Set<Integer> ids = new HashSet<>();
        for (ShaderProgram program : programs)
            ids.add(program.program);
        assertEquals(14, ids.size());
        assertTrue(!ids.contains(0));
        // Every source was read and every shader compiled and linked.
        assertTrue(ShadowLog.getLogsForTag("ShaderCompiler").toString(), ShadowLog.getLogsForTag("ShaderCompiler").isEmpty());

        // The same checks for all twenty textures, including every entry of the texGab,
        // texBackground and texSkyboxes arrays.
        int[] textures = { Game.texColorMap, Game.texGab[0], Game.texGab[1], Game.texGab[2], Game.texShot,
                Game.texTeleport, Game.texSprites, Game.texBackground[0], Game.texBackground[1], Game.texBackground[2],
                Game.texHud1, Game.texHud2, Game.texHud3, Game.texHud4, Game.texGumbels, Game.texParticle,
                Game.texExplosion, Game.texSkyboxes[0], Game.texSkyboxes[1], Game.texSkyboxes[2] };
        ids.clear();
        for (int texture : textures)
            ids.add(texture);
        assertEquals(20, ids.size());
        assertTrue(!ids.contains(0));
    }

    @Test
    public void resizeSetsTheProjection() throws Exception {
        Play.start();
        Play.renderer.onSurfaceChanged(null, 800, 400);

        // 800 / 400 gives an aspect of 2, so the half-width at near 1 is 2 × 0.45 = 0.9. Entry 0
        // is near / half-width = 1 / 0.9 and entry 5 is 1 / 0.45. Entry 10 is -(far + near) / (far
        // - near) = -101 / 99, and entry 14 is -2 × far × near / (far - near) = -200 / 99.
        assertEquals(2.0f, Game.aspectRatio, 1e-6f);
        // Frustum with half-height 0.45 at near 1, far 100.
        assertEquals(1.0f / 0.9f, Game.projMatrix[0], 1e-5f);
        assertEquals(1.0f / 0.45f, Game.projMatrix[5], 1e-5f);
        assertEquals(-101.0f / 99.0f, Game.projMatrix[10], 1e-5f);
        assertEquals(-1.0f, Game.projMatrix[11], 1e-6f);
        assertEquals(-200.0f / 99.0f, Game.projMatrix[14], 1e-5f);
    }

    @Test
    public void aTickOnEachScreenRunsItsHandlerAndEachScreenDraws() throws Exception {
        Play.start();
        // Level 26 belongs to theme 26 / 24 = 1. Loading a real level first lets every screen's
        // tick and render work on built geometry.
        Game.levelId.set(26);
        Game.theme.set(1);
        Game.loadLevel();

        for (Game.Screen screen : Game.Screen.values()) {
            Game.screen = Game.prevScreen = screen;
            // Each screen starts from the same overlay alpha, preview yaw and timer, so any change
            // afterwards can only come from that screen's handler.
            Game.overlayAlpha = 0.0f;
            Game.previewYaw = 100.0f;
            int timer = Game.levelTimer.get();

            Game.tick();

            // A single tick from this state must never switch screens.
            assertEquals(screen, Game.screen);
            boolean menu = screen == Game.Screen.Start_Screen || screen == Game.Screen.Menu_Main;
            // tickStartScreen() and tickMainMenu() pulse the background; only tickMainMenu() turns the
            // preview; only tickRun() runs the clock.
            assertEquals(screen.toString(), menu, Game.overlayAlpha > 1.0f);
            assertEquals(screen.toString(), screen == Game.Screen.Menu_Main, Game.previewYaw != 100.0f);
            // On Run the level timer drops by exactly one per tick; every other screen leaves it
            // alone.
            assertEquals(screen.toString(), screen == Game.Screen.Run ? timer - 1 : timer, Game.levelTimer.get());

            // Every screen must draw without throwing once a level is loaded.
            Game.render(0.0f);
        }
    }

    @Test
    public void startUpClimbsToTheMenuStepWhileTheGamesServicesAreNotLoaded() throws Exception {
        Play.start();
        Game.screen = Game.prevScreen = Game.Screen.Start_Screen;
        // Every start-up dependency except achievements and leaderboards is marked ready, with
        // sign-in already attempted and not allowed.
        MainActivity.mobileAdsInitialized = true;
        MainActivity.googleSignInAllowed = false;
        MainActivity.signInAttempted = true;
        LevelStats.loaded = true;
        Game.soundsLoaded = true;
        // Signed out: achievements and leaderboards never load.
        achievements.Achievements.loaded = false;
        app.game.leaderboard.LeaderboardSubmitter.ready = false;
        Game.menuStep = 0;

        for (int tick = 0; tick < 5; tick++)
            Game.tick();

        // Five ticks from step 0 reach step 5, so no step waits on achievements or leaderboards.
        assertEquals(5, Game.menuStep);
    }

    @Test
    public void aLevelBuildsGroundHolesShadowsAndEveryActorItsMapHolds() throws Exception {
        Play.start();
        // vertexCount is a private static field of Game, read through reflection with a null
        // target.
        Field groundVertices = Game.class.getDeclaredField("vertexCount");
        groundVertices.setAccessible(true);

        // The theme is id / 24, so levels 0–23 use theme 0, 24–47 theme 1 and 48–71 theme 2.
        for (int id = 0; id < 72; id++) {
            Game.levelId.set(id);
            Game.theme.set(id / 24);
            Game.loadLevel();

            // One counter per map code; a code of 64 or more would throw here.
            int[] kinds = new int[64];
            int ground = 0;
            int shadows = 0;
            for (int x = 0; x < LevelStats.getWidth(id); x++) {
                for (int row = 0; row < LevelStats.getHeight(id); row++) {
                    int code = LevelStats.getMap(id)[x][row];
                    kinds[code]++;
                    if (code == 31)
                        assertTrue(Game.player.tile.row == x && Game.player.tile.col == -row);
                    if (code >= 1 && code <= 3)
                        ground += code * MeshLibrary.block.vertexCount;
                    else if (code >= 4 && code != 6)
                        ground += 6;
                    if (code >= 18 && code <= 22 || code >= 53 && code <= 58)
                        shadows++;
                    // The player may enter holes and never the void.
                    if (code == 0 || code == 6)
                        assertEquals(code == 6 ? 1 : 0, Game.cellFlags[x][row]);
                }
            }
            String level = "level " + id;
            assertEquals(level, ground, groundVertices.getInt(null));
            assertEquals(level, shadows * 6 * 3, Game.dynVertices.position());
            // Each hole (code 6) gets one goal and one smoke emitter.
            assertEquals(level, kinds[6], Game.goals.length);
            assertEquals(level, kinds[6], Game.smokeEmittersA.length);
            assertEquals(level, kinds[13], Tile.tiles.length);
            assertEquals(level, kinds[32], Game.gumbels.length);
            assertEquals(level, sum(kinds, 14, 17), Game.sentries.length);
            assertEquals(level, kinds[21], Game.crates.length);
            assertEquals(level, kinds[22], Game.coins.length);
            assertEquals(level, sum(kinds, 23, 30), Game.arrows.length);
            assertEquals(level, sum(kinds, 33, 36), Game.pushBoxes.length);
            assertEquals(level, sum(kinds, 37, 40), Game.sliders.length);
            assertEquals(level, sum(kinds, 41, 44), Game.rollers.length);
            assertEquals(level, sum(kinds, 45, 48), Game.drones.length);
            assertEquals(level, sum(kinds, 49, 52), Game.spinners.length);
            assertEquals(level, sum(kinds, 53, 56), Game.pickups.length);
            assertEquals(level, kinds[57], Game.gates.length);
            assertEquals(level, kinds[58], Game.switches.length);
            assertEquals(level, sum(kinds, 60, 62), Game.tokens.length);
            // Every map must hold at least one player start, code 31.
            assertNotEquals(level, 0, kinds[31]);
        }
    }

    /**
     * Sums the counts over the inclusive code range from..to.
     */
    private static int sum(int[] kinds, int from, int to) {
        int n = 0;
        for (int code = from; code <= to; code++)
            n += kinds[code];
        return n;
    }
}
