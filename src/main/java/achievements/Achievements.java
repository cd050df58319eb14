/*
 * Tracks gameplay events and turns them into calls on the achievements client held by
 * MainActivity, plus a world score submission, all through static state. initAchievements sets
 * enabled only when MainActivity.connected is true. It then re-checks the achievements that depend
 * on progress, using LevelStats data for three worlds of 24 levels each. During a level, the count
 * and record methods build up counters. onLevelEnd checks those counters, and reportAndReset sends
 * them as increments and then zeroes them, whether or not reporting is enabled. Every call to the
 * achievements client sits behind the enabled flag, so events before a connected init only change
 * counters.
 */
package achievements;

import app.game.leaderboard.LeaderboardSubmitter;
import app.render.LevelStats;
import com.selnodex.gumbelmon.MainActivity;
import com.selnodex.gumbelmon.R;
import util.Counter;

public class Achievements {
    // household //
    public static boolean loaded = false;
    /**
     * Set only by initAchievements when connected; every client call in this class checks it
     * first.
     */
    public static boolean enabled = false;
    /**
     * Counts recordShot calls in the current level. A value of zero at level end unlocks the peace
     * achievement.
     */
    private static Counter enemyCounter = new Counter(0);
    /**
     * Level timer values at the last five shots, newest at index 0.
     */
    private static int[] recentShotTimes = {0, 0, 0, 0, 0};
    /**
     * Gumbel, block and rocket totals for the current level, flushed by reportAndReset.
     */
    private static Counter gumbelCounter = new Counter(0);
    private static Counter blockCounter = new Counter(0);
    private static int rocketCount = 0;

    // low level internal functions ////

