/*
 * Keeps running per-world gumbel and enemy totals for world indexes 0, 1 and 2 and submits them,
 * together with a world time, to the blue, green and purple leaderboards through
 * MainActivity.leaderboardsClient. init must run first: it creates the counters and flags only
 * when MainActivity.connected is set. submitWorldScores checks neither active nor ready, so it
 * relies on that setup. For each world and category, the first positive count loads the player's
 * stored score, and the completion listener adds that score to the local total, sets the flag and
 * submits. Once the flag is set, totals are submitted directly.
 */
package app.game.leaderboard;

import com.selnodex.gumbelmon.MainActivity;
import com.selnodex.gumbelmon.R;

import app.render.LevelStats;
import values.Flag;
import app.stats.GumbelCounter;

import com.google.android.gms.games.AnnotatedData;

import com.google.android.gms.games.leaderboard.LeaderboardScore;

import tasks.CompletionListener;
import tasks.Operation;

public class LeaderboardSubmitter {
    /**
     * Set only by init when MainActivity.connected is true and never cleared here; submitWorldTime
     * does nothing while it is false.
     */
    public static boolean active;
    public static boolean ready;

    /**
     * One counter per world index. It holds the counts added locally plus, after a successful
     * load, the stored leaderboard score, and its value is what gets submitted.
     */
    private static GumbelCounter[] gumbelTrackers = new GumbelCounter[3];

    /**
     * Enemy counterpart of gumbelTrackers, merged and submitted to the enemy leaderboards.
     */
    private static GumbelCounter[] enemyTrackers = new GumbelCounter[3];

    /**
     * A flag is set once the stored score has been loaded and merged; after that, totals are
     * submitted without loading again.
     */
    private static Flag[] gumbelSubmitFlags = new Flag[3];

    /**
     * Enemy counterpart of gumbelSubmitFlags, set by the enemy load listeners.
     */
    private static Flag[] enemySubmitFlags = new Flag[3];

    /**
     * Set after submitWorldTime sends a time for that world, and cleared by init when connected.
     */
    public static boolean[] worldTimeSubmitted = new boolean[3];

    /**
     * Totals and flags are reset only when MainActivity.connected is set, but ready becomes
     * true either way, so ready alone does not imply active.
     */
    public static void init() {
        if (MainActivity.connected) {
            active = true;
            // All three slots are replaced, so counts and merged scores from an earlier connection
            // are discarded.
            for (int i = 0; i < 3; i++) {
                gumbelTrackers[i] = new GumbelCounter(0L);
                enemyTrackers[i] = new GumbelCounter(0L);
                gumbelSubmitFlags[i] = new Flag(false);
                enemySubmitFlags[i] = new Flag(false);
                worldTimeSubmitted[i] = false;
            }
        }
        ready = true;
    }

