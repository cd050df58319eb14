/*
 * Plays single encounters between the player and one hazard, then checks kills, restarts, spent
 * lives, counted enemies and achievements. load() lays the given rows over the level table, loads
 * the level and switches to the run screen. press() touches a control read from GameRenderer,
 * until() runs frames until a condition holds, and assertCell() checks that the player stands on a
 * cell. Each test first calls Play.start() or startSignedIn, because these helpers use Play's
 * activity and renderer.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.render.LevelStats;
import app.render.Vector3;

/**
 * The player, its shots and the hazards, played in levels built by Game.loadLevel(). Where a
 * test needs a set layout, the rows are laid over the level table LevelStats.getMap hands out
 * (farthest row first, as in res/raw/levels.txt; cells beyond the rows become walls). The
 * player starts at (1,1) facing +y; code 5 is floor the player may cross while movers may not,
 * so a hazard behind it stays where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndHazardsTest {

    /**
     * Sign-in and interstitial state are static and outlive a test, so each test ends signed out
     * with interstitialShown cleared.
     */
    @After
    public void signOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        MainActivity.interstitialShown = false;
    }

    @Test
    public void shotDestroysRockAndCountsIt() throws Exception {
        Play.start();
        assertShotDestroys(26, "33", () -> Game.pushBoxes[0].finished);
    }

    @Test
    public void shotDestroysLogAndCountsIt() throws Exception {
        Play.start();
        assertShotDestroys(29, "41", () -> Game.rollers[0].finished);
    }

    @Test
    public void birdTakesTwoShotsAndIsCounted() throws Exception {
        Play.start();
        assertShotDestroys(49, "45", () -> Game.drones[0].finished);
    }

    @Test
    public void shotTopplesFenceAndOpensItsCell() throws Exception {
        Play.start();
        load(6,
                "2 2 2 2 2",
                "2 14 2 6 2",
                "2 4 2 4 2",
                "2 31 2 4 2",
                "2 2 2 2 2");
        // From the start cell (1,-1) the first UP reaches (1,-2); the second UP aims at (1,-3),
        // the cell holding 14, and the player stays where it is.
        press("UP");
        Play.frames(40);
        press("UP");
        Play.frames(70);
        assertCell(1, -2); // the fence blocks
        press("SHOT");
        until(() -> Game.sentries[0].finished, 200);
        press("UP");
        Play.frames(40);
        assertCell(1, -3);
    }

    @Test
    public void rockKillsPlayerOnContactAndLevelRestarts() throws Exception {
        Play.start();
        assertKillsAndRestarts(26, "35");
    }

    @Test
    public void logKillsPlayerOnContactAndLevelRestarts() throws Exception {
        Play.start();
        assertKillsAndRestarts(29, "43");
    }

    @Test
    public void birdKillsPlayerOnContactAndLevelRestarts() throws Exception {
        // Signed in, so achievements unlock. A walking bird shows its second walking pose, which
        // is not the boost that earns "too fast".
        startSignedIn("bird-walk");
        assertKillsAndRestarts(49, "47");
        assertFalse(MainActivity.achievementsClient.isUnlocked(MainActivity.context.getString(R.string.achievement_too_fast)));
    }

    @Test
    public void aLogIsUnluckyOnlyOnceThePuffUnderItHasLeft() throws Exception {
        startSignedIn("log-puffs");
        load(29, "2 2 2 2 2", "2 41 2 6 2", "2 5 2 4 2", "2 31 2 4 2", "2 2 2 2 2");
        LogHazard log = Game.rollers[0];
        // Only puffs 0 and 1 are live and neither is fading, so checkPuffHit weighs just these
        // two.
        for (int i = 0; i < 8; i++) {
            Game.puffs[i].finished = i > 1;
            Game.puffs[i].fading = false;
        }
        // Puff 0 passes above the log, puff 1 is far from it.
        Game.puffs[0].boundsMin = new Vector3(log.position.x, 5, log.position.z);
        Game.puffs[0].boundsMax = new Vector3(log.position.x + 0.1f, 6, log.position.z + 0.1f);
        Game.puffs[1].boundsMin = new Vector3(100, 100, 100);
        Game.puffs[1].boundsMax = new Vector3(101, 101, 101);
        Method land = LogHazard.class.getDeclaredMethod("checkPuffHit");
        land.setAccessible(true);
        // While puff 0 is still over the log, the private check called directly must not unlock
        // unlucky.
        land.invoke(log);
        String unlucky = MainActivity.context.getString(R.string.achievement_unlucky);
        assertFalse(MainActivity.achievementsClient.isUnlocked(unlucky));
        // Puff 0 now shares puff 1's distant bounds, so no puff is over the log and the next check
        // unlocks unlucky.
        Game.puffs[0].boundsMin = Game.puffs[1].boundsMin;
        Game.puffs[0].boundsMax = Game.puffs[1].boundsMax;
        land.invoke(log);
        assertTrue(MainActivity.achievementsClient.isUnlocked(unlucky));
    }

    private static void startSignedIn(String account) throws Exception {
        // An account is set and sign-in is stored as allowed before start, so start-up runs signed
        // in and achievementsClient can be asked what got unlocked.
        GoogleSignIn.setLastSignedInAccount(account);
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("mGoogleSignInAllowed", true).commit();
        Play.start();
        // Two frames, so a screen started in the first frame is answered in the second.
        Play.frames(2);
    }

    /** The hazard two cells ahead behind code 5; one shot (two for a bird) finishes it. */
    private void assertShotDestroys(int level, String hazard, Check finished) throws Exception {
        // In column 1, reading from the last row up: wall, the player's 31, the crossable 5, then
        // the hazard.
        load(level,
                "2 2 2 2 2",
                "2 " + hazard + " 2 6 2",
                "2 5 2 4 2",
                "2 31 2 4 2",
                "2 2 2 2 2");
        int before = Actor.enemiesLeft.get();
        Play.frames(100); // the first shot is ready after 100 ticks
        press("SHOT");
        assertTrue(Arrays.stream(Game.puffs).anyMatch(p -> !p.finished)); // in flight
        // Code 45 takes two shots: 60 frames after the first it is still there, and the second
        // press comes 2 + 60 + 190 = 252 frames after the first, past the 240-tick reload.
        if (hazard.equals("45")) {
            Play.frames(60);
            assertFalse(finished.ok());
            Play.frames(190); // reloaded after 240 ticks
            press("SHOT");
        }
        until(finished, 200);
        assertEquals(before - 1, Actor.enemiesLeft.get());
        assertFalse(Game.player.falling.isActive());
    }

    @Test
    public void aDeathWithALifeLeftSpendsItAndGoesOnFromTheSpawnCell() throws Exception {
        Play.start();
        // An earned reward keeps the deaths of its run from counting towards ads.
        MainActivity.adsEnabled = true;
        LevelStats.reward.set(true);
        // Recorded so the test can show that the death leaves playerActive unchanged while the
        // reward is set.
        int deaths = Game.playerActive;
        GumbelPlayer player = killedBy(26, "35", 1);
        // With a life left, the same player object gets up again: lives go from 1 to 0 and it
        // stands on the spawn cell (1,-1).
        until(() -> !player.falling.isActive(), 400);
        assertSame(player, Game.player);
        assertEquals(0, player.lives.get());
        assertCell(1, -1);
        assertEquals(deaths, Game.playerActive);
        LevelStats.reward.set(false);
    }

    @Test
    public void boostIsRefusedWhileTheBlockFallsAndTakenOnceItStandsAgain() throws Exception {
        Play.start();
        GumbelPlayer first = killedBy(26, "35", 0);
        // Pressed while the killed player is falling, so its boostTimer must stay 0.
        press("BOOST");
        assertEquals(0, first.boostTimer.get());
        // After the restart on the run screen there is a new player object, and a boost both
        // starts its timer and uses one from boostsLeft.
        until(() -> Game.player != first && Game.screen == Game.Screen.Run, 400);
        int moves = Game.boostsLeft.get();
        press("BOOST");
        assertTrue(Game.player.boostTimer.get() > 0);
        assertEquals(moves - 1, Game.boostsLeft.get());
    }

    /** The hazard next to the player, heading for it; the player has no life to spend. */
    private void assertKillsAndRestarts(int level, String hazard) throws Exception {
        GumbelPlayer first = killedBy(level, hazard, 0);
        // With no life left, the level restarts and replaces the player with a new object that
        // stands still on the spawn cell (1,-1).
        until(() -> Game.player != first, 400);
        assertNotSame(first, Game.player);
        assertFalse(Game.player.falling.isActive());
        assertCell(1, -1);
        assertEquals(Game.Screen.Run, Game.screen);
    }

    private static GumbelPlayer killedBy(int level, String hazard, int lives) throws Exception {
        // In column 1, reading from the last row up: wall, the player's 31, the hazard right next
        // to it, then wall.
        load(level,
                "2 2 2 2 2",
                "2 2 2 6 2",
                "2 " + hazard + " 2 4 2",
                "2 31 2 4 2",
                "2 2 2 2 2");
        GumbelPlayer first = Game.player;
        first.lives.set(lives);
        // The death shows as falling starting; it must happen within 60 frames or the test fails
        // here.
        until(() -> first.falling.isActive(), 60);
        return first;
    }

    private static void load(int level, String... rows) {
        Play.frames(5); // start-up's sign-in screen opens and is closed before the level
        int[][] map = LevelStats.getMap(level);
        for (int x = 0; x < map.length && rows.length > 0; x++)
            for (int y = 0; y < map[x].length; y++) {
                // Rows are given farthest first, so map column y takes rows[rows.length-1-y]: with
                // 5 rows, y=0 gets the last row and y=5 gets i=-1, all wall; any x past a row's
                // codes is wall too. With no rows the table is left as it was.
                int i = rows.length - 1 - y;
                String[] codes = i >= 0 ? rows[i].split(" ") : new String[0];
                map[x][y] = x < codes.length ? Integer.parseInt(codes[x]) : 2;
            }
        // A level finished in an earlier test may have left a reload pending.
        MainActivity.interstitialShown = false;
        Game.levelId.set(level);
        // theme is level/24, so levels 26 and 29 give 1 and level 49 gives 2.
        Game.theme.set(level / 24);
        Game.loadLevel();
        Game.screen = Game.Screen.Run;
    }

    /** A finger on one of the run screen's controls for one frame. */
    private static void press(String control) throws Exception {
        // The named GameRenderer static holds a float array; the finger goes down at its first two
        // values and lifts after one frame.
        Field f = GameRenderer.class.getDeclaredField(control);
        f.setAccessible(true);
        float[] rect = (float[]) f.get(null);
        Play.down(rect[0], rect[1]);
        Play.frames(1);
        Play.up();
        Play.frames(1);
    }

    /**
     * Stops as soon as the check holds, so it may run no frames at all; if the check never held,
     * the final assertion fails and names the limit.
     */
    private static void until(Check check, int maxFrames) throws Exception {
        for (int i = 0; i < maxFrames && !check.ok(); i++)
            Play.frames(1);
        assertTrue("not reached in " + maxFrames + " frames", check.ok());
    }

    private static void assertCell(int row, int col) {
        assertEquals(row + "," + col, Game.player.tile.row + "," + Game.player.tile.col);
        assertEquals(0, Game.player.moveOffset.row);
        assertEquals(0, Game.player.moveOffset.col);
    }

    private interface Check {
        boolean ok() throws Exception;
    }
}
