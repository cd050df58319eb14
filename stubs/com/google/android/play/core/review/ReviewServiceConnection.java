// Stand-in for the connection to the Play Store's in-app review service that app/review's
// ReviewManager holds: getService() binds it when unbound, release() unbinds it.
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewServiceConnection {
    private final Context context;
    private ReviewService service;

    public ReviewServiceConnection(Context context) {
        this.context = context;
    }

    public ReviewService getService() {
        if (service == null) {
            service = new ReviewService(context);
        }
        return service;
    }

    public void release() {
        service = null;
    }
}