    /**
     * Sends one world's completion time once its gating level is complete.
     */
    public static void submitWorldTime(int i) {
        // Submission is gated on level (i + 1) * 24 - 1 being completed, which is level 23, 47 or
        // 71 for worlds 0, 1 and 2.
        if (!active || !LevelStats.isCompleted(((i + 1) * 24) - 1)) {
            return;
        }
        // Each branch submits the world time times 1000, so a time of 95 is sent as 95000.
        if (i == 0) {
            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_blue_world__time), LevelStats.getWorldTime(i) * 1000);
        } else if (i == 1) {
            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_green_world__time), LevelStats.getWorldTime(i) * 1000);
        } else if (i != 2) {
        } else {
            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_purple_world__time), LevelStats.getWorldTime(i) * 1000);
        }
        // Set for any index that passes the gate; only 0 to 2 fit the three-slot array.
        worldTimeSubmitted[i] = true;
    }

    // Until the stored leaderboard score has been loaded once, it is fetched and added before submitting
    public static void submitWorldScores(int i, int gumbelCount, int enemyCount) {
        // Shared by every loading branch; each branch assigns its own task and listener.
        Operation<AnnotatedData<LeaderboardScore>> scoreTask;
        CompletionListener<AnnotatedData<LeaderboardScore>> look;
        // A count of zero or below skips the category: nothing is added, loaded or submitted.
        if (gumbelCount > 0) {
            // Added before the flag check, so the count is in the total whether it is sent now or
            // by the listener after the load.
            gumbelTrackers[i].add(gumbelCount);
            // A set flag means the stored score is already in the total, so the total is submitted
            // as is.
            if (gumbelSubmitFlags[i].isActive()) {
                if (i == 0) {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_blue_world__gumbels), gumbelTrackers[0].value());
                } else if (i == 1) {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_green_world__gumbels), gumbelTrackers[1].value());
                } else if (i == 2) {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_purple_world__gumbels), gumbelTrackers[2].value());
                }
            } else if (i == 0) {
                // The load finishes asynchronously. Until it does, the flag stays unset, and
                // further calls for this world start their own loads.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_blue_world__gumbels), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        // On failure nothing is submitted and the flag stays unset, so the next
                        // positive count loads again while the counts already added remain.
                        // Example with counts 5 then 3, a stored score of 40, and the load
                        // finishing in between: the first call adds 5, the listener adds 40 and
                        // submits 45, and the second call adds 3 and submits 48 directly.
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            // A load that succeeds has merged what the leaderboard holds, a stored
                            // score or none, so later calls submit without loading again.
                            if (score != null) {
                                LeaderboardSubmitter.gumbelTrackers[0].add(score.rawScore());
                            }
                            // Set before the submit so that later calls take the direct path with
                            // the merged total.
                            LeaderboardSubmitter.gumbelSubmitFlags[0].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_blue_world__gumbels), LeaderboardSubmitter.gumbelTrackers[0].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            } else if (i == 1) {
                // Green world: the same load, merge and submit sequence against the green gumbel
                // leaderboard.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_green_world__gumbels), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            if (score != null) {
                                LeaderboardSubmitter.gumbelTrackers[1].add(score.rawScore());
                            }
                            LeaderboardSubmitter.gumbelSubmitFlags[1].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_green_world__gumbels), LeaderboardSubmitter.gumbelTrackers[1].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            } else if (i == 2) {
                // Purple world: the same sequence against the purple gumbel leaderboard.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_purple_world__gumbels), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            if (score != null) {
                                LeaderboardSubmitter.gumbelTrackers[2].add(score.rawScore());
                            }
                            LeaderboardSubmitter.gumbelSubmitFlags[2].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_purple_world__gumbels), LeaderboardSubmitter.gumbelTrackers[2].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            }
        }
        // Enemy counts repeat the gumbel steps with their own totals and flags, so one category
        // may submit directly while the other is still loading.
        if (enemyCount > 0) {
            enemyTrackers[i].add(enemyCount);
            // Direct submission of the enemy total once the stored enemy score has been merged.
            if (enemySubmitFlags[i].isActive()) {
                if (i == 0) {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_blue_world__enemies), enemyTrackers[0].value());
                } else if (i == 1) {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_green_world__enemies), enemyTrackers[1].value());
                } else if (i != 2) {
                } else {
                    MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_purple_world__enemies), enemyTrackers[2].value());
                }
            } else if (i == 0) {
                // Blue world enemy load. As for gumbels, the listener merges the stored score,
                // sets the flag and then submits.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_blue_world__enemies), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            if (score != null) {
                                LeaderboardSubmitter.enemyTrackers[0].add(score.rawScore());
                            }
                            LeaderboardSubmitter.enemySubmitFlags[0].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_blue_world__enemies), LeaderboardSubmitter.enemyTrackers[0].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            } else if (i == 1) {
                // Green world enemy load, with the same merge, flag and submit sequence.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_green_world__enemies), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            if (score != null) {
                                LeaderboardSubmitter.enemyTrackers[1].add(score.rawScore());
                            }
                            LeaderboardSubmitter.enemySubmitFlags[1].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_green_world__enemies), LeaderboardSubmitter.enemyTrackers[1].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            } else if (i != 2) {
            } else {
                // Purple world enemy load, with the same merge, flag and submit sequence.
                scoreTask = MainActivity.leaderboardsClient.loadPlayerScore(MainActivity.context.getString(R.string.leaderboard_purple_world__enemies), 2, 0);
                look = new CompletionListener<AnnotatedData<LeaderboardScore>>() {
                    @Override
                    public void onComplete(Operation<AnnotatedData<LeaderboardScore>> task) {
                        if (task.succeeded()) {
                            LeaderboardScore score = task.result().get();
                            if (score != null) {
                                LeaderboardSubmitter.enemyTrackers[2].add(score.rawScore());
                            }
                            LeaderboardSubmitter.enemySubmitFlags[2].set(true);
                            MainActivity.leaderboardsClient.submitScore(MainActivity.context.getString(R.string.leaderboard_purple_world__enemies), LeaderboardSubmitter.enemyTrackers[2].value());
                        }
                    }
                };
                scoreTask.addCompletionListener(look);
            }
        }
    }
}
