/*
 * Base remote callback for review requests. On a launch-flow result it releases the manager's
 * remote service and logs, leaving subclasses to complete taskCompleter.
 */
package app.review;

import android.os.Bundle;

import playtasks.TaskCompleter;

import assetpack.RemoteCallback;
import assetpack.TaggedLogger;

class ReviewFlowCallback<T> extends RemoteCallback {
  final ReviewManager manager;
  final TaskCompleter<T> taskCompleter;
  final TaggedLogger listener;

  ReviewFlowCallback(ReviewManager manager, TaggedLogger listener, TaskCompleter<T> completer) {
    this.manager = manager;
    this.listener = listener;
    this.taskCompleter = completer;
  }

  @Override
  public void onLaunchFlowResult(Bundle bundle) {
    // The release happens before the log and before any subclass delivers its result.
    this.manager.remoteService.release();
    this.listener.info("onGetLaunchReviewFlowInfo");
  }
}
