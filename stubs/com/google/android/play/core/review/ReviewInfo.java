// Stand-in for the Play Core ReviewInfo that MainActivity keeps: i() wraps the confirmation intent
// the review service answered with, and getConfirmationIntent() gives it to the review flow.
package com.google.android.play.core.review;

import android.app.PendingIntent;

public final class ReviewInfo {
    private final PendingIntent confirmationIntent;

    private ReviewInfo(PendingIntent confirmationIntent) {
        this.confirmationIntent = confirmationIntent;
    }

    public static ReviewInfo i(PendingIntent confirmationIntent) {
        return new ReviewInfo(confirmationIntent);
    }

    public PendingIntent getConfirmationIntent() {
        return confirmationIntent;
    }
}
