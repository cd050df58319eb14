/*
 * Checks the shell MainActivity puts around the game, started through Play. It covers resources
 * loaded at start, music and saved progress across pause and resume, the Back key's exit dialog
 * and control-pad drag, volumes under mute and unmute, and toast replacement. signedOut() resets
 * the sign-in, debug and mute statics, which would otherwise carry over between tests.
 */
package com.selnodex.gumbelmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import app.render.MeshLibrary;

/** MainActivity's start, pause/resume, Back, mute and toasts. */
@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Before
    public void signedOut() {
        GoogleSignIn.setLastSignedInAccount(null);
        MainActivity.connected = false;
        GameRenderer.debugMode2 = false;
        SoundManager.muted = false;
    }

    /** A refusal stored earlier: Setup counts sign-in as attempted and onResume loads locally. */
    private static void refuseSignIn() {
        // commit() writes at once, so the refusal is in place before Play.start() runs.
        prefs().edit().putBoolean("mGoogleSignInAllowed", false).commit();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click handler posted before the test looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startLoadsResourcesAndRunsFramesOnStartScreen() throws Exception {
        Play.start();
        Play.frames(10);

        assertTrue(Game.soundsLoaded);
        assertSame(Game.Screen.Start_Screen, Game.screen);
        // Every loaded flag from index 1 to 46 must be set; index 0 is not checked.
        for (int id = 1; id <= 46; id++)
            assertTrue("sample " + id, SoundManager.SoundEffect.loaded[id]);
        assertNotNull(SoundManager.MusicTrack.finishMusic.player);
        assertTrue(MeshLibrary.lockData.length > 0);
    }

    @Test
    public void pauseStopsMusicAndSavesProgressResumeBringsThemBack() throws Exception {
        refuseSignIn();
        Play.start();
        assertTrue(SoundManager.MusicTrack.menuMusic.player.isPlaying());

        Play.pause();
        assertFalse(SoundManager.MusicTrack.menuMusic.player.isPlaying());
        assertFalse(MainActivity.activityResumed);
        // Saving on pause is checked only by the Progress key being present, not by its value.
        assertTrue(prefs().contains("Progress"));

        Play.resume();
        assertTrue(SoundManager.MusicTrack.menuMusic.player.isPlaying());
        assertTrue(MainActivity.activityResumed);
    }

    @Test
    public void backOnStartScreenAsksBeforeExiting() throws Exception {
        Play.start();

        Play.back();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(dialog).getTitle().toString());
        assertTrue(MainActivity.exitDialogShown);
        // The negative button keeps the activity running and clears exitDialogShown; on a second
        // Back the positive button finishes it.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(MainActivity.exitDialogShown);
        assertFalse(Play.activity.isFinishing());

        Play.back();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(Play.activity.isFinishing());
    }

    @Test
    public void backElsewhereDragsTheControlPadExceptDuringAFinishStep() throws Exception {
        Play.start();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();

        Game.screen = Game.Screen.Menu_Main;
        // Cleared first, so a true value afterwards can only come from this Back.
        GameRenderer.controlPadDragging = false;
        // On another screen Back drags the control pad instead of asking to exit, so no new dialog
        // appears.
        Play.back();
        assertTrue(GameRenderer.controlPadDragging);
        assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

        Game.screen = Game.Screen.Finish_Level;
        GameRenderer.gameStep = GameRenderer.GameStep.ShowAd;
        GameRenderer.controlPadDragging = false;
        // On Finish_Level during the ShowAd step, Back leaves the pad alone.
        Play.back();
        assertFalse(GameRenderer.controlPadDragging);
    }

    @Test
    public void muteSilencesMusicAndNewEffectsUnmuteRestoresThem() throws Exception {
        Play.start();
        ShadowSoundPool pool = shadowOf(MainActivity.soundPool);

        SoundManager.mute();
        SoundManager.SoundEffect.select.play();
        // While muted, both the music player and the newly played effect are at volume 0.
        assertEquals(0f, shadowOf(SoundManager.MusicTrack.menuMusic.player).getLeftVolume(), 0f);
        assertEquals(0f, pool.getResourcePlaybacks(R.raw.sound_select).get(0).leftVolume, 0f);

        SoundManager.unmute();
        SoundManager.SoundEffect.select.play();
        // After unmute, the music plays at 0.8 × 0.28 = 0.224 and the second select playback at
        // 0.85 × 0.4 = 0.34, each within 1e-6.
        assertEquals(0.8f * 0.28f, shadowOf(SoundManager.MusicTrack.menuMusic.player).getLeftVolume(), 1e-6f);
        assertEquals(0.85f * 0.4f, pool.getResourcePlaybacks(R.raw.sound_select).get(1).leftVolume, 1e-6f);
    }

    @Test
    public void thanksToastShowsOnResumeAndReplacesTheLastToast() throws Exception {
        Play.start();
        MainActivity.ShowToast("first", Toast.LENGTH_SHORT);
        Toast first = ShadowToast.getLatestToast();

        // A pending rating thanks is shown on the next resume, which cancels the toast shown
        // before and clears the flag.
        MainActivity.ratingThanksPending = true;
        Play.pause();
        Play.resume();
        assertEquals("Thank you for your rating! =D", ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, ShadowToast.getLatestToast());
        assertTrue(shadowOf(first).isCancelled());
        assertFalse(MainActivity.ratingThanksPending);
    }
}
