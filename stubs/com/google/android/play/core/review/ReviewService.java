// Stand-in for the Play Store's in-app review service that app/review calls: requestInAppReview
// answers through the callback with a bundle whose "confirmation_intent" is a PendingIntent for the
// asking package, carrying the request's parameters.
package com.google.android.play.core.review;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import assetpack.RemoteCallback;

public class ReviewService {
    private final Context context;

    public ReviewService(Context context) {
        this.context = context;
    }

    public void requestInAppReview(String packageName, Bundle params, RemoteCallback callback) throws RemoteException {
        Intent confirmation = new Intent().setPackage(packageName).putExtras(params);
        Bundle answer = new Bundle();
        answer.putParcelable("confirmation_intent", PendingIntent.getActivity(context, 0, confirmation, PendingIntent.FLAG_IMMUTABLE));
        callback.onLaunchFlowResult(answer);
    }
}
