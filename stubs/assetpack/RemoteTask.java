// Stand-in for the Play Core remote call base that app/review's RequestReviewTask extends: run()
// executes the call, and a call that throws fails the task it was given.
package assetpack;

import playtasks.TaskCompleter;

public abstract class RemoteTask implements Runnable {
    private final TaskCompleter<?> completer;

    protected RemoteTask(TaskCompleter<?> completer) {
        this.completer = completer;
    }

    protected abstract void execute();

    @Override
    public final void run() {
        try {
            execute();
        } catch (RuntimeException e) {
            completer.setException(e);
        }
    }
}
