/*
 * Completes the review request once the base class has released the service. The
 * confirmation_intent PendingIntent from the bundle is passed to ReviewInfo.i, and the returned
 * value becomes the task result.
 */
package app.review;

import android.app.PendingIntent;
import android.os.Bundle;

import com.google.android.play.core.review.ReviewInfo;

import playtasks.TaskCompleter;

import assetpack.TaggedLogger;

final class ReviewInfoCallback extends ReviewFlowCallback<ReviewInfo> {
  ReviewInfoCallback(ReviewManager manager, TaskCompleter completer) {
    super(manager, new TaggedLogger("OnRequestInstallCallback"), completer);
  }

  @Override
  public final void onLaunchFlowResult(Bundle bundle) {
    // Must run first so the service is released before the result completes the task.
    super.onLaunchFlowResult(bundle);
    this.taskCompleter.setResult(ReviewInfo.i((PendingIntent) bundle.get("confirmation_intent")));
  }
}
