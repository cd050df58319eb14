// Stand-in for the Play services OnFailureListener: given the exception of a failed Task.
package tasks;

public interface OnFailureListener {
    void onFailure(Exception exception);
}
