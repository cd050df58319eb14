// Stand-in for Play Games' leaderboards client: keeps each player's last submitted score per
// leaderboard in memory, and loads it back.
package com.google.android.gms.games;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import tasks.Operation;
import tasks.Task;

public class LeaderboardsClient {
    private static final Map<String, Map<String, Long>> scoresByPlayer = new HashMap<>();

    private final Map<String, Long> scores;

    LeaderboardsClient(String playerId) {
        scores = scoresByPlayer.computeIfAbsent(playerId, k -> new HashMap<>());
    }

    public void submitScore(String leaderboardId, long score) {
        // Keeps the last score here; Play Games keeps the player's best by the board's order.
        scores.put(leaderboardId, score);
    }

    /** Loads the player's score; the result holds null when none was submitted. */
    public Operation<AnnotatedData<LeaderboardScore>> loadPlayerScore(String leaderboardId, int timeSpan, int collection) {
        // timeSpan and collection are ignored here.
        Long score = scores.get(leaderboardId);
        Operation<AnnotatedData<LeaderboardScore>> operation = new Operation<>();
        operation.setResult(new AnnotatedData<>(score != null ? new LeaderboardScore(score) : null));
        return operation;
    }

    /** The intent of the leaderboards screen. */
    public Task<Intent> getAllLeaderboardsIntent() {
        return Task.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS"));
    }
}
