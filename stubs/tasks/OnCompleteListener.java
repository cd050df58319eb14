// Stand-in for the Play services OnCompleteListener: told when a Task completes either way.
package tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
