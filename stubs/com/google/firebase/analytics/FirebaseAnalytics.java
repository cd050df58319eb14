// Stand-in for Firebase Analytics: keeps the events it is given, in order.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    private final List<String> names = new ArrayList<>();
    private final List<Bundle> params = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle parameters) {
        names.add(name);
        params.add(parameters);
    }

    /** Test hook: the parameters of the last event logged under this name, or null if none was. */
    public Bundle lastEvent(String name) {
        int i = names.lastIndexOf(name);
        return i >= 0 ? params.get(i) : null;
    }
}
