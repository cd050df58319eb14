/*
 * Runs the game's only Android activity. onCreate reads stored preferences, starts ad, billing and
 * consent setup, loads raw mesh bytes into MeshLibrary and builds the sound pool and music
 * players, then loads the remaining effects on a background thread. onResume and onPause pause and
 * resume the GL view, sounds, timers and level stats, and onResume also drives Google sign-in and
 * ad reloads when the network comes back. Static methods let game code show interstitial and
 * rewarded ads, request a review, check the network and show toasts through the shared static
 * context. Sign-in results go through OnConnected and OnDisconnected, which build or drop the Play
 * Games clients and load save data, achievements and leaderboards.
 */
package com.selnodex.gumbelmon;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.drive.Drive;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selnodex.gumbelmon.SoundManager.MusicTrack;
import com.selnodex.gumbelmon.SoundManager.SoundEffect;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import achievements.Achievements;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import base.BaseActivity;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesResponseListener;
import billing.PurchasesUpdatedListener;
import billing.SkuDetailsResponseListener;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import app.game.leaderboard.LeaderboardSubmitter;
import logging.EventLogger;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import app.render.LevelStats;
import app.render.MeshLibrary;
import tasks.OnCompleteListener;
import tasks.OnFailureListener;
import tasks.OnSuccessListener;
import tasks.Task;

