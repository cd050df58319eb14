// Stand-in for the Play Core task failure that app/review's PlayStoreNotInstalledException extends.
package playtasks;

public class TaskException extends RuntimeException {
    public TaskException(String message) {
        super(message);
    }
}
