/*
 * Drives the game through its HUD and menus under Robolectric in landscape. Touches land on
 * GameRenderer's private control rectangles, frames advance through Play, and results are read
 * from the statics of Game, SoundManager, LevelStats and MainActivity and from Robolectric shadows
 * for sounds, toasts and started activities. The helpers build on each other: menu() reaches the
 * main menu with the tutorial skipped, startLevel0() starts level 0 and waits for the landing, and
 * finishLevel0() walks level 0's route to the hole. The @Before method resets sign-in, connection
 * and mute, which are static and would otherwise carry over between tests.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.render.LevelStats;

/** The HUD, menus and touch layer, driven by touches through OpenGLView as the launcher does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class GameRendererTest {
    @Before
    public void signedOut() {
        // Every test starts signed out; tests that need an account set one themselves.
        GoogleSignIn.setLastSignedInAccount(null);
        MainActivity.connected = false;
        SoundManager.muted = false;
    }

    /** Taps the centre of one of GameRenderer's control rectangles, laid out for this screen. */
    private static void tap(String control) throws Exception {
        // The name must match a static float[] field of GameRenderer; a misspelled name throws
        // NoSuchFieldException.
        Field field = GameRenderer.class.getDeclaredField(control);
        field.setAccessible(true);
        float[] rect = (float[]) field.get(null);
        Play.tap(rect[0], rect[1]);
    }

    private static boolean playing(SoundManager.MusicTrack track) {
        return track.player.isPlaying();
    }

    private static String cell() {
        // Gives "row,col". Columns are negative along the map, so level 0's start reads "1,-1".
        return Game.player.tile.row + "," + Game.player.tile.col;
    }

    private static int played(int sound) {
        // Counts every playback of this raw resource recorded by the shadow SoundPool since the
        // game started.
        return shadowOf(MainActivity.soundPool).getResourcePlaybacks(sound).size();
    }

    /** Walks level 0's route to the hole and waits for the finish screen. */
    private static void finishLevel0() throws Exception {
        // Each tap is given 40 frames so the move finishes before the next one. After the last
        // step, up to 900 frames are run until the screen leaves Run.
        for (String step : new String[] {"RIGHT", "RIGHT", "UP", "UP"}) {
            tap(step);
            Play.frames(40);
        }
        for (int i = 0; i < 900 && Game.screen == Game.Screen.Run; i++)
            Play.frames(1);
        assertSame(Game.Screen.Finish_Level, Game.screen);
    }

    /** Starts the game and goes on from the start screen to the main menu, tutorial done. */
    private static void menu() throws Exception {
        Play.start();
        // Cleared so that PLAY starts the selected level rather than the tutorial, level 72.
        Game.tutorialPending = false;
        Play.frames(10);
        // Once start-up is done, any tap leaves the start screen for the main menu.
        Play.tap(10, 10);
        Game.levelId.set(0);
    }

    /** From the main menu to level 0, landed and ready for input. */
    private static void startLevel0() throws Exception {
        menu();
        tap("PLAY");
        assertSame(Game.Screen.Run, Game.screen);
        // Sixty frames let the player land before the test sends input.
        Play.frames(60);
    }

    @Test
    public void startScreenLeavesForTheMenuOnlyOnceStartUpIsDone() throws Exception {
        Play.start();
        MainActivity.mobileAdsInitialized = false;
        LevelStats.loaded = false;
        // While ads and level stats are not ready, a tap is ignored and the menu step stays at 0.
        Play.tap(200, 100);
        assertEquals(0, Game.menuStep);
        assertSame(Game.Screen.Start_Screen, Game.screen);

        MainActivity.mobileAdsInitialized = true;
        LevelStats.loaded = true;
        // With both ready, ten frames are enough to reach step 5, and only then does a tap open
        // the main menu.
        Play.frames(10);
        assertEquals(5, Game.menuStep);
        Play.tap(200, 100);
        assertSame(Game.Screen.Menu_Main, Game.screen);
    }

    @Test
    public void arrowsChooseALevelAndItsWorldAndPlayStartsIt() throws Exception {
        menu();
        Game.levelId.set(23);
        // NEXT takes 23 to 24, which moves into theme 24 / 24 = 1. Two PREVs then take 24 to 22,
        // back in theme 0. Each arrow plays its own page-turn sound exactly once.
        tap("NEXT");
        assertEquals(24, Game.levelId.get());
        assertEquals(1, Game.theme.get());
        assertEquals(1, played(R.raw.sound_page_turnover_right));
        tap("PREV");
        tap("PREV");
        assertEquals(22, Game.levelId.get());
        assertEquals(0, Game.theme.get());
        assertEquals(2, played(R.raw.sound_page_turnover_left));

        Game.levelId.set(0);
        tap("PLAY");
        assertSame(Game.Screen.Run, Game.screen);
        assertEquals("1,-1", cell());
    }

    @Test
    public void aLockedLevelRefusesToStart() throws Exception {
        menu();
        // PREV from level 0 wraps around to 71, which is still locked, so PLAY leaves the menu up.
        tap("PREV");
        assertEquals(71, Game.levelId.get());
        assertTrue(LevelStats.isLocked(71));
        tap("PLAY");
        assertSame(Game.Screen.Menu_Main, Game.screen);
    }

    @Test
    public void thePadMovesThePlayerOneCellPerTapButNotIntoAWall() throws Exception {
        startLevel0();
        assertEquals("1,-1", cell());
        // From the start cell, LEFT and DOWN run into walls and the cell is unchanged. RIGHT
        // raises the row by one and UP lowers the column by one.
        tap("LEFT");
        tap("DOWN");
        Play.frames(40);
        assertEquals("1,-1", cell());
        tap("RIGHT");
        Play.frames(40);
        assertEquals("2,-1", cell());
        tap("UP");
        Play.frames(40);
        assertEquals("2,-2", cell());
    }

    @Test
    public void theShotSendsAPuffFlying() throws Exception {
        startLevel0();
        Play.frames(150); // the level's first shot waits out a cooldown
        tap("SHOT");
        Puff puff = null;
        // Picks the last unfinished puff in the pool. Its z must fall within three frames, since
        // the shot sends it toward negative z.
        for (Puff p : Game.puffs)
            if (p != null && !p.finished) puff = p;
        float z = puff.position.z;
        Play.frames(3);
        assertTrue(puff.position.z < z);
    }

    @Test
    public void pauseResumeRestartAndLeave() throws Exception {
        startLevel0();
        tap("PAUSE");
        assertSame(Game.Screen.Menu_Game, Game.screen);
        tap("RESUME");
        assertSame(Game.Screen.Run, Game.screen);
        // Back toggles between Run and the pause menu, and the new screen shows after one frame.
        Play.back();
        Play.frames(1);
        assertSame(Game.Screen.Menu_Game, Game.screen);
        Play.back();
        Play.frames(1);
        assertSame(Game.Screen.Run, Game.screen);

        tap("RIGHT");
        Play.frames(40);
        assertEquals("2,-1", cell());
        tap("PAUSE");
        // Restart puts the player back on the start cell and shows no interstitial.
        tap("RESTART");
        assertSame(Game.Screen.Run, Game.screen);
        assertEquals("1,-1", cell());
        assertFalse(MainActivity.interstitialShown);

        tap("PAUSE");
        // Leaving starts the menu music and stops level 0's music; PLAY swaps the two back.
        tap("LEAVE");
        assertSame(Game.Screen.Menu_Main, Game.screen);
        assertTrue(playing(SoundManager.MusicTrack.menuMusic));
        assertFalse(playing(SoundManager.MusicTrack.levelMusic[0]));
        tap("PLAY");
        assertTrue(playing(SoundManager.MusicTrack.levelMusic[0]));
        assertFalse(playing(SoundManager.MusicTrack.menuMusic));
    }

    @Test
    public void leavingTheTutorialLetsPlayStartItAgain() throws Exception {
        menu();
        Game.tutorialPending = true;
        tap("PLAY");
        // The tutorial is level 72, past the normal 0–71. Leaving it resets levelId to 0, and
        // because tutorialPending stays set, PLAY starts the tutorial again.
        assertEquals(72, Game.levelId.get());
        tap("PAUSE");
        tap("LEAVE");
        assertEquals(0, Game.levelId.get());
        tap("PLAY");
        assertSame(Game.Screen.Run, Game.screen);
        assertEquals(72, Game.levelId.get());
    }

    @Test
    public void finishingALevelRecordsItShowsTheAdAndChoosesTheNextUnlockedLevel() throws Exception {
        startLevel0();
        // The current ad object is kept so the test can check that finishing the level replaces
        // it.
        Object ad = MainActivity.interstitialAd;
        finishLevel0();
        assertTrue(LevelStats.isCompleted(0));
        assertNotSame(ad, MainActivity.interstitialAd);
        assertSame(GameRenderer.GameStep.Finish, GameRenderer.gameStep);
        assertTrue(playing(SoundManager.MusicTrack.finishMusic));

        // A quick finish earns all three stars: each flies into its slot and lands.
        Play.frames(150);
        for (int sound : new int[] {R.raw.sound_symbol_fly_left, R.raw.sound_symbol_fly_middle, R.raw.sound_symbol_fly_right, R.raw.sound_level_completed})
            assertEquals(1, played(sound));
        assertEquals(3, played(R.raw.sound_symbol_land));
        assertEquals(0, played(R.raw.sound_cross_firstline));

        // Tapping the finish screen returns to the menu and stops the finish music. It also
        // selects level 1, which the finish has unlocked.
        Play.tap(200, 100);
        assertSame(Game.Screen.Menu_Main, Game.screen);
        assertFalse(playing(SoundManager.MusicTrack.finishMusic));
        assertEquals(1, Game.levelId.get());
        assertFalse(LevelStats.isLocked(1));
    }

    @Test
    public void aFinishPastTheClockIsCappedAtTooSlowWithOneStarAndThanksForTheRating() throws Exception {
        // A signed-in account is needed so that achievementsClient can record the unlock.
        GoogleSignIn.setLastSignedInAccount("slow");
        startLevel0();
        MainActivity.adsEnabled = false;
        // With ads off, the review info is fetched before the finish so that the rating prompt can
        // replace the ad.
        MainActivity.RequestReviewInfo();
        Play.frames(1);
        // A large negative timer makes the finish count as past the clock.
        Game.levelTimer.set(-3600 * 60);
        finishLevel0();
        assertTrue(MainActivity.achievementsClient.isUnlocked(MainActivity.context.getString(R.string.achievement_too_slow)));

        // The launcher answers the rating prompt; the thanks show when the game comes back.
        Play.frames(150);
        assertEquals("Thank you for your rating! =D", ShadowToast.getTextOfLatestToast());
        assertNull(MainActivity.reviewInfo); // one prompt per fetched review info
        // One star flies in on the left, the middle never does, and both cross sounds play twice.
        assertEquals(1, played(R.raw.sound_symbol_fly_left));
        assertEquals(0, played(R.raw.sound_symbol_fly_middle));
        assertEquals(2, played(R.raw.sound_cross_firstline));
        assertEquals(2, played(R.raw.sound_cross_lastline));
        assertEquals(1, played(R.raw.sound_level_completed));
        // adsEnabled is static, so it is restored for later tests.
        MainActivity.adsEnabled = true;
    }

    @Test
    public void menuControlsReachTheirMainActivityCalls() throws Exception {
        GoogleSignIn.setLastSignedInAccount("player");
        menu();
        while (shadowOf(Play.activity).getNextStartedActivity() != null) ;
        tap("ACHIEVEMENTS");
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(Play.activity).getNextStartedActivity().getAction());
        tap("LEADERBOARDS");
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", shadowOf(Play.activity).getNextStartedActivity().getAction());
        tap("SOUND");
        assertTrue(SoundManager.muted);
        tap("SOUND");
        assertFalse(SoundManager.muted);

        // Signing out first makes SIGN_IN launch the sign-in intent.
        GoogleSignIn.setLastSignedInAccount(null);
        tap("SIGN_IN");
        assertEquals("com.google.android.gms.auth.GOOGLE_SIGN_IN", shadowOf(Play.activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rewardedAdsStartALevelWithTheRewardAndReviveFromThePauseMenu() throws Exception {
        menu();
        // Before any ad, a rewarded-ad request is pending in the menu. REWARD opens the pause menu
        // with the reward active and clears that pending request.
        LevelStats.reward.set(false);
        assertTrue(MainActivity.pendingRequest);
        tap("REWARD");
        assertSame(Game.Screen.Menu_Game, Game.screen);
        assertTrue(LevelStats.reward.isActive());
        assertFalse(MainActivity.pendingRequest);

        tap("RESUME");
        Play.frames(60);
        tap("RIGHT");
        Play.frames(40);
        tap("PAUSE");
        // After one move right, REVIVE puts the player back on the start cell "1,-1" and marks the
        // player revived.
        tap("REVIVE");
        assertEquals("1,-1", cell());
        assertTrue(Game.player.revived.isActive());
        Play.frames(160); // offered again four seconds after the first ad
        assertTrue(MainActivity.pendingRequest);
    }
}
