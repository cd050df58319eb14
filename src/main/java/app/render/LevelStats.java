/*
 * Static level tables and player progress shared by the whole game. init parses the levels
 * resource into maps, time limits and counts, and it must run before any map getter. load merges
 * saved progress from the preferences and the open save game, record applies a finished run, and
 * save writes everything back. merge and record both go through update, which keeps the best of
 * each value.
 */
package app.render;

import android.app.Activity;
import android.content.Context;

import com.selnodex.gumbelmon.MainActivity;
import com.selnodex.gumbelmon.R;

import values.Flag;

/**
 * The level table (3 worlds of 24 levels, ids 0 to 71, plus the tutorial, id 72) and the
 * player's progress: per level the best time in seconds, the stars and the lives lost. A level is
 * locked until the one before it is completed.
 */
public class LevelStats {
    /**
     * init, save and merge all loop over exactly this many levels, so the levels resource and
     * every saved progress string must hold this many entries.
     */
    private static final int LEVEL_COUNT = 73;

    public static boolean loaded;
    public static Flag reward = new Flag();
    public static Flag popupOpen = new Flag();

    /**
     * Indexed [level][x][row], so getWidth reads the outer length and getHeight the inner.
     */
    private static int[][][] maps = new int[LEVEL_COUNT][][];
    private static int[] timeLimits = new int[LEVEL_COUNT];
    private static int[] enemyCounts = new int[LEVEL_COUNT];
    private static int[] gumbelCounts = new int[LEVEL_COUNT];

    /**
     * Progress. A level is completed when it has a star; bestTimes hold 0 until then.
     */
    private static int[] bestTimes = new int[LEVEL_COUNT];
    private static int[] stars = new int[LEVEL_COUNT];
    private static int[] lostLives = new int[LEVEL_COUNT];
    private static Stopwatch playTime = new Stopwatch();

    /**
     * Reads res/raw/levels: per level its width, height and time limit in seconds, then the map,
     * one row per line with the farthest row first.
     */
    public static void init() {
        // Splitting on any whitespace makes the line layout irrelevant; next is a single cursor,
        // so one missing or extra number shifts every later level.
        String[] values = ResourceReader.readText(MainActivity.context, R.raw.levels).trim().split("\\s+");
        int next = 0;
        for (int level = 0; level < LEVEL_COUNT; level++) {
            int width = Integer.parseInt(values[next++]);
            int height = Integer.parseInt(values[next++]);
            timeLimits[level] = Integer.parseInt(values[next++]);
            maps[level] = new int[width][height];
            enemyCounts[level] = 0;
            gumbelCounts[level] = 0;
            // The first map line goes to the highest row: with height 3, file lines one to three
            // land in rows 2, 1 and 0.
            for (int row = height - 1; row >= 0; row--) {
                for (int x = 0; x < width; x++) {
                    int code = Integer.parseInt(values[next++]);
                    maps[level][x][row] = code;
                    // Push boxes, sliders, rollers and drones are the enemies a shot destroys.
                    if (code >= 33 && code <= 48)
                        enemyCounts[level]++;
                    if (code == 32)
                        gumbelCounts[level]++;
                }
            }
        }
    }

    /**
     * Merges the progress kept in the preferences and, when a save game is open, in it.
     */
    public static void load() {
        // merge skips the empty default that getString returns when nothing was saved. Because
        // update keeps the lower time and lives lost and the higher stars and play time, the order
        // of the two merges does not change the result.
        merge(((Activity) MainActivity.context).getPreferences(Context.MODE_PRIVATE).getString("Progress", ""));
        if (MainActivity.saveGame != null)
            merge(new String(MainActivity.saveGame.readFully()));
        loaded = true;
    }

    /**
     * Does nothing until load has run, so an early pause cannot overwrite the save with empty
     * progress.
     */
    public static void save() {
        if (!loaded)
            return;
        // The stopwatch is paused before its elapsed time is read; restore resumes it.
        playTime.pause();
        // Layout is the elapsed millis followed by best time, stars and lives lost for each level,
        // 220 tokens in all; level 0 at 42 s with 2 stars and 1 life lost writes "millis 42 2 1
        // ...".
        StringBuilder progress = new StringBuilder().append(playTime.getElapsedMillis());
        for (int level = 0; level < LEVEL_COUNT; level++)
            progress.append(' ').append(bestTimes[level]).append(' ').append(stars[level]).append(' ').append(lostLives[level]);
        ((Activity) MainActivity.context).getPreferences(Context.MODE_PRIVATE).edit().putString("Progress", progress.toString()).apply();
        if (MainActivity.saveGame != null)
            MainActivity.saveGame.writeBytes(progress.toString().getBytes());
    }

