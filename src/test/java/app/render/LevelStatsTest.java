/*
 * Drives the whole game through Play under Robolectric to check LevelStats. It covers level data
 * loading, best times, stars and unlocks, persistence across a simulated restart, and played-time
 * accounting. It also covers the achievements, leaderboards and save game reached while signed in.
 * start resets static progress and sign-in state so each test begins like a fresh process, and
 * finish drives a level to its finishing screen a chosen number of seconds after its start. The
 * tests share the game's static state, so each one calls start first.
 */
package app.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.selnodex.gumbelmon.Game;
import com.selnodex.gumbelmon.GameRenderer;
import com.selnodex.gumbelmon.MainActivity;
import com.selnodex.gumbelmon.Play;
import com.selnodex.gumbelmon.R;
import com.selnodex.gumbelmon.Actor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import achievements.Achievements;
import app.game.leaderboard.LeaderboardSubmitter;
import com.google.android.gms.games.leaderboard.LeaderboardScore;

@RunWith(RobolectricTestRunner.class)
public class LevelStatsTest {

    /** Starts the game as a new process would: no progress in memory, signed in as account. */
    private static void start(String account) throws Exception {
        // The fields are private, so reflection reaches them; Arrays.fill clears the existing
        // arrays in place.
        for (String name : new String[] {"bestTimes", "stars", "lostLives"}) {
            Field field = LevelStats.class.getDeclaredField(name);
            field.setAccessible(true);
            Arrays.fill((int[]) field.get(null), 0);
        }
        // Clearing these flags makes the next start reload progress, achievements and leaderboard
        // state instead of keeping what an earlier test left.
        LevelStats.loaded = Achievements.loaded = LeaderboardSubmitter.ready = false;
        MainActivity.connected = MainActivity.saveGameRequested = false;
        MainActivity.saveGame = null;
        // A null account means signed out.
        GoogleSignIn.setLastSignedInAccount(account);
        // Signed out, the player has declined sign-in, so the game loads its local progress.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit()
                .putBoolean("mGoogleSignInAllowed", account != null).commit();
        // The progress load must complete within these two frames, as the assertion below
        // requires.
        Play.start();
        Play.frames(2);
        assertTrue(LevelStats.loaded);
        // The tutorial was played before.
        Game.tutorialPending = false;
    }

    /** Plays the level until the finishing screen, seconds after its start. */
    private static void finish(int level, int seconds) {
        Game.levelId.set(level);
        GameRenderer.startLevel();
        Play.frames(1);
        // The timer counts frames down from the limit at 60 per second. Example: limit 210 and 60
        // seconds set it to 9000, which the game records as a time of 60.
        Game.levelTimer.set((LevelStats.getTimeLimit(level) - seconds) * 60);
        // Setting the screen directly finishes the level without playing it.
        Game.screen = Game.Screen.Finish_Level;
        Play.frames(1);
    }

    private static String text(int id) {
        return MainActivity.context.getString(id);
    }

    private static Long score(int id) {
        // Null when the board holds no score for this player, which lets a test detect a world
        // that was never submitted.
        LeaderboardScore score = MainActivity.leaderboardsClient.loadPlayerScore(text(id), 2, 0).result().get();
        return score == null ? null : score.rawScore();
    }

    @Test
    public void levelMapSizeAndLimitsComeFromTheDataFile() throws Exception {
        start(null);
        // Level 26 is 5 by 5 with a 210-second limit.
        Game.levelId.set(26);
        GameRenderer.startLevel();
        assertEquals(5, Game.levelWidth);
        assertEquals(5, Game.levelHeight);
        assertEquals(210 * 60, Game.levelTimer.get());
        // The first text line is the farthest row: the push box and the hole sit on row 3.
        assertEquals(33, Game.levelMap[2][3]);
        assertEquals(6, Game.levelMap[3][3]);
        assertEquals(1, Actor.enemiesLeft.get());
        assertEquals(1, Game.player.tile.row);
        // The player's start tile lies one column outside the map, at col -1.
        assertEquals(-1, Game.player.tile.col);
    }

    @Test
    public void finishedLevelIsRecordedUnlocksTheNextAndSurvivesANewStart() throws Exception {
        start(null);
        // 60 seconds earns the second star but not the third, and unlocks level 1.
        finish(0, 60);
        assertEquals(60, LevelStats.getBestTime(0));
        assertEquals(0, LevelStats.livesLost(0)); // played with ads, so with no lives to lose
        assertTrue(LevelStats.hasSecondStar(0));
        assertFalse(LevelStats.hasThirdStar(0));
        assertFalse(LevelStats.isLocked(1));
        // A slower finish keeps the best time; one within a quarter of the limit adds the third star.
        finish(0, 90);
        assertEquals(60, LevelStats.getBestTime(0));
        finish(0, 40);
        Play.pause();

        // A second start acts as a restart; signed out, the results come back from local
        // preferences.
        start(null);
        assertEquals(40, LevelStats.getBestTime(0));
        assertTrue(LevelStats.hasThirdStar(0));
        assertFalse(LevelStats.isLocked(1));
        // Only the level after a finished one unlocks.
        assertTrue(LevelStats.isLocked(2));
    }

