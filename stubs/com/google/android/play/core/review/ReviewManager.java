// Stand-in for the Play Core review API as MainActivity calls it: b() asks for a ReviewInfo and
// launchReviewFlow runs the review flow for one; both answer with a com.google.android.play.core.tasks.Task.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;

import com.google.android.play.core.tasks.Task;

public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
