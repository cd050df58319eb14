// Stand-in for the Play Core ReviewManagerFactory that MainActivity calls: create() gives app/review's
// ReviewManager for the app's package, over a connection to the review service stand-in.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    public static com.google.android.play.core.review.ReviewManager create(Context context) {
        return new app.review.ReviewManager(new ReviewServiceConnection(context), context.getPackageName());
    }
}