    public static void unlockWorldAchievement(int world) {
        // (world + 1) * 24 - 1 is the last level of a world; for world 1 that is index 47. A world
        // above 2 passes this check but matches no case.
        if (enabled && LevelStats.isCompleted((world + 1) * 24 - 1))
            switch (world) {
                case 0:
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_blue_world));
                    break;
                case 1:
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_green_world));
                    break;
                case 2:
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_purple_world));
                    break;
            }
    }

    public static void unlockFastWorldAchievement(int world) {
        // The limits are 3600, 4500 and 5400 for worlds 0 to 2, in whatever unit
        // LevelStats.getWorldTime returns. Each comparison is strict, so a time equal to the limit
        // does not unlock.
        if (enabled && LevelStats.isCompleted((world + 1) * 24 - 1)) {
            int time = LevelStats.getWorldTime(world);
            switch (world) {
                case 0:
                    if (time < 3600)
                        MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_fast__blue_world));
                    break;
                case 1:
                    if (time < 4500)
                        MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_fast__green_world));
                    break;
                case 2:
                    if (time < 5400)
                        MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_fast__purple_world));
                    break;
            }
        }
    }

    public static void unlockAdventureBegins() {
        // Unlocks only once level index 0 has been completed.
        if (enabled && LevelStats.isCompleted(0))
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_the_adventure_begins));
    }

    public static void unlockLikeAFlash() {
        if (enabled) {
            // 72 covers 3 worlds of 24 levels. bestTime > 0 skips levels with no recorded time.
            for (int i = 0; i < 72; i++) {
                int bestTime = LevelStats.getBestTime(i);
                // The first level whose best time is between 1 and 25 unlocks the achievement and
                // ends the loop.
                if (bestTime > 0 && bestTime <= 25) {
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_like_a_flash));
                    break;
                }
            }
        }
    }

    public static void unlockStarsAchievement(int world) {
        if (enabled) {
            int star_count = 0;
            for (int i = 0; i < 24; i++) {
                // A completed level scores 1, plus 1 each for a second and third star, so a world
                // can reach 72. Stars on uncompleted levels are not counted.
                if (LevelStats.isCompleted(24 * world + i)) {
                    star_count += 1;
                    if (LevelStats.hasSecondStar(24 * world + i))
                        star_count += 1;
                    if (LevelStats.hasThirdStar(24 * world + i))
                        star_count += 1;
                }
            }
            // Sends the full recount as the step value instead of a change, so calling this again
            // reports the same total.
            switch (world) {
                case 0:
                    MainActivity.achievementsClient.setSteps(MainActivity.context.getString(R.string.achievement_stars__blue_world), star_count);
                    break;
                case 1:
                    MainActivity.achievementsClient.setSteps(MainActivity.context.getString(R.string.achievement_stars__green_world), star_count);
                    break;
                case 2:
                    MainActivity.achievementsClient.setSteps(MainActivity.context.getString(R.string.achievement_stars__purple_world), star_count);
                    break;
            }
        }
    }

    public static void unlockTooSlow() {
        if (enabled) {
            for (int i = 0; i < 72; i++)
                if (LevelStats.getBestTime(i) == 599) {
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_too_slow));
                    break;
                }
        }
    }

    // immediate achievement actions (call at the corresponding points in the game) ----
    public static void countBlock() {
        // Counts even while disabled; the count is only sent later in reportAndReset.
        blockCounter.add(1);
    }

    public static void unlockProtectiveShield() {
        if (enabled)
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_protective_shield));
    }

    public static void countRocket() {
        rocketCount += 1;
    }

    /**
     * Every call counts toward enemyCounter and pushes timerTicks onto the front of the five-entry
     * history, even when disabled, so the Destroyer check has data once enabled.
     */
    public static void recordShot(float power, int timerTicks) {
        enemyCounter.add(1);
        // Copies run from the back (3→4, then 2→3, and so on), so each value moves before it is
        // overwritten and the oldest entry drops off.
        for (int i = 0; i < 4; i++)
            recentShotTimes[4 - i] = recentShotTimes[3 - i];
        recentShotTimes[0] = timerTicks;

        if (enabled) {
            if (power >= 20)
                MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_sniper));

            // Requiring five shots means the history holds five real values from this level,
            // because reportAndReset zeroes both together. For example, an oldest value of 3000
            // and a newest of 1900 differ by 1100, which is within 1200 and unlocks.
            if (enemyCounter.get() >= 5)
                if (recentShotTimes[4] - recentShotTimes[0] <= 1200)
                    MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_destroyer));
        }
    }

    public static void countGumbel() {
        gumbelCounter.add(1);
    }

    // Func-tions for actually unlocking --//

    public static void unlockAdventureStart() {
        // Unlocks the same achievement as unlockAdventureBegins, but without checking that level 0
        // was completed.
        if (enabled)
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_the_adventure_begins));

    }

    public static void unlockUnlucky() {
        if (enabled)
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_unlucky));
    }

    public static void unlockLucky() {
        if (enabled)
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_lucky));
    }

    public static void unlockTooFast() {
        if (enabled)
            MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_too_fast));
    }

    public static void initAchievements() {
        // If not connected, enabled stays false, yet loaded still becomes true below.
        if (MainActivity.connected) {
            // Must be set before the checks that follow, because each of them returns early while
            // enabled is false.
            enabled = true;
            unlockAdventureBegins();
            for (int world = 0; world < 3; world++) {
                unlockWorldAchievement(world);
                unlockStarsAchievement(world);
                unlockFastWorldAchievement(world);
            }
            unlockLikeAFlash();
            unlockTooSlow();
        }
        loaded = true;
    }

    /**
     * The peace check reads enemyCounter before reportAndReset zeroes it, so this call order is
     * required. The 25 and 599 thresholds match those used in unlockLikeAFlash and unlockTooSlow.
     */
    public static void onLevelEnd(int world, int seconds) {
        if (Achievements.enabled) {
            if (Achievements.enemyCounter.get() == 0)
                MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_peace));
            if (seconds <= 25)
                MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_like_a_flash));
            if (seconds == 599)
                MainActivity.achievementsClient.unlock(MainActivity.context.getString(R.string.achievement_too_slow));

        }
        // Runs even when disabled, so counters never carry over into the next level.
        Achievements.reportAndReset(world);
    }

    /**
     * Each tiered achievement receives the same per-level count. Counters at zero are skipped, and
     * the leaderboard gets this level's gumbel and enemy totals for the given world.
     */
    public static void reportAndReset(int world) {
        // report incremental achivements, reset counters
        if (Achievements.enabled) {
            if (rocketCount > 0)
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_rocket), rocketCount);

            if (gumbelCounter.get() > 0) {
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_gumbels__part_4), gumbelCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_gumbels__part_3), gumbelCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_gumbels__part_2), gumbelCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_gumbels__part_1), gumbelCounter.get());
            }

            if (blockCounter.get() > 0) {
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_blocks__part_1), blockCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_blocks__part_2), blockCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_blocks__part_3), blockCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_blocks__part_4), blockCounter.get());
            }

            if (enemyCounter.get() > 0) {
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_enemies__part_4), enemyCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_enemies__part_3), enemyCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_enemies__part_2), enemyCounter.get());
                MainActivity.achievementsClient.increment(MainActivity.context.getString(R.string.achievement_enemies__part_1), enemyCounter.get());
            }

            // Sits inside the enabled block and runs before the reset below, so it sends the
            // counts before they are cleared.
            LeaderboardSubmitter.submitWorldScores(world,
                    Achievements.gumbelCounter.get(),
                    Achievements.enemyCounter.get());

        }

        // Clearing the shot history as well means Destroyer needs five fresh shots in the next
        // level.
        enemyCounter.set(0);
        for (int i = 0; i < 5; i++)
            recentShotTimes[i] = 0;
        gumbelCounter.set(0);
        blockCounter.set(0);
        rocketCount = 0;
    }
}
