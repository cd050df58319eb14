// Stand-in for the Play services OnSuccessListener: given the result of a successful Task.
package tasks;

public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
