// Stand-in for the Play services Task as the leaderboard code calls it: the same completed-or-failed
// value under other member names.
package tasks;

public class Operation<T> extends Task<T> {
    public boolean succeeded() {
        return isSuccessful();
    }

    public T result() {
        return getResult();
    }

    public void addCompletionListener(CompletionListener<T> listener) {
        addOnCompleteListener(task -> listener.onComplete(this));
    }
}
