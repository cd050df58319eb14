package app.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewServiceConnection;

import playcore.Task;

import playtasks.TaskCompleter;

import assetpack.TaggedLogger;

/**
 * Holds the connection to the review service and the package the reviews are for. b() asks the
 * service for a ReviewInfo through RequestReviewTask. The flow launched for it has no screen to
 * show here, so its task completes at once.
 */
public final class ReviewManager implements review.ReviewManager {
  static final TaggedLogger logger = new TaggedLogger("ReviewService");

  final ReviewServiceConnection remoteService;
  final String packageName;

  public ReviewManager(ReviewServiceConnection remoteService, String packageName) {
    this.remoteService = remoteService;
    this.packageName = packageName;
  }

  @Override
  public Task<ReviewInfo> b() {
    TaskCompleter<ReviewInfo> completer = new TaskCompleter<>();
    new RequestReviewTask(this, completer, completer).run();
    return completer.getTask();
  }

  @Override
  public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
    TaskCompleter<Void> completer = new TaskCompleter<>();
    completer.setResult(null);
    return completer.getTask();
  }
}
