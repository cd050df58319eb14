// Stand-in for a Play Games leaderboard score of the current player.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final long rawScore;

    public LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long rawScore() {
        return rawScore;
    }
}