    /**
     * The counterpart of save: the played time runs again.
     */
    public static void restore() {
        playTime.resume();
    }

    /**
     * Records a finished level: one star for completing it, one more within half the time limit
     * and one more within a quarter. Best time and lives lost keep the lowest. The next level
     * unlocks. Returns the stars earned this time.
     */
    public static int record(int level, int seconds, int lives) {
        // With a 120 s limit, 30 s earns 3 stars (60 and 120 are both within 120), 60 s earns 2,
        // and 61 s earns 1.
        int earned = 1 + (seconds * 2 <= timeLimits[level] ? 1 : 0) + (seconds * 4 <= timeLimits[level] ? 1 : 0);
        // Lives lost is 3 minus the remaining lives, floored at 0: 1 life left gives 2, and 4 left
        // gives 0.
        update(level, seconds, earned, Math.max(0, 3 - lives));
        return earned;
    }

    private static void update(int level, int seconds, int earned, int lost) {
        // Before a level's first star its stored zeros are not results, so the new values are
        // taken outright; after that, only a lower time or fewer lost lives replaces them.
        if (!isCompleted(level) || seconds < bestTimes[level])
            bestTimes[level] = seconds;
        if (!isCompleted(level) || lost < lostLives[level])
            lostLives[level] = lost;
        // Stars are updated last because both checks above rely on isCompleted reflecting the
        // state before this result; stars never drop.
        stars[level] = Math.max(stars[level], earned);
    }

    private static void merge(String progress) {
        if (progress.isEmpty())
            return;
        String[] values = progress.split(" ");
        // The larger play time wins, so merging an older save cannot shrink it.
        playTime.setElapsedMillis(Math.max(playTime.getElapsedMillis(), Long.parseLong(values[0])));
        for (int level = 0; level < LEVEL_COUNT; level++) {
            // Level L sits at tokens 3L+1 to 3L+3, after the play time: level 2 reads tokens 7, 8
            // and 9.
            int earned = Integer.parseInt(values[level * 3 + 2]);
            // Entries with no stars are skipped, so an unplayed level's 0 time never becomes a
            // best time.
            if (earned > 0)
                update(level, Integer.parseInt(values[level * 3 + 1]), earned, Integer.parseInt(values[level * 3 + 3]));
        }
    }

    public static void setPopupOpen(boolean active) {
        popupOpen.set(active);
    }

    public static int[][] getMap(int level) {
        return maps[level];
    }

    public static int getWidth(int level) {
        return maps[level].length;
    }

    public static int getHeight(int level) {
        return maps[level][0].length;
    }

    public static int getTimeLimit(int level) {
        return timeLimits[level];
    }

    /**
     * The number of enemies a shot can destroy.
     */
    public static int getEnemyCount(int level) {
        return enemyCounts[level];
    }

    public static int gumbelTotal(int level) {
        return gumbelCounts[level];
    }

    public static int livesLost(int level) {
        return lostLives[level];
    }

    /**
     * True when the level was completed before, so its one-time prompt is not repeated.
     */
    public static boolean isBonusLevel(int level) {
        return isCompleted(level);
    }

    public static boolean isLocked(int level) {
        return level > 0 && !isCompleted(level - 1);
    }

    public static boolean isCompleted(int level) {
        return stars[level] > 0;
    }

    public static boolean hasSecondStar(int level) {
        return stars[level] > 1;
    }

    public static boolean hasThirdStar(int level) {
        return stars[level] > 2;
    }

    public static boolean hasAward1(int level) {
        return isCompleted(level);
    }

    public static boolean hasAward2(int level) {
        return hasSecondStar(level);
    }

    public static boolean hasAward3(int level) {
        return hasThirdStar(level);
    }

    /**
     * The best time of the level in seconds, 0 while it is not completed.
     */
    public static int getBestTime(int level) {
        return bestTimes[level];
    }

    /**
     * The sum of the best times of the world's 24 levels, in seconds.
     */
    public static int getWorldTime(int world) {
        int time = 0;
        // World w covers levels 24w to 24w + 23, so world 1 is levels 24 to 47; uncompleted levels
        // add 0, and the valid worlds are 0 to 2.
        for (int level = world * 24; level < world * 24 + 24; level++)
            time += bestTimes[level];
        return time;
    }
}