    @Test
    public void lockedLevelDoesNotStart() throws Exception {
        start(null);
        // The tap point is the horizontal centre, 1.2/7 of the screen height above the bottom
        // edge; tapping it tries to start the selected level.
        float x = Game.screenWidth / 2f, y = Game.screenHeight - 1.2f * Game.screenHeight / 7f;
        Game.screen = Game.Screen.Menu_Main;
        Game.levelId.set(1);
        // One frame lets the menu pick up the new levelId before the tap.
        Play.frames(1);
        Play.tap(x, y);
        assertEquals(Game.Screen.Menu_Main, Game.screen);

        finish(0, 60);
        Game.screen = Game.Screen.Menu_Main;
        Game.levelId.set(1);
        Play.frames(1);
        Play.tap(x, y);
        assertEquals(Game.Screen.Run, Game.screen);
    }

    @Test
    public void playedTimeCountsOnlyWhileResumed() throws Exception {
        start(null);
        Play.pause();
        // The first space-separated field of the stored progress is the played time.
        long before = Long.parseLong(progress().split(" ")[0]);
        // A save game merged ten seconds into the pause counts none of them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Loading during the pause must not add the ten idle seconds to the played time.
        LevelStats.load();
        Play.resume();
        Play.frames(60);
        Play.pause();
        // 60 frames are expected to add 960 (16 per frame), within a tolerance of 16.
        assertEquals(before + 60 * 16, Long.parseLong(progress().split(" ")[0]), 16);
    }

    private static String progress() {
        return Play.activity.getPreferences(Context.MODE_PRIVATE).getString("Progress", "");
    }

    @Test
    public void achievementsUnlockFromRecordedResults() throws Exception {
        start("h6-achievements");
        // Half of each limit: 2 stars a level, 3300 s for world 0.
        for (int level = 0; level < 24; level++)
            LevelStats.record(level, LevelStats.getTimeLimit(level) / 2, 3);
        LevelStats.record(24, 599, 3);
        LevelStats.record(25, 25, 3);
        Achievements.initAchievements();
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_the_adventure_begins)));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_blue_world)));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_fast__blue_world)));
        assertFalse(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_green_world)));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_like_a_flash)));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_too_slow)));
        // 48 steps: 24 levels at 2 stars each.
        assertEquals(48, MainActivity.achievementsClient.getSteps(text(R.string.achievement_stars__blue_world)));
    }

    @Test
    public void worldResultsAreSubmittedAndUnlockedWhileSignedIn() throws Exception {
        start("h6-leaderboards");
        // Level 23 is left unfinished here, so the world has no complete time yet.
        for (int level = 0; level < 23; level++)
            LevelStats.record(level, 100, 3);
        // The last level is unlocked but not completed: no world time yet.
        LeaderboardSubmitter.submitWorldTime(0);
        assertNull(score(R.string.leaderboard_blue_world__time));
        finish(23, 100);
        // 24 levels at 100 seconds make 2400 seconds, which the assertion expects submitted as
        // 2400 × 1000.
        assertEquals(Long.valueOf(2400 * 1000), score(R.string.leaderboard_blue_world__time));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_blue_world)));
        assertTrue(MainActivity.achievementsClient.isUnlocked(text(R.string.achievement_fast__blue_world)));

        Achievements.countGumbel();
        Achievements.countGumbel();
        // Reports the two counted gumbels for world 0 and resets the local count.
        Achievements.reportAndReset(0);
        assertEquals(Long.valueOf(2), score(R.string.leaderboard_blue_world__gumbels));
        // The first load found no stored score and merged that: the next count adds only itself.
        Achievements.countGumbel();
        Achievements.reportAndReset(0);
        // 2 already on the board plus 1 newly counted gives 3.
        assertEquals(Long.valueOf(3), score(R.string.leaderboard_blue_world__gumbels));
    }

    @Test
    public void progressComesBackFromTheSaveGame() throws Exception {
        start("h6-cloud");
        finish(0, 50);
        Play.pause();
        // Clearing the preferences removes local progress, so after the next start the values can
        // only come from the save game.
        Play.activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit();

        start("h6-cloud");
        assertEquals(50, LevelStats.getBestTime(0));
        assertFalse(LevelStats.isLocked(1));
    }
}
