// Stand-in for the Play Core task completion source that app/review completes: setResult or
// setException finishes the task that getTask() returns.
package playtasks;

import com.google.android.play.core.tasks.Task;

public class TaskCompleter<T> {
    private final Task<T> task = new Task<>();

    public void setResult(T result) {
        task.complete(result, null);
    }

    public void setException(Exception exception) {
        task.complete(null, exception);
    }

    public Task<T> getTask() {
        return task;
    }
}
