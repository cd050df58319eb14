// Stand-in for Play Games' games client: keeps the view its popups are shown over.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    private View popupView;

    GamesClient() {
    }

    public void setViewForPopups(View view) {
        // Only kept; nothing is ever shown over it here.
        popupView = view;
    }
}
