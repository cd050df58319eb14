/*
 * Receives Firebase Cloud Messaging token refreshes and writes each new registration token to the
 * debug log under the NEW_TOKEN tag.
 */
package com.selnodex.gumbelmon;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d("NEW_TOKEN",s);
    }
}
