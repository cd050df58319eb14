/*
 * Starts MainActivity through Play with purchases, consent region and status, and the signed-in
 * account set in advance. It then checks MainActivity's static flags, its stored preferences, and
 * the screens and dialogs it opens. freshServices() resets those settings and MainActivity's
 * service flags before every test, because they are static and carry over. failSignIn() hands back
 * a failed sign-in directly, without going through Play's frame loop.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.android.billingclient.api.BillingClient;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import achievements.Achievements;
import app.render.LevelStats;
import com.google.android.gms.ads.interstitial.InterstitialAd;

/** MainActivity's ads, remove-ads purchase, consent and sign-in flows through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    @Before
    public void freshServices() {
        BillingClient.clearPurchases();
        ConsentInformation.setInEea(false);
        ConsentInformation.setConsentStatus(ConsentStatus.UNKNOWN);
        GoogleSignIn.setLastSignedInAccount(null);
        MainActivity.consentRequested = false;
        MainActivity.consentChecked = false;
        MainActivity.connected = false;
        MainActivity.saveGameRequested = false;
        MainActivity.consentForm = null;
        LevelStats.loaded = false;
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void failSignIn(int code) {
        MainActivity.SignInUser();
        // Takes the screen SignInUser just started and returns it cancelled with the given code,
        // with no frames and no pause.
        ShadowActivity.IntentForResult request = shadowOf(Play.activity).getNextStartedActivityForResult();
        shadowOf(Play.activity).receiveResult(request.intent, Activity.RESULT_CANCELED, GoogleSignIn.errorResult(code));
    }

    @Test
    public void adsLoadAtStartAndAShownInterstitialMovesShowAdToFinishAndReloads() throws Exception {
        Play.start();
        assertTrue(MainActivity.mobileAdsInitialized);
        assertNotNull(MainActivity.rewardedAd);
        assertNotNull(MainActivity.rewardedAd2);
        // Kept so the test can show that a new interstitial object is loaded after the shown one
        // closes.
        InterstitialAd shown = MainActivity.interstitialAd;
        assertNotNull(shown);

        GameRenderer.gameStep = GameRenderer.GameStep.ShowAd;
        assertTrue(MainActivity.ShowInterstitial());
        // The step change and the reload are checked only after the main looper is idled.
        idle();
        assertSame(GameRenderer.GameStep.Finish, GameRenderer.gameStep);
        assertNotNull(MainActivity.interstitialAd);
        assertNotSame(shown, MainActivity.interstitialAd);
    }

    @Test
    public void paidRemoveAdsTurnsAdsOffAndStoresIt() throws Exception {
        // A paid remove_ads purchase found at start turns ads off, stores Ads as false (read with
        // default true, so only a stored false passes) and never asks for consent.
        BillingClient.recordPurchase("remove_ads", true);
        Play.start();

        assertFalse(MainActivity.adsEnabled);
        assertFalse(prefs().getBoolean("Ads", true));
        assertFalse(MainActivity.consentRequested);
    }

    @Test
    public void adFreeConsentChoiceLaunchesAPurchaseThatStaysUnpaidSoAdsStayOn() throws Exception {
        // The purchase is recorded but unpaid; closing the consent form with the ad-free choice
        // sets openingRatingPrompt, yet ads stay enabled.
        BillingClient.recordPurchase("remove_ads", false);
        ConsentInformation.setInEea(true);
        Play.start();
        assertTrue(MainActivity.adsEnabled);
        assertTrue(MainActivity.consentForm.isShowing());

        MainActivity.consentForm.close(ConsentStatus.UNKNOWN, true);
        assertTrue(GameRenderer.openingRatingPrompt);
        assertTrue(MainActivity.adsEnabled);
        assertTrue(MainActivity.consentRequested);
    }

    @Test
    public void outsideTheEeaAdsArePersonalizedWithoutAForm() throws Exception {
        Play.start();

        assertTrue(MainActivity.consentChecked);
        assertTrue(MainActivity.personalizedAds);
        // Pads is read with default false, so true shows that it was stored.
        assertTrue(prefs().getBoolean("Pads", false));
        assertNull(MainActivity.consentForm);
    }

    @Test
    public void inTheEeaTheFormsChoiceIsStoredAndLaterRequestsAreNonPersonalized() throws Exception {
        ConsentInformation.setInEea(true);
        Play.start();
        assertTrue(MainActivity.consentForm.isShowing());
        // consentChecked stays false until the form is closed with a choice.
        assertFalse(MainActivity.consentChecked);

        MainActivity.consentForm.close(ConsentStatus.NON_PERSONALIZED, false);
        assertTrue(MainActivity.consentChecked);
        assertFalse(prefs().getBoolean("Pads", true));
        MainActivity.LoadInterstitial();
        // The next interstitial request carries npa set to 1 in AdMobAdapter's extras bundle,
        // following the non-personalized choice just stored.
        assertEquals("1", MainActivity.interstitialAd.getRequest().getBundle(AdMobAdapter.class.getName()).getString("npa"));
    }

    @Test
    public void signInScreenClosedByDefaultStoresTheRefusalAndTheSigninAccountLoadsTheSaveGame() throws Exception {
        Play.start();
        // Five frames let start-up's sign-in screen open and be answered as closed, since
        // Play.account is null.
        Play.frames(5);
        assertTrue(Play.news().contains("GOOGLE_SIGN_IN"));
        assertFalse(MainActivity.googleSignInAllowed);
        assertFalse(prefs().getBoolean("mGoogleSignInAllowed", true));
        assertTrue(MainActivity.signInAttempted);
        // With sign-in refused, the save data is still loaded.
        assertTrue(LevelStats.loaded);
        assertFalse(MainActivity.connected);

        // signin only sets Play.account; SignInUser starts a new screen, which is found in the
        // first frame and answered with player-1 in the second.
        Play.run("signin player-1");
        MainActivity.SignInUser();
        Play.frames(2);
        assertTrue(MainActivity.connected);
        assertEquals("player-1", MainActivity.playerId);
        assertNotNull(MainActivity.saveGame);
        assertTrue(LevelStats.loaded);
    }

    @Test
    public void signInCodes4And7WithoutConnectionShowOneNetworkDialogThatOpensSettingsAndKeepSignInAllowed() throws Exception {
        Play.start();
        // With no active network, codes 4 and 7 both lead to the connection dialog.
        shadowOf((ConnectivityManager) Play.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AlertDialog previous = ShadowAlertDialog.getLatestAlertDialog();
        for (int code : new int[] {4, 7}) {
            failSignIn(code);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertNotSame(previous, dialog);
            assertEquals("Unable to connect!", shadowOf(dialog).getTitle().toString());
            // A second failure with the same code while the dialog is up shows no new dialog.
            failSignIn(code);
            assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
            // Code 4 is dismissed with the negative button and code 7 with the positive one; the
            // wireless settings screen is expected as the next started activity after the loop.
            dialog.getButton(code == 4 ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            previous = dialog;
        }
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(Play.activity).getNextStartedActivity().getAction());
        // Neither failure counts as a refusal, so sign-in stays allowed.
        assertTrue(MainActivity.googleSignInAllowed);
        assertTrue(MainActivity.signInAttempted);
    }

    @Test
    public void signedInAccountConnectsOnResumeAndItsLossDisconnects() throws Exception {
        GoogleSignIn.setLastSignedInAccount("player-2");
        Play.start();
        // An account already signed in connects during start, takes its id as playerId, and loads
        // its save game and achievements.
        assertTrue(MainActivity.connected);
        assertEquals("player-2", MainActivity.playerId);
        assertNotNull(MainActivity.saveGame);
        assertTrue(Achievements.loaded);

        // The account is lost while on the main menu: the next resume disconnects, drops the
        // achievements client, stores sign-in as not allowed and returns to the start screen, with
        // progress still loaded.
        GoogleSignIn.setLastSignedInAccount(null);
        Game.screen = Game.Screen.Menu_Main;
        Play.pause();
        Play.resume();
        assertFalse(MainActivity.connected);
        assertNull(MainActivity.achievementsClient);
        assertFalse(prefs().getBoolean("mGoogleSignInAllowed", true));
        assertSame(Game.Screen.Start_Screen, Game.screen);
        assertTrue(LevelStats.loaded);
    }

    @Test
    public void newMessagingTokenIsLogged() {
        // Needs no started activity, because Play.token builds the service on its own.
        Play.token("token-1");
        assertTrue(Play.news().endsWith("  log: NEW_TOKEN: token-1\n"));
    }
}