/**
 * Almost all state is static, and the static methods reach the activity only through context, so
 * none of them may run before onCreate has set it. Because onDestroy ends the process, these
 * fields start again from their defaults on every launch.
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate and again in onResume. Every static method casts it to Activity for dialogs,
     * preferences and runOnUiThread, so it must hold this activity whenever they are called.
     */
    public static Context context;

    /**
     * Passed by SignInUser and matched in onActivityResult to handle the interactive sign-in
     * result.
     */
    private static final int RC_SIGN_IN = 9001;
    /**
     * Only matched in onActivityResult; nothing in this class starts an activity with this code.
     */
    private static final int RC_SAVED_GAMES = 9009;
    private static final String TAG = "TanC";
    /**
     * Built once in Setup from the default games sign-in with the Drive app-folder scope added,
     * which the saved-game snapshot in OnConnected relies on.
     */
    private static GoogleSignInOptions mGoogleSignInOptions;
    /**
     * Created from the options in Setup and used by SignInSilently and SignInUser; it must exist
     * before onResume can run a silent sign-in.
     */
    private static GoogleSignInClient mGoogleSignInClient;

    /**
     * adsEnabled comes from the "Ads" preference and is reset from the purchase query.
     * mobileAdsInitialized turns true only inside the MobileAds init callback, and onResume starts
     * no ad loads until it does.
     */
    public static boolean adsEnabled, mobileAdsInitialized;
    /**
     * Each Loading flag is set by its Load method and cleared by both of that method's load
     * callbacks, so a second load for the same slot does not start while one runs.
     * rewardedAdShowing is shared by both rewarded slots. networkAvailable stores the last network
     * check for onResume's offline-to-online test.
     */
    public static boolean rewardedAdLoading, pendingRequest, pendingResult, rewardedAd2Loading, exitDialogShown,
            interstitialShown, interstitialLoading, interstitialShowing, rewardedAdShowing, activityResumed,
            networkAvailable, networkDialogShown, ratingThanksPending, feedbackThanksPending;
    /**
     * googleSignInAllowed is stored as the "mGoogleSignInAllowed" preference. connected marks a
     * live Play Games session, and OnConnected and OnDisconnected run their reset work only when
     * it changes. signInStarting holds music back during a resume, and saveGameRequested stops a
     * second snapshot open.
     */
    public static boolean inEeaOrUnknown, personalizedAds, consentUnknown, consentChecked, consentRequested, connected,
            signInStarting, googleSignInAllowed, signInAttempted, saveGameRequested;
    /**
     * Counts internal-error retries in SignInSilently. It is capped at 5 and set back to 0 after
     * every other outcome.
     */
    public static int signInRetries;
    /**
     * Kept as a field because billingClient is built with it in Setup. It receives the results of
     * purchase flows, including the one launched from the consent form.
     */
    public static PurchasesUpdatedListener purchasesUpdatedListener;
    public static FirebaseAnalytics firebaseAnalytics;
    public static EventLogger eventLogger;
    public static AchievementsClient achievementsClient;
    public static LeaderboardsClient leaderboardsClient;
    public static SnapshotsClient snapshotsClient;
    /**
     * Set from the current player once OnConnected's lookup succeeds, and cleared in
     * OnDisconnected.
     */
    public static String playerId;

    /**
     * The snapshot OnConnected opens under the name "SaveGame". It is null when that open fails,
     * before sign-in and after OnDisconnected.
     */
    public static Snapshot saveGame;

    /**
     * RequestReviewInfo fills both fields. LaunchReviewFlow needs both to be non-null and clears
     * reviewInfo after one launch, so each prompt needs a fresh request.
     */
    static ReviewManager reviewManager;
    static ReviewInfo reviewInfo;

    /**
     * Looked up after setContentView in onCreate. onResume and onPause forward to it, so it must
     * be found before the first resume.
     */
    private OpenGLView openGLView;

    /**
     * One field reused for every raw mesh resource read in Setup.
     */
    private InputStream inputStream;
    /**
     * Holds game and sonification attributes while the sound pool is built, then is overwritten
     * with media and music attributes for the MediaPlayer instances.
     */
    private AudioAttributes audioAttributes;

    public static int counter;
    /**
     * Built in Setup with up to 15 streams. Setup loads four effects into it and Initialize loads
     * the rest from a background thread.
     */
    public static SoundPool soundPool;
    public static AudioManager audioManager;
    public static RewardedAd rewardedAd;
    /**
     * Created in Setup. onPause calls countDown and onResume calls resume, ShowRewardedVideoAd
     * resets it, and dismissing the first rewarded ad starts it with 4000.
     */
    public static CountdownTimer delayTimer;
    /**
     * The second rewarded slot has its own ad unit, load flag and reward handler, but it shares
     * rewardedAdShowing with the first slot.
     */
    public static RewardedAd rewardedAd2;
    public static InterstitialAd interstitialAd;
    /**
     * The last toast shown. ShowToast cancels it before making the next one, so a new message
     * replaces the old one rather than waiting behind it.
     */
    public static Toast toast;
    /**
     * Built in the consent update callback only when h() is true. Its listener calls back into
     * this field, so it must be assigned before the form can call back.
     */
    public static ConsentForm consentForm;
    public static BillingClient billingClient;
    /**
     * Built from the first SKU details entry once the "remove_ads" query succeeds. The consent
     * form's ad-free choice launches the purchase with it.
     */
    public static BillingFlowParams billingFlowParams;
    private static PlayersClient playersClient;
    private static GamesClient gamesClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Setup calls IsSignedIn and builds the billing client from context, so context must be
        // set before it runs.
        context = this;

        Setup();

        // Initialize loads the remaining effects off the main thread into the soundPool that Setup
        // has just built, so Setup has to finish first. GameScene.soundsLoaded stays false until
        // Initialize ends.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                Initialize();
            }
        });
        // onResume calls openGLView.onResume, so this lookup must finish before the first resume.
        openGLView = findViewById(R.id.openGLView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Ending the process clears every static field. The next launch then runs Setup from fresh
        // defaults instead of reusing clients, ads and flags left over from this activity.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onResume() {
        super.onResume();

        context = this;
        activityResumed = true;

        // Runs with the dialog turned off, so this only samples connectivity. The result is
        // compared with the value stored at the last resume.
        boolean available = IsNetworkAvailable("", false, false);
        // Acts only when the network goes from off to on. Setup leaves networkAvailable false, so
        // the first resume with a network counts as such a change. Then each empty ad slot that is
        // not already loading starts a load, provided ads are enabled and the SDK is ready.
        if (available && !networkAvailable) {
            if (adsEnabled && mobileAdsInitialized) {
                if (interstitialAd == null && !interstitialLoading) {
                    LoadInterstitial();
                }
                if (rewardedAd == null && !rewardedAdLoading) {
                    LoadRewardedVideoAd();
                }
                if (rewardedAd2 == null && !rewardedAd2Loading) {
                    LoadRewardedVideoAd2();
                }
            }
            // When no sign-in has been tried yet, signInStarting holds the music back for this
            // resume.
            if (!signInAttempted)
                signInStarting = true;
        }
        // Stores the sample so the next resume can detect the next change from offline to online.
        networkAvailable = available;

        // No account is stored on the device. If a session was connected, the account was lost, so
        // sign-in is turned off and stored as off.
        if (!IsSignedIn())
        {
            if (connected)
            {
                googleSignInAllowed = false;
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putBoolean("mGoogleSignInAllowed", googleSignInAllowed);
                // Sets the "mLastSaveGame" preference back to "SaveGame" together with the stored
                // refusal.
                editor.putString("mLastSaveGame", "SaveGame");
                editor.apply();
            }
            // Only after a sign-in attempt does this reset to the disconnected state. Before any
            // attempt the session is left as it is.
            if (signInAttempted)
                OnDisconnected();
            // While offline, no sign-in is counted as starting, so the music is not held back.
            if (!available)
                signInStarting = false;
        }
        else
        {
            // With an account present and sign-in allowed, a silent sign-in refreshes the account.
            // Its completion listener calls OnConnected or OnDisconnected later.
            if (googleSignInAllowed)
            {
                SignInSilently();
                signInStarting = false;
            }
        }

        // The music is decided before signInStarting is cleared below.
        if (!signInStarting)
            MusicTrack.playForState();
        GameRenderer.onResume();
        delayTimer.resume();
        // Level stats are restored after the timer so that both carry on from the state saved in
        // onPause.
        LevelStats.restore();

        FrameRenderer.resetFrameTimer();
        // Only the finish screen resumes the effect streams that pauseAll stopped in onPause.
        if (GameScene.screen == GameScene.Screen.Finish_Level)
            SoundManager.SoundEffect.resumeStreams();

        // Each pending thank-you toast is shown once and its flag is cleared first, so a later
        // resume does not repeat it.
        if (ratingThanksPending)
        {
            ratingThanksPending = false;
            ShowToast("Thank you for your rating! =D", Toast.LENGTH_LONG);
        }
        if (feedbackThanksPending)
        {
            feedbackThanksPending = false;
            ShowToast("Thank you for your feedback! =)", Toast.LENGTH_LONG);
        }

        // Cleared on every resume after the music decision, so the next resume plays music unless
        // sign-in starts again.
        signInStarting = false;
        // These renderer flags are cleared on return. The consent form's ad-free path sets
        // openingRatingPrompt before it launches the purchase flow, and this is where it is
        // cleared again.
        GameRenderer.openingDeveloperSite = false;
        GameRenderer.musicOn = false;
        GameRenderer.openingRatingPrompt = false;
        GameRenderer.updateSprites();
        // Drops any touch pointers recorded before the pause, so no touch stays held across the
        // background period.
        OpenGLView.TouchPointer.cancelAll();
        FrameRenderer.resetFrameTimer();
        GameRenderer.needsRedraw = true;
        // The GL view resumes last, after every renderer flag and timer above is reset, and
        // needsRedraw makes it draw a first frame.
        openGLView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        openGLView.onPause();
        SoundManager.pauseAll();
        GameRenderer.update();
        delayTimer.countDown();

        // Matches LevelStats.restore in onResume. The stats are written every time the activity
        // leaves the foreground.
        LevelStats.save();

        activityResumed = false;
    }

    @Override
    public void onBackPressed() {
        // On the start screen, unless debugMode2 is on, Back asks for confirmation. Everywhere
        // else it sets controlPadDragging. On the finish screen it does so only when gameStep is
        // Finish and equal to prevState.
        if (GameScene.screen == GameScene.Screen.Start_Screen && !GameRenderer.debugMode2){
            exitDialogShown = true;
            SoundManager.SoundEffect.select.play();
            // The dialog cannot be cancelled by tapping outside it, so exitDialogShown is cleared
            // only through the Cancel button.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Are you sure you want to exit?")
                    .setTitle("Exit?")
                    .setIcon(R.mipmap.ic_gumbel_0)
                    .setCancelable(false)
                    .setPositiveButton("Exit  =(", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Finishing the task leads to onDestroy, which then ends the process.
                            finishAndRemoveTask();
                        }
                    })
                    .setNegativeButton("Cancel  =)", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            exitDialogShown = false;
                            SoundManager.SoundEffect.select.play();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (GameScene.screen != GameScene.Screen.Finish_Level || (GameRenderer.gameStep == GameRenderer.GameStep.Finish && GameRenderer.gameStep == GameRenderer.prevState))
                GameRenderer.controlPadDragging = true;
        }
    }

    /**
     * Runs on an AsyncTask thread. Each load call queues a decode and returns a sample id at once.
     * The listener set in Setup then marks SoundEffect.loaded for that id when its decode
     * succeeds.
     */
    private void Initialize() {
        SoundEffect.playerMove.setSoundId(soundPool.load(this, R.raw.sound_player_move, 1));
        SoundEffect.playerLiftoff.setSoundId(soundPool.load(this, R.raw.sound_player_liftoff, 1));
        SoundEffect.playerTeleport.setSoundId(soundPool.load(this, R.raw.sound_player_teleport, 1));
        SoundEffect.playerShot.setSoundId(soundPool.load(this, R.raw.sound_player_shot, 1));
        SoundEffect.playerReloaded.setSoundId(soundPool.load(this, R.raw.sound_player_reloaded, 1));
        SoundEffect.playerDie.setSoundId(soundPool.load(this, R.raw.sound_player_die, 1));
        SoundEffect.destroy.setSoundId(soundPool.load(this, R.raw.sound_destroy, 1));
        SoundEffect.explosion.setSoundId(soundPool.load(this, R.raw.sound_explosion, 1));
        SoundEffect.steamhole.setSoundId(soundPool.load(this, R.raw.sound_steamhole, 1));
        SoundEffect.stingblockDown.setSoundId(soundPool.load(this, R.raw.sound_stingblock_down, 1));
        SoundEffect.ufoCannonShot.setSoundId(soundPool.load(this, R.raw.sound_ufo_cannon_shot, 1));
        SoundEffect.ufoCharge.setSoundId(soundPool.load(this, R.raw.sound_ufo_charge, 1));
        SoundEffect.vaseVulcanShot.setSoundId(soundPool.load(this, R.raw.sound_vase_vulcan_shot, 1));
        SoundEffect.menuOpen.setSoundId(soundPool.load(this, R.raw.sound_menu_open, 1));
        SoundEffect.menuClose.setSoundId(soundPool.load(this, R.raw.sound_menu_close, 1));
        // menuOpen2, menuClose2 and timeOver2 load the same files as menuOpen, menuClose and
        // timeOver. Each load gives a separate sample id, so the two copies of an effect can be
        // tracked apart.
        SoundEffect.menuOpen2.setSoundId(soundPool.load(this, R.raw.sound_menu_open, 1));
        SoundEffect.menuClose2.setSoundId(soundPool.load(this, R.raw.sound_menu_close, 1));
        SoundEffect.boostCollect.setSoundId(soundPool.load(this, R.raw.sound_boost_collect, 1));
        SoundEffect.boostActivated.setSoundId(soundPool.load(this, R.raw.sound_boost_activated, 1));
        SoundEffect.timeOver.setSoundId(soundPool.load(this, R.raw.sound_time_over, 1));
        SoundEffect.blockSet.setSoundId(soundPool.load(this, R.raw.sound_block_set, 1));
        SoundEffect.blockOver.setSoundId(soundPool.load(this, R.raw.sound_block_over, 1));
        SoundEffect.blockReloaded.setSoundId(soundPool.load(this, R.raw.sound_block_reloaded, 1));
        SoundEffect.playButton.setSoundId(soundPool.load(this, R.raw.sound_play_button, 1));
        SoundEffect.enabled.setSoundId(soundPool.load(this, R.raw.sound_enabled, 1));
        SoundEffect.timeOver2.setSoundId(soundPool.load(this, R.raw.sound_time_over, 1));
        SoundEffect.timeClockQuietly.setSoundId(soundPool.load(this, R.raw.sound_time_clock_quietly, 1));
        SoundEffect.timeClockLoudly.setSoundId(soundPool.load(this, R.raw.sound_time_clock_loudly, 1));
        SoundEffect.reward.setSoundId(soundPool.load(this, R.raw.sound_reward, 1));
        SoundEffect.teleporterSlow.setSoundId(soundPool.load(this, R.raw.sound_teleporter_slow, 1));
        SoundEffect.teleporterFast.setSoundId(soundPool.load(this, R.raw.sound_teleporter_fast, 1));
        SoundEffect.checkFirstLine.setSoundId(soundPool.load(this, R.raw.sound_ckeck_firstline, 1));
        SoundEffect.checkLastLine.setSoundId(soundPool.load(this, R.raw.sound_ckeck_lastline, 1));
        SoundEffect.crossFirstLine.setSoundId(soundPool.load(this, R.raw.sound_cross_firstline, 1));
        SoundEffect.crossLastLine.setSoundId(soundPool.load(this, R.raw.sound_cross_lastline, 1));
        SoundEffect.pageTurnoverLeft.setSoundId(soundPool.load(this, R.raw.sound_page_turnover_left, 1));
        SoundEffect.pageTurnoverRight.setSoundId(soundPool.load(this, R.raw.sound_page_turnover_right, 1));
        SoundEffect.symbolFlyMiddle.setSoundId(soundPool.load(this, R.raw.sound_symbol_fly_middle, 1));
        SoundEffect.symbolFlyRight.setSoundId(soundPool.load(this, R.raw.sound_symbol_fly_right, 1));
        SoundEffect.symbolFlyLeft.setSoundId(soundPool.load(this, R.raw.sound_symbol_fly_left, 1));
        SoundEffect.symbolLand.setSoundId(soundPool.load(this, R.raw.sound_symbol_land, 1));
        SoundEffect.levelCompleted.setSoundId(soundPool.load(this, R.raw.sound_level_completed, 1));
        // This is set once every load has been queued. Because loads decode asynchronously, single
        // effects can still be missing, and SoundEffect.loaded tracks them one by one.
        GameScene.soundsLoaded = true;
    }

    /**
     * Runs once from onCreate on the main thread. It reads preferences, starts the ad SDK, billing
     * and consent chain, loads the mesh bytes and builds audio. The billing and ad callbacks
     * arrive later and work on the static fields set here.
     */
    private void Setup() {
        // Adds the Drive app-folder scope to the default games sign-in. OnConnected's snapshot
        // open depends on that scope.
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestScopes(Drive.SCOPE_APPFOLDER).build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, mGoogleSignInOptions);
        // Starts false. The stored refusal below, a silent sign-in or the interactive result sets
        // it true.
        signInAttempted = false;

        // These are activity-private preferences. The same store is used by onResume,
        // onActivityResult, SetPersonalizedFlag and the purchase query.
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        // Defaults to 1 when nothing has been stored yet. Ads and personalized ads both default to
        // on.
        GameRenderer.controlPadX = sharedPref.getInt("ControlPadPositionX", 1);
        adsEnabled = sharedPref.getBoolean("Ads", true);
        personalizedAds = sharedPref.getBoolean("Pads", true);
        // An account already on the device turns sign-in on without reading the stored choice.
        if (IsSignedIn())
        {
            signInStarting = false;
            googleSignInAllowed = true;
        }
        else
        {
            // Without an account, the stored choice decides. A stored refusal marks sign-in as
            // attempted, so onResume goes straight to OnDisconnected instead of trying again.
            googleSignInAllowed = sharedPref.getBoolean("mGoogleSignInAllowed", true);
            if (!googleSignInAllowed)
            {
                signInStarting = false;
                signInAttempted = true;
            }
        }
        // The tutorial is marked pending until the "Tutorial_Completed" preference is true.
        if (!sharedPref.getBoolean("Tutorial_Completed", false))
            GameScene.tutorialPending = true;

        // Requests from these device ids are served as test ads by the Mobile Ads SDK. The
        // configuration must be set before initialize below.
        List<String> testDeviceIds = Arrays.asList(
                "8FB3AF739809A8BCC8E99D33428D807B",
                "6C549B4BA518F106DE0D3396F40710B3",
                "BF81BE25ADA211A84FA17085AABABCD4",
                "CE797CD4A3BE4770EEE2CF3CF0ADDFD6",
                "C03B8C8A392453F05A18A3EB1F9183AC");
        RequestConfiguration configuration =
                new RequestConfiguration.Builder()
                        .setTestDeviceIds(testDeviceIds)
                        .build();
        MobileAds.setRequestConfiguration(configuration);

        // Once the SDK is ready, all three ad slots start loading and then mobileAdsInitialized is
        // set. onResume checks that flag, so it never starts a load before this point.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                LoadInterstitial();
                LoadRewardedVideoAd();
                LoadRewardedVideoAd2();
                mobileAdsInitialized = true;
            }
        });

        // Analytics and the event logger are created here. This class itself never calls them
        // again.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        eventLogger = EventLogger.newLogger(this);

        // Starting values for per-session flags. networkAvailable false makes the first onResume
        // with a connection count as the network coming back.
        networkAvailable = false;
        networkDialogShown = false;
        pendingRequest = false;
        pendingResult = false;
        delayTimer = new CountdownTimer();
        exitDialogShown = false;
        ratingThanksPending = false;
        feedbackThanksPending = false;

        // Receives results of purchase flows. When the result code from a() equals OK and the list
        // is not null, each purchase is consumed asynchronously through its own ConsumeParams. A
        // cancel or any other code only takes the other branches.
        purchasesUpdatedListener = new PurchasesUpdatedListener()
        {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
            {
                int iROn;
                if (billingResult.a() == BillingClient.BillingResponseCode.OK && purchases != null)
                {
                    iROn = new Random().nextInt();
                    // Each purchase gets its own consumeAsync call. An empty list means nothing is
                    // consumed.
                    for (final Purchase purchase : purchases)
                    {
                        ConsumeParams consumeParams = ConsumeParams.b()
                                .setPurchaseToken(purchase.b())
                                .a();
                        ConsumeResponseListener listener = new ConsumeResponseListener()
                        {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String s)
                            {
                                int iRoN;
                                if (billingResult.a() == BillingClient.BillingResponseCode.OK){
                                    iRoN = new Random().nextInt();
                                } else {
                                    iRoN = new Random().nextInt();
                                }
                            }
                        };
                        billingClient.consumeAsync(consumeParams, listener);
                    }
                }
                else if (billingResult.a() == BillingClient.BillingResponseCode.USER_CANCELED)
                {
                    iROn = new Random().nextInt();
                }
                else
                {
                    iROn = new Random().nextInt();
                }
            }
        };

        // Purchase updates reach the listener set here. Nothing can be queried before
        // startConnection below reports setup as finished.
        billingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .b()
                .a();

        // Runs the billing setup chain. Once setup is OK, it queries the "remove_ads" in-app SKU,
        // then the owned in-app purchases. Ads are turned off or on to match ownership, and only
        // after that does the consent check start. Each step begins only from the one before it
        // reporting OK.
        billingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult)
            {
                int iROn;
                if (billingResult.a() == BillingClient.BillingResponseCode.OK)
                {
                    iROn = new Random().nextInt();
                    // The list holds only "remove_ads", so the details list queried below is
                    // expected to describe that one product.
                    List<String> skuList = new ArrayList<>();
                    skuList.add("remove_ads");

                    SkuDetailsParams.Builder params = SkuDetailsParams.c();
                    params.setSkusList(skuList)
                            .setType(BillingClient.SkuType.INAPP);

                    billingClient.querySkuDetailsAsync(params.a(),
                        new SkuDetailsResponseListener()
                        {
                            @Override
                            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                            {
                                int iROn;
                                if (billingResult.a() == BillingClient.BillingResponseCode.OK)
                                {
                                    iROn = new Random().nextInt();
                                    // The purchase parameters come from the first details entry.
                                    // They are kept for the consent form's ad-free choice.
                                    billingFlowParams = BillingFlowParams.b()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .a();
                                    // Owned in-app purchases are read only after the SKU details
                                    // succeed, so billingFlowParams is set before consent can
                                    // launch a purchase.
                                    billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP,
                                        new PurchasesResponseListener()
                                        {
                                            @Override
                                            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases)
                                            {
                                               int iROn;
                                               if (billingResult.a() == BillingClient.BillingResponseCode.OK)
                                               {
                                                   iROn = new Random().nextInt();
                                                   // purchased turns true when any purchase in the list
                                                   // passes the d() check. An empty list leaves it
                                                   // false, which turns ads back on.
                                                   boolean purchased = false;
                                                   for (final Purchase purchase : purchases)
                                                   {
                                                        if (purchase.d())
                                                        {
                                                            iROn = new Random().nextInt();
                                                            purchased = true;
                                                        }
                                                        else
                                                        {
                                                            iROn = new Random().nextInt();
                                                        }
                                                   }
                                                   // The "Ads" preference is written only when the
                                                   // value changes. For example, owning the item while
                                                   // adsEnabled is true writes false, and owning it
                                                   // again on the next launch writes nothing.
                                                   if (purchased == true)
                                                   {
                                                        if (adsEnabled == true){
                                                            adsEnabled = false;
                                                            SharedPreferences sharedPref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
                                                            SharedPreferences.Editor editor = sharedPref.edit();
                                                            editor.putBoolean("Ads", adsEnabled);
                                                            editor.apply();
                                                        }
                                                   } else {
                                                       if (adsEnabled == false){
                                                           adsEnabled = true;
                                                           SharedPreferences sharedPref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
                                                           SharedPreferences.Editor editor = sharedPref.edit();
                                                           editor.putBoolean("Ads", adsEnabled);
                                                           editor.apply();
                                                       }
                                                   }
                                                   // The consent check runs only when ads stay on and
                                                   // no earlier check in this process has finished.
                                                   // Every outcome below sets consentRequested.
                                                   if (adsEnabled == true && consentRequested == false)
                                                   {
                                                        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                                                        // The publisher id comes from a string resource. The
                                                        // update covers only this one id.
                                                        String[] publisherIds = {getString(R.string.ad_publisher_id)};
                                                        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
                                                            @Override
                                                            public void onFailedToUpdateConsentInfo(String errorDescription) {
                                                                inEeaOrUnknown = false;
                                                                SetPersonalizedFlag(true);
                                                                consentChecked = true;
                                                                consentRequested = true;
                                                            }

                                                            @Override
                                                            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                                                                ConsentInformation consentInformation = ConsentInformation.getInstance(context);
                                                                if (consentInformation.h()) {
                                                                    inEeaOrUnknown = true;
                                                                    // PERSONALIZED turns the flag on and
                                                                    // NON_PERSONALIZED turns it off. UNKNOWN leaves the
                                                                    // flag as it was and sets consentUnknown, which
                                                                    // makes the form below open.
                                                                    if (consentStatus == ConsentStatus.PERSONALIZED)
                                                                        SetPersonalizedFlag(true);
                                                                    else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                                                                        SetPersonalizedFlag(false);
                                                                    else if (consentStatus == ConsentStatus.UNKNOWN)
                                                                        consentUnknown = true;

                                                                    // The form gets this privacy page. If parsing fails,
                                                                    // the URL stays null and the builder receives null.
                                                                    URL privacyUrl = null;
                                                                    try {
                                                                        privacyUrl = new URL("https://studio.example/en/privacy-policy/");
                                                                    } catch (MalformedURLException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    // The form's result is handled here. An ad-free
                                                                    // choice launches the remove-ads purchase, and
                                                                    // otherwise the chosen status is stored. Every close
                                                                    // marks consent as done.
                                                                    ConsentFormListener formListener = new ConsentFormListener() {
                                                                        @Override
                                                                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                                                                            // For the ad-free choice, the purchase flow launches
                                                                            // only when billingClient exists and its b() check
                                                                            // passes. openingRatingPrompt is set first, and
                                                                            // onResume clears it again.
                                                                            if (userPrefersAdFree)
                                                                            {
                                                                                if (billingClient != null && billingClient.b())
                                                                                {
                                                                                    GameRenderer.openingRatingPrompt = true;
                                                                                    billingClient.launchBillingFlow((Activity) context, billingFlowParams).a();
                                                                                }
                                                                            }
                                                                            else if (consentStatus == ConsentStatus.PERSONALIZED)
                                                                                SetPersonalizedFlag(true);
                                                                            else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                                                                                SetPersonalizedFlag(false);
                                                                            // These flags are set however the form closed, so
                                                                            // the consent check does not run again in this
                                                                            // process.
                                                                            consentChecked = true;
                                                                            consentUnknown = false;
                                                                            consentRequested = true;
                                                                        }

                                                                        @Override
                                                                        public void onConsentFormError(String errorDescription) {
                                                                            SetPersonalizedFlag(true);
                                                                            consentChecked = true;
                                                                            consentUnknown = false;
                                                                            consentRequested = true;
                                                                        }

                                                                        @Override
                                                                        public void c() {
                                                                            consentForm.n();
                                                                        }

                                                                        @Override
                                                                        public void d() {
                                                                        }
                                                                    };
                                                                    consentForm = new ConsentForm.Builder(context, privacyUrl)
                                                                            .withListener(formListener)
                                                                            .k()
                                                                            .j()
                                                                            .h()
                                                                            .g();
                                                                    // The form finishes the consent flow itself
                                                                    if (consentForm != null && consentUnknown == true) {
                                                                        // Returning here skips the flags set after the if.
                                                                        // The form's close or error callback sets them
                                                                        // instead.
                                                                        consentForm.m();
                                                                        return;
                                                                    }
                                                                }
                                                                else
                                                                {
                                                                    // When h() is false, personalized ads are turned on
                                                                    // without showing a form.
                                                                    inEeaOrUnknown = false;
                                                                    SetPersonalizedFlag(true);
                                                                }
                                                                // This is reached for a known status, or when the
                                                                // form was not shown. In either case the check is
                                                                // marked done.
                                                                consentChecked = true;
                                                                consentRequested = true;
                                                            }
                                                        });
                                                   }
                                                }
                                                else
                                                {
                                                    iROn = new Random().nextInt();
                                                }
                                            }
                                        }
                                    );
                                }
                                else
                                {
                                    iROn = new Random().nextInt();
                                }
                            }
                        }
                    );
                }
                else
                {
                    int responseCode = billingResult.a();
                    iROn = new Random().nextInt();
                }
            }
            @Override
            public void onBillingServiceDisconnected()
            {
                int iROn = new Random().nextInt();
            }
        });

        // LevelStats is set up before the meshes and sound are loaded, well before onResume calls
        // restore.
        LevelStats.init();

        // Each mesh is found by resource name through getIdentifier. A byte array is sized by
        // available() and filled with one read. An IOException jumps to the empty catch, so the
        // resources after the failing one are skipped and their fields are left as they were.
        try {
            byte[] data;
            byte[] buffer;
            inputStream = getResources().openRawResource(getResources().getIdentifier("block", "raw", getPackageName()));
            // The array is stored in MeshLibrary before it is filled. Because it is the same
            // object, the read still lands in the stored field.
            data = new byte[inputStream.available()];
            MeshLibrary.blockData = data;
            inputStream.read(data);

            inputStream = getResources().openRawResource(getResources().getIdentifier("booster", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.tokenData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("fence", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.sentryData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("statur", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.switchHighData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("palm", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.switchLowData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("ice", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.switchNoneData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("sting_block_b", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.crateData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("sting_block_y", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.coinData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("sting_ball_y", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.arrowData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("sting_ball_r", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.arrowAltData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("player_1", "raw", getPackageName()));
            // playerData, gumbelData, sliderData, rollerData and droneData must already be allocated with
            // at least 4, 6, 2, 2 and 4 slots for these indexed stores.
            MeshLibrary.playerData[0] = new byte[inputStream.available()];
            // Indexed entries follow the same pattern, but the array is created directly in its
            // slot, with no local buffer.
            inputStream.read(MeshLibrary.playerData[0]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("player_2", "raw", getPackageName()));
            MeshLibrary.playerData[1] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.playerData[1]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("player_3", "raw", getPackageName()));
            MeshLibrary.playerData[2] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.playerData[2]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("player_4", "raw", getPackageName()));
            MeshLibrary.playerData[3] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.playerData[3]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_alone", "raw", getPackageName()));
            MeshLibrary.gumbelData[0] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[0]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_pickup", "raw", getPackageName()));
            MeshLibrary.gumbelData[1] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[1]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_head", "raw", getPackageName()));
            MeshLibrary.gumbelData[2] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[2]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_enemy", "raw", getPackageName()));
            MeshLibrary.gumbelData[3] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[3]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_destroy", "raw", getPackageName()));
            MeshLibrary.gumbelData[4] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[4]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("gumbel_teleport", "raw", getPackageName()));
            MeshLibrary.gumbelData[5] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.gumbelData[5]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("daemon", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.pushBoxData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("carton1", "raw", getPackageName()));
            MeshLibrary.sliderData[0] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.sliderData[0]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("carton2", "raw", getPackageName()));
            MeshLibrary.sliderData[1] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.sliderData[1]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("jellyfish1", "raw", getPackageName()));
            MeshLibrary.rollerData[0] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.rollerData[0]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("jellyfish2", "raw", getPackageName()));
            MeshLibrary.rollerData[1] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.rollerData[1]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("screamer1", "raw", getPackageName()));
            MeshLibrary.droneData[0] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.droneData[0]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("screamer2", "raw", getPackageName()));
            MeshLibrary.droneData[1] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.droneData[1]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("screamer3", "raw", getPackageName()));
            MeshLibrary.droneData[2] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.droneData[2]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("screamer4", "raw", getPackageName()));
            MeshLibrary.droneData[3] = new byte[inputStream.available()];
            inputStream.read(MeshLibrary.droneData[3]);

            inputStream = getResources().openRawResource(getResources().getIdentifier("ufo", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.spinnerData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("cannon", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.pickupData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("vase", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.gateData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("vulcan", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.beaconData = buffer;
            inputStream.read(buffer);

            inputStream = getResources().openRawResource(getResources().getIdentifier("lock", "raw", getPackageName()));
            buffer = new byte[inputStream.available()];
            MeshLibrary.lockData = buffer;
            inputStream.read(buffer);

            inputStream.close();
        } catch (IOException e) {
        }

        // Close the app when it runs under a different package name
        if (!context.getPackageName().equals("com.selnodex.gumbelmon")) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).finishAndRemoveTask();
                }
            });
        }

        // soundsLoaded stays false until Initialize has queued the remaining effects on the
        // background thread.
        GameScene.soundsLoaded = false;
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The sound pool and its load listener are built only on API level 21 and above. The load
        // calls below use soundPool in every case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            SoundPool.Builder builder = new SoundPool.Builder();
            // At most 15 effects can play at the same time. Further plays are limited by the pool.
            builder.setAudioAttributes(audioAttributes).setMaxStreams(15);
            soundPool = builder.build();
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // A status of 0 means the sample decoded. SoundEffect.loaded is indexed by
                    // sample id, so it needs a slot for each id the pool returns across all 46
                    // loads in Setup and Initialize.
                    if (status == 0) SoundEffect.loaded[sampleId] = true;
                }
            });
        }
        // The same field now holds media and music attributes, so music plays as media while
        // effects use the game attributes above.
        audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // Five tracks are created: menu music, three level tracks and finish music. Each gets its
        // own float argument, and its player is attached below.
        MusicTrack.menuMusic = new MusicTrack(0.8f);
        MusicTrack.levelMusic = new MusicTrack[3];
        MusicTrack.levelMusic[0] = new MusicTrack(0.8f);
        MusicTrack.levelMusic[1] = new MusicTrack(1.25f);
        MusicTrack.levelMusic[2] = new MusicTrack(0.6f);
        MusicTrack.finishMusic = new MusicTrack(0.6f);
        // Each MediaPlayer gets its own new audio session id from the audio manager.
        MusicTrack.menuMusic.player = MediaPlayer.create(this, R.raw.sound_menu, audioAttributes, audioManager.generateAudioSessionId());
        MusicTrack.levelMusic[0].player = MediaPlayer.create(this, R.raw.sound_chapter_1, audioAttributes, audioManager.generateAudioSessionId());
        MusicTrack.levelMusic[1].player = MediaPlayer.create(this, R.raw.sound_chapter_2, audioAttributes, audioManager.generateAudioSessionId());
        MusicTrack.levelMusic[2].player = MediaPlayer.create(this, R.raw.sound_chapter_3, audioAttributes, audioManager.generateAudioSessionId());
        MusicTrack.finishMusic.player = MediaPlayer.create(this, R.raw.sound_finish_level, audioAttributes, audioManager.generateAudioSessionId());
        // These four effects load on the main thread before Initialize starts. Select is what
        // onBackPressed plays.
        SoundEffect.select.setSoundId(soundPool.load(this, R.raw.sound_select, 1));
        SoundEffect.selectLocked.setSoundId(soundPool.load(this, R.raw.sound_select_locked, 1));
        SoundEffect.gumbelPickup.setSoundId(soundPool.load(this, R.raw.sound_gumbel_pickup, 1));
        SoundEffect.gumbelLiftoff.setSoundId(soundPool.load(this, R.raw.sound_gumbel_liftoff, 1));
        // SoundManager.init runs after the tracks and the first effects are in place.
        SoundManager.init();
    }

    /**
     * Loads one interstitial into interstitialAd. Dismissal or a failure to show clears the slot
     * and starts the next load, so a loaded ad is normally waiting after the first success.
     */
    public static void LoadInterstitial() {
        interstitialLoading = true;

        AdRequest.Builder builder = new AdRequest.Builder();
        // When personalized ads are off, the "npa" extra set to "1" asks AdMob for
        // non-personalized ads. The same block appears in each Load method.
        if (personalizedAds == false) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        InterstitialAd.load(context, context.getString(R.string.ad_interstitial_id), adRequest, new InterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(InterstitialAd ad)
            {
                // The full-screen callback is attached before the ad is stored, so it is in place
                // whenever ShowInterstitial can show this ad.
                ad.setFullScreenContentCallback(new FullScreenContentCallback()
                {
                    @Override
                    public void onAdDismissedFullScreenContent()
                    {
                        // A dismissal and the show failure do the same work: drop the used ad, start the
                        // next load, and move a waiting ShowAd step on to Finish.
                        interstitialAd = null;
                        interstitialShowing = false;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        // The next ad starts loading right away. A waiting ShowAd step then moves
                        // to Finish, so the game does not wait for that load.
                        LoadInterstitial();
                        if (GameRenderer.gameStep == GameRenderer.GameStep.ShowAd)
                            GameRenderer.gameStep = GameRenderer.GameStep.Finish;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        interstitialAd = null;
                        interstitialShowing = false;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        LoadInterstitial();
                        if (GameRenderer.gameStep == GameRenderer.GameStep.ShowAd)
                            GameRenderer.gameStep = GameRenderer.GameStep.Finish;
                    }
                });
                interstitialAd = ad;
                interstitialLoading = false;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode)
            {
                // A failed load is not retried here. A later ShowInterstitial, or onResume after
                // the network comes back, starts another one.
                interstitialAd = null;
                interstitialLoading = false;
            }
        });
    }

    /**
     * Returns true once a show has been posted to the UI thread, and the ad callbacks then move
     * ShowAd on. Without an ad it starts a load unless one is running. It also ends a pending
     * ShowAd step at once with enabled, so the game does not wait.
     */
    public static boolean ShowInterstitial() {
        if (interstitialAd != null) {
            interstitialShown = true;
            interstitialShowing = true;
            if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The Runnable reads interstitialAd when it runs on the UI thread, not when it
                    // is posted.
                    interstitialAd.show((Activity) context);
                }
            });
            return true;
        } else if (!interstitialLoading) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadInterstitial();
                }
            });
        }
        // This is reached only when no ad was ready. If a load was already running, none is
        // started here.
        if (GameRenderer.gameStep == GameRenderer.GameStep.ShowAd)
        {
            SoundEffect.enabled.play();
            GameRenderer.gameStep = GameRenderer.GameStep.Finish;
        }
        return false;
    }

    /**
     * Works like LoadInterstitial for the first rewarded slot. A dismissal also starts delayTimer
     * for 4000 ms, and rewardedAdShowing is cleared after the reload is queued.
     */
    public static void LoadRewardedVideoAd() {
        rewardedAdLoading = true;

        AdRequest.Builder builder = new AdRequest.Builder();
        if (personalizedAds == false) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        RewardedAd.load(context, context.getString(R.string.ad_rewarded_video_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                rewardedAd = null;
                rewardedAdLoading = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad)
            {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd = null;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        LoadRewardedVideoAd();
                        // The timer starts on dismissal and on a failure to show.
                        // ShowRewardedVideoAd reset it before the ad opened.
                        delayTimer.start(4000L);
                        rewardedAdShowing = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        rewardedAd = null;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        LoadRewardedVideoAd();
                        delayTimer.start(4000L);
                        rewardedAdShowing = false;
                   }
                });
                // The load flag is cleared only after the ad and its callback are in place, so
                // ShowRewardedVideoAd never sees a null ad with the flag cleared.
                rewardedAd = ad;
                rewardedAdLoading = false;
            }
        });
    }

    /**
     * With an ad ready, the level restarts, the screen switches to Menu_Game and the timer resets
     * before the ad shows. The reward is set only if the user earns it. Returns true once the show
     * is posted; otherwise it starts a load when none is running and returns false.
     */
    public static boolean ShowRewardedVideoAd() {
        if (rewardedAd != null) {
            rewardedAdShowing = true;
            if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            // The level is already restarted before the ad appears, so a failed show still leaves
            // the new level in place.
            GameRenderer.startLevel();
            GameScene.screen = GameScene.Screen.Menu_Game;
            delayTimer.reset();
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd.show((Activity) context, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // Sets the level reward and closes the popup. These run on the UI
                            // thread from the ad's reward listener.
                            LevelStats.reward.set(true);
                            LevelStats.setPopupOpen(false);
                        }
                    });
                }
            });
            return true;
        } else if(!rewardedAdLoading) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadRewardedVideoAd();
                }
            });
        }
        return false;
    }

    /**
     * The second rewarded slot. Unlike the first, its dismissal starts no timer; it only reloads
     * and clears rewardedAdShowing.
     */
    public static void LoadRewardedVideoAd2() {
        rewardedAd2Loading = true;

        AdRequest.Builder builder = new AdRequest.Builder();
        if (personalizedAds == false) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        RewardedAd.load(context, context.getString(R.string.ad_rewarded_video2_id), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                rewardedAd2 = null;
                rewardedAd2Loading = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        rewardedAd2 = null;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        LoadRewardedVideoAd2();
                        // rewardedAdShowing is shared with the first slot, so closing either ad
                        // clears it.
                        rewardedAdShowing = false;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError)
                    {
                        rewardedAd2 = null;
                        if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

                        LoadRewardedVideoAd2();
                        rewardedAdShowing = false;
                    }
                });
                rewardedAd2 = ad;
                rewardedAd2Loading = false;
            }
        });
    }

    /**
     * Unlike the first slot, this one changes no level or screen before the show. Only an earned
     * reward updates the world and revives the player.
     */
    public static boolean ShowRewardedVideoAd2() {
        if (rewardedAd2 != null) {
            rewardedAdShowing = true;
            if (SoundManager.muted) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardedAd2.show((Activity) context, new OnUserEarnedRewardListener() {
                        @Override
                        public void onUserEarnedReward(RewardItem rewardItem) {
                            // The world is updated with false before revived is set, both in
                            // reward order on the UI thread.
                            GameScene.updateWorld(false);
                            GameScene.player.revived.set(true);
                        }
                    });
                }
            });
            return true;
        } else if(!rewardedAd2Loading) {
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadRewardedVideoAd2();
                }
            });
        }
        return false;
    }

    private static void Toss(final Exception exception, String tag) {
        if (exception instanceof ApiException) {
            ((ApiException) exception).getStatusCode();
        }
    }

    /**
     * Fetches review info on the UI thread and stores it only on success. A failure leaves
     * reviewInfo as it was, which is null after a launch, so LaunchReviewFlow then does nothing.
     */
    public static void RequestReviewInfo() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new manager is created on each request, and LaunchReviewFlow uses whichever
                // one was stored last.
                reviewManager = ReviewManagerFactory.create(context);
                com.google.android.play.core.tasks.Task request = reviewManager.requestReviewFlow();
                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        reviewInfo = (ReviewInfo) task.getResult();
                    }
                });
            }
        });
    }

    /**
     * Shows the in-app review once per stored ReviewInfo. Without both a manager and info, it
     * returns at once and the game step is not changed.
     */
    public static void LaunchReviewFlow() {
        if (reviewManager == null || reviewInfo == null) {
            return;
        }

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                com.google.android.play.core.tasks.Task flow = reviewManager.launchReviewFlow((Activity) context, reviewInfo);
                reviewInfo = null; // one prompt per fetched review info
                flow.addOnCompleteListener(task -> {
                    // This runs on completion whether or not the review was shown. It plays
                    // enabled and moves the game step to Finish.
                    SoundEffect.enabled.play();
                    GameRenderer.gameStep = GameRenderer.GameStep.Finish;
                });
            }
        });
    }

    /**
     * Returns true when the active network is connected, connecting, or in the BLOCKED state. When
     * offline and showDialog is true, a dialog naming feature is shown, but only when none is
     * already open. isSilentRegistering is not read.
     */
    public static boolean IsNetworkAvailable(String feature, boolean showDialog, boolean isSilentRegistering) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This local variable hides the static sign-in flag of the same name. The method never
        // changes that field.
        boolean connected = false;
        if (conMgr != null) {
            NetworkInfo info = conMgr.getActiveNetworkInfo();
            // A null active network or no connectivity service counts as offline.
            connected = (info != null && (info.isConnectedOrConnecting() || info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED));
        }

        if (!connected) {
            // networkDialogShown stops a second dialog until one of its buttons clears the flag
            // again.
            if (showDialog && !networkDialogShown) {
                networkDialogShown = true;
                // Effect streams are paused while the dialog is up. Neither button resumes them
                // here.
                SoundManager.SoundEffect.pauseStreams();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("You need internet connection for " + feature + ". Please turn on mobile network or Wi-Fi in Settings.")
                        .setTitle("Unable to connect!")
                        .setIcon(R.mipmap.ic_gumbel_2)
                        .setCancelable(false)
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                networkDialogShown = false;
                            }
                        })
                        .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Opens the system wireless settings from the activity held in
                                // context.
                                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                                ((Activity) context).startActivity(intent);
                                networkDialogShown = false;
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Must run on a thread that can show toasts, since it calls Toast.makeText directly. onResume
     * calls it from the main thread.
     */
    public static void ShowToast(String message, int duration) {
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    private static void SetPersonalizedFlag(boolean state){
        personalizedAds = state;
        SharedPreferences sharedPref = ((Activity) context).getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Written as "Pads", which Setup reads back on the next launch, defaulting to true.
        editor.putBoolean("Pads", personalizedAds);
        editor.apply();
    }

    /**
     * On the first connect of a session, the loaded and ready flags are cleared so data reloads
     * for this account. The Play Games clients are then rebuilt, and after the player lookup the
     * save game, achievements and leaderboards load in that order.
     */
    private static void OnConnected(GoogleSignInAccount googleSignInAccount) {
        Log.d(TAG, "onConnected(): connected to Google APIs");

        if (!connected)
        {
            LevelStats.loaded = false;
            Achievements.loaded = false;
            Achievements.enabled = false;
            LeaderboardSubmitter.ready = false;
            LeaderboardSubmitter.active = false;
            connected = true;
        }
        gamesClient = Games.getGamesClient(context, googleSignInAccount);
        // Play Games popups are drawn over the GL view, which this looks up through context.
        gamesClient.setViewForPopups(((Activity) context).findViewById(R.id.openGLView));
        achievementsClient = Games.getAchievementsClient(context, googleSignInAccount);
        leaderboardsClient = Games.getLeaderboardsClient(context, googleSignInAccount);
        playersClient = Games.getPlayersClient(context, googleSignInAccount);
        snapshotsClient = Games.getSnapshotsClient(context, googleSignInAccount);

        // A failed player lookup disconnects. A successful one stores the player id and, unless a
        // save was already requested, loads data.
        playersClient.getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    playerId = task.getResult().getPlayerId();
                    // saveGameRequested stays true until OnDisconnected, so repeated connects in
                    // one session open the snapshot only once.
                    if (!saveGameRequested)
                    {
                        if (!LevelStats.loaded) {
                            saveGameRequested = true;
                            // Opens the "SaveGame" snapshot with createIfNotFound true and
                            // conflict policy 3. LevelStats.load runs in the completion listener,
                            // after saveGame is set.
                            snapshotsClient.open("SaveGame", true, 3).addOnCompleteListener(new OnCompleteListener<SnapshotsClient.DataOrConflict<Snapshot>>()
                            {
                                @Override
                                public void onComplete(Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                                    // A failed open leaves saveGame null, and LevelStats.load
                                    // still runs, so the stats load without a snapshot.
                                    saveGame = task.isSuccessful() ? task.getResult().getData() : null;
                                    LevelStats.load();
                                    if (!Achievements.loaded)
                                        Achievements.initAchievements();
                                    if (!LeaderboardSubmitter.ready)
                                        LeaderboardSubmitter.init();
                                }
                            });
                        } else {
                            // With level stats already loaded, only achievements and leaderboards
                            // that are not yet ready are set up.
                            if (!Achievements.loaded)
                                Achievements.initAchievements();
                            if (!LeaderboardSubmitter.ready)
                                LeaderboardSubmitter.init();
                        }
                    }
                } else {
                    Exception exception = task.getException();
                    Toss(exception, "Player Exception");
                    OnDisconnected();
                }
            }
        });
    }

    /**
     * Opens the achievements screen with request code 5001, which matches neither branch in
     * onActivityResult. Without a client it calls OnDisconnected, which also loads local data.
     */
    public static void ShowAchievements()
    {
        if (achievementsClient != null) {
                achievementsClient.getAchievementsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ((Activity) context).startActivityForResult(intent, 5001);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Toss(exception, "Achievements Exception");
                    }
                });
        } else
            OnDisconnected();
    }

    /**
     * Same pattern as ShowAchievements, but for the list of all leaderboards.
     */
    public static void ShowLeaderboards()
    {
        if (leaderboardsClient != null) {
                leaderboardsClient.getAllLeaderboardsIntent().addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        ((Activity) context).startActivityForResult(intent, 5001);
                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception exception) {
                        Toss(exception, "Leaderboards Exception");
                    }
                });
        } else
            OnDisconnected();
    }

    /**
     * Tries a sign-in without UI. Success connects. An internal error retries up to five times.
     * Any other failure disconnects, turns sign-in off for this session and, on a network error,
     * shows the network dialog.
     */
    private static void SignInSilently() {
        Log.d(TAG, "signInSilently()");
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(((Activity) context),
                new OnCompleteListener<GoogleSignInAccount>() {
                    @Override
                    public void onComplete(Task<GoogleSignInAccount> task) {
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInSilently(): success");
                            OnConnected(task.getResult());
                            signInAttempted = true;
                            signInRetries = 0;
                        } else {
                            try {
                                // If getResult does not throw, the failure is still handled as a
                                // disconnect with sign-in turned off. A thrown ApiException goes
                                // to the catch block.
                                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);
                                OnDisconnected();
                                signInAttempted = true;
                                googleSignInAllowed = false;
                                signInRetries = 0;
                            } catch (ApiException e) {
                                // Retry a few times on an internal error
                                if (e.getStatusCode() == CommonStatusCodes.INTERNAL_ERROR && signInRetries < 5) {
                                    // The count is checked before it is raised, so failures at
                                    // counts 0 to 4 retry. That makes at most five retries, and
                                    // the sixth internal error in a row falls through to
                                    // disconnect.
                                    signInRetries++;
                                    SignInSilently();
                                    return;
                                }

                                // A network error also runs the network check with its dialog.
                                if (e.getStatusCode() == CommonStatusCodes.NETWORK_ERROR) {
                                    // This stores the new network state, so the next onResume with
                                    // a connection sees a change from offline to online and
                                    // reloads ads.
                                    networkAvailable = IsNetworkAvailable("the Google Play Games Services", true, true);
                                }
                                // Sign-in is turned off only in memory here. Unlike the 12501 case
                                // in onActivityResult, the refusal is not stored.
                                OnDisconnected();
                                signInAttempted = true;
                                googleSignInAllowed = false;
                                signInRetries = 0;
                            }
                        }
                    }
                });
    }

    /**
     * Checks whether the sign-in library still holds an account for this device. Setup and
     * onResume use this to choose their sign-in path.
     */
    public static boolean IsSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(context) != null;
    }

    /**
     * The first call after a connect drops all Play Games clients, resets scene and renderer state
     * and returns to the start screen. Every call then loads any local stats, achievements or
     * leaderboards not yet loaded. For example, at startup with connected false, only the loads
     * run.
     */
    private static void OnDisconnected() {
        Log.d(TAG, "onDisconnected()");

        if (connected)
        {
            connected = false;
            achievementsClient = null;
            leaderboardsClient = null;
            playersClient = null;
            gamesClient = null;
            snapshotsClient = null;
            playerId = null;
            saveGame = null;
            LevelStats.loaded = false;
            Achievements.loaded = false;
            Achievements.enabled = false;
            LeaderboardSubmitter.ready = false;
            LeaderboardSubmitter.active = false;
            saveGameRequested = false;
            GameRenderer.resetFlags();
            OpenGLView.TouchPointer.cancelAll();
            GameScene.servicesReady = false;
            GameScene.levelId.set(0);
            GameScene.theme.set(0);
            GameScene.pickupType = 0;

            // Sounds stop unless the game is on the main menu. Resuming all sounds after the
            // switch to the start screen brings back the playback that stays active there.
            if (GameScene.screen != GameScene.Screen.Start_Screen)
            {
                if (GameScene.screen != GameScene.Screen.Menu_Main)
                    SoundManager.stopAll();
                GameScene.screen = GameScene.Screen.Start_Screen;
                SoundManager.resumeAll();
            }
        }
        // These loads run whether or not a session ended, so offline play still gets stats,
        // achievements and leaderboards.
        if (!LevelStats.loaded)
            LevelStats.load();
        if (!Achievements.loaded)
            Achievements.initAchievements();
        if (!LeaderboardSubmitter.ready)
            LeaderboardSubmitter.init();
    }

    /**
     * Opens the interactive sign-in screen. The result comes back to onActivityResult under
     * RC_SIGN_IN.
     */
    public static void SignInUser() {
        ((Activity) context).startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call comes first, so the base activity also sees every result before the
        // request code is checked here.
        super.onActivityResult(requestCode, resultCode, data);
        // On success the account goes to OnConnected. On failure the game disconnects, and then
        // the status code decides between the network dialog, storing the refusal, or nothing
        // more.
        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount signedInAccount =
                        task.getResult(ApiException.class);
                OnConnected(signedInAccount);
                signInAttempted = true;
            } catch (ApiException e) {
                // Disconnect runs before the flags are set, so signInStarting is false and the
                // attempt is recorded for the next onResume.
                OnDisconnected();
                signInStarting = false;
                signInAttempted = true;
                // Sign-in-required and network errors show the network dialog only when the device
                // is really offline. The stored sign-in choice is left unchanged.
                if (e.getStatusCode() == CommonStatusCodes.SIGN_IN_REQUIRED || e.getStatusCode() == CommonStatusCodes.NETWORK_ERROR)
                {
                    IsNetworkAvailable("the Google Play Games Services", true, true);
                }
                else if (e.getStatusCode() == 12501)
                {
                    // Only code 12501 stores the refusal, so later launches do not try sign-in
                    // again. Sign-in-required and network errors only run the network check with its dialog.
                    googleSignInAllowed = false;
                    SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPref.edit();
                    editor.putBoolean("mGoogleSignInAllowed", googleSignInAllowed);
                    editor.apply();
                }
            }
        }
        else if (requestCode == RC_SAVED_GAMES)
        {
            // Results with no data intent are ignored. Otherwise the intent is checked for
            // existing snapshot metadata or a request for a new snapshot.
            if (data != null)
            {
                if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_METADATA"))
                {
                    SnapshotMetadata metadata = data.getParcelableExtra("com.google.android.gms.games.SNAPSHOT_METADATA");
                    String currentSaveName = metadata.getUniqueName();
                }
                else if (data.hasExtra("com.google.android.gms.games.SNAPSHOT_NEW"))
                {
                    String unique = new BigInteger(281, new Random()).toString(13);
                    String uniqueName = new StringBuilder().append("snapshotTemp-").append(unique).toString();
                }
            }
        }
    }
}
