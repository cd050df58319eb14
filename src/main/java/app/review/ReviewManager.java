/*
 * Play review flow built from two tasks. requestReviewFlow runs a RequestReviewTask against the
 * stored connection and package name and returns its completer's task. launchReviewFlow starts the
 * review screen and completes when the launching activity resumes. A caller first requests a
 * ReviewInfo, then passes it to the launch.
 */
package app.review;

import android.app.Activity;
import android.app.Application;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewServiceConnection;

import com.google.android.play.core.tasks.Task;

import playtasks.TaskCompleter;

import assetpack.TaggedLogger;

/**
 * Holds the connection to the review service and the package the reviews are for. requestReviewFlow() asks the
 * service for a ReviewInfo through RequestReviewTask. The flow launched for it starts the
 * ReviewInfo's confirmation intent, the review screen, from the activity, and its task completes
 * when the activity resumes after that screen.
 */
public final class ReviewManager implements com.google.android.play.core.review.ReviewManager {
  static final TaggedLogger logger = new TaggedLogger("ReviewService");
  /** The request code the review screen is started for a result with. */
  static final int REQUEST_REVIEW = 0;

  final ReviewServiceConnection remoteService;
  final String packageName;

  public ReviewManager(ReviewServiceConnection remoteService, String packageName) {
    this.remoteService = remoteService;
    this.packageName = packageName;
  }

  @Override
  public Task<ReviewInfo> requestReviewFlow() {
    TaskCompleter<ReviewInfo> completer = new TaskCompleter<>();
    // The task runs synchronously before the completer's task is returned, and the same completer
    // fills both constructor arguments.
    new RequestReviewTask(this, completer, completer).run();
    return completer.getTask();
  }

  @Override
  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    TaskCompleter<Void> completer = new TaskCompleter<>();
    Application.ActivityLifecycleCallbacks returned = new Application.ActivityLifecycleCallbacks() {
      @Override
      public void onActivityResumed(Activity resumed) {
        // Unregisters on the first resume so the completer is set only once; no review outcome is
        // read, so the task succeeds whether or not the user submitted one.
        activity.unregisterActivityLifecycleCallbacks(this);
        completer.setResult(null);
      }

      @Override public void onActivityCreated(Activity a, Bundle state) {}
      @Override public void onActivityStarted(Activity a) {}
      @Override public void onActivityPaused(Activity a) {}
      @Override public void onActivityStopped(Activity a) {}
      @Override public void onActivitySaveInstanceState(Activity a, Bundle state) {}
      @Override public void onActivityDestroyed(Activity a) {}
    };
    // Registered before the intent starts so that the resume following the review screen cannot be
    // missed.
    activity.registerActivityLifecycleCallbacks(returned);
    try {
      activity.startIntentSenderForResult(reviewInfo.getConfirmationIntent().getIntentSender(), REQUEST_REVIEW, null, 0, 0, 0);
    } catch (IntentSender.SendIntentException e) {
      // On failure the listener is removed first, so a later resume cannot set a result on the
      // already failed completer.
      activity.unregisterActivityLifecycleCallbacks(returned);
      completer.setException(e);
    }
    return completer.getTask();
  }
}
