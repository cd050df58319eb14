// Stand-in for the Play services OnCompleteListener as the leaderboard code calls it.
package tasks;

public interface CompletionListener<T> {
    void onComplete(Operation<T> operation);
}
