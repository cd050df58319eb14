// Stand-in for a Play Games leaderboard score of the current player.
package scores;

public class PlayerScore {
    private final long rawScore;

    public PlayerScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long rawScore() {
        return rawScore;
    }
}
