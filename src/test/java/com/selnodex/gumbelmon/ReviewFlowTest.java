/*
 * Runs RequestReviewInfo and LaunchReviewFlow on a bare activity and checks that neither changes
 * gameStep by itself. Only when the activity comes back after the intent-sender screen does ShowAd
 * turn into Finish.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ReviewFlowTest {
    @Test
    public void requestedReviewInfoIsKeptAndItsFlowEndsInFinishWhenTheReviewScreenReturns() {
        // The review calls need only an activity to post on, not the started game.
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        MainActivity.context = host.get();
        // Both statics are cleared so that the request has to fetch new info.
        MainActivity.reviewManager = null;
        MainActivity.reviewInfo = null;
        GameRenderer.gameStep = GameRenderer.GameStep.ShowAd;

        MainActivity.RequestReviewInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(MainActivity.reviewInfo);
        assertSame(GameRenderer.GameStep.ShowAd, GameRenderer.gameStep);

        MainActivity.LaunchReviewFlow();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(host.get()).getLastIntentSenderRequest());
        assertSame(GameRenderer.GameStep.ShowAd, GameRenderer.gameStep);
        // Pausing and resuming the host is how the screen's return reaches the activity, and only
        // then does gameStep change.
        host.pause().resume();
        assertSame(GameRenderer.GameStep.Finish, GameRenderer.gameStep);
    }
}
