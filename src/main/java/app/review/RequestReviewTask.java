/*
 * Remote task that asks the review service for in-app review info for the manager's package, with
 * a ReviewInfoCallback to complete the given completer. A RemoteException is logged and turned
 * into a failed task.
 */
package app.review;

import android.os.RemoteException;

import assetpack.RemoteTask;

import playcore.ModuleParams;

import playtasks.TaskCompleter;

final class RequestReviewTask extends RemoteTask {
  final ReviewManager manager;
  final TaskCompleter completer;

  /**
   * baseCompleter goes to RemoteTask, while completer receives the review result or the error.
   */
  RequestReviewTask(ReviewManager manager, TaskCompleter baseCompleter, TaskCompleter completer) {
    super(baseCompleter);
    this.manager = manager;
    this.completer = completer;
  }

  @Override
  protected final void execute() {
    try {
      this.manager.remoteService.getService().requestInAppReview(this.manager.packageName, ModuleParams.forModule("review"), new ReviewInfoCallback(this.manager, this.completer));
    } catch (RemoteException e) {
      ReviewManager.logger.error(e, "error requesting in-app review for %s", this.manager.packageName);
      this.completer.setException(new RuntimeException(e));
    }
  }
}
