/*
 * Drives the real MainActivity from a line-based script under Robolectric and prints the game's
 * state after every command. start() builds the activity, waits for the sounds, pulls the renderer
 * out of the GLSurfaceView and sizes the surface. From then on frames() is the only clock: each
 * frame advances the main looper 16 ms, draws once, then answers any screen the game started for a
 * result in the previous frame. Output from screens and logs collects in events, and news() drains
 * it together with new dialogs and toasts. Everything is static so other tests can call these
 * methods once start() has run.
 */
package com.selnodex.gumbelmon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher: plays the real MainActivity under Robolectric, which is the host here. A script
 * (file named by -Dscript, "-" for standard input, a short sample when none) holds one command a
 * line: tap X Y, down X Y, move X Y, up, frames N, back, pause, resume, signin NAME, token VALUE.
 * After each command one line of game state is printed, then any new dialog or toast text, started
 * screen or service log. A screen the game starts for a result is answered a frame later, as a
 * device does: pause, result, resume; by a user who closes it (the sign-in screen then gives its
 * cancelled status, 12501), or after signin NAME, who picks the account NAME on the sign-in
 * screen. Tests reuse the statics. Landscape, as the manifest asks of a device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class Play {
    static final String SAMPLE = "frames 60\ntap 200 150\nframes 30\nback\n";

    public static ActivityController<MainActivity> controller;
    public static MainActivity activity;
    public static OpenGLView view;
    public static GLSurfaceView.Renderer renderer;
    public static int width, height;
    /**
     * Time of the last down(); every later move and up reuses it as the event's down time, so the
     * view sees one gesture.
     */
    static long downTime;
    /**
     * The dialog and toast already reported; news() compares by identity, so each one prints once.
     */
    static AlertDialog lastDialog;
    static Toast lastToast;
    /** The account picked on the sign-in screen, or null to close it. */
    static String account;
    /** A screen started for a result (an intent sender's too) and not answered yet. */
    static ShadowActivity.IntentForResult screen;
    /** Started screens and service logs not printed yet. */
    static String events = "";

    @Test
    public void play() throws Exception {
        // A value still beginning with ${ is treated like an empty one, and the sample runs.
        String name = System.getProperty("script", "");
        Reader in = name.isEmpty() || name.startsWith("${") ? new StringReader(SAMPLE)
                : name.equals("-") ? new InputStreamReader(System.in) : new FileReader(name);
        start();
        System.out.println("start " + width + "x" + height + ": " + state());
        BufferedReader lines = new BufferedReader(in);
        for (String line; (line = lines.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            run(line);
            System.out.println(line + ": " + state());
            // For each command the output order is: the command with its state, then queued
            // screens or logs, then a new dialog, then a new toast.
            String news = news();
            if (!news.isEmpty())
                System.out.print(news);
        }
    }

    /** Runs one script command. */
    public static void run(String line) {
        // Words split on runs of whitespace, so "tap  200 150" gives [tap, 200, 150]; a missing
        // argument throws ArrayIndexOutOfBoundsException and a bad number NumberFormatException,
        // ending the run as an unknown command does.
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "down": down(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "move": move(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
            case "up": up(); break;
            case "frames": frames(Integer.parseInt(w[1])); break;
            case "back": back(); break;
            case "pause": pause(); break;
            case "resume": resume(); break;
            // Only stores the account; it takes effect when answer() next replies to a sign-in
            // screen, and it lasts until start() clears it.
            case "signin": account = w[1]; break;
            case "token": token(w[1]); break;
            default: throw new IllegalArgumentException("unknown command: " + line);
        }
    }

    /** Builds and resumes MainActivity, reports the sounds loaded and creates the GL surface. */
    public static void start() throws Exception {
        // Tracks an hour long: no session reaches the end that the MediaPlayer stand-in loops at.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        // Clears what an earlier start() or test left, so an old account or pending screen cannot
        // answer the new activity's sign-in.
        account = null;
        events = "";
        screen = null;
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Initialize queues the effects on a background thread and sets soundsLoaded at its end.
        for (int i = 0; i < 1000 && !Game.soundsLoaded; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Every R.raw id is reported to the SoundPool as loaded so effects can play; ids the pool
        // never loaded throw and are skipped.
        for (Field f : R.raw.class.getFields()) {
            try {
                shadowOf(MainActivity.soundPool).notifyResourceLoaded(f.getInt(null), true);
            } catch (IllegalArgumentException notLoaded) {
                // raw files that were not loaded into the SoundPool (music, meshes, shaders)
            }
        }
        view = activity.findViewById(R.id.openGLView);
        // The renderer is read from GLSurfaceView's private mRenderer field, and from here on the
        // test calls its callbacks itself on this thread.
        Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
        field.setAccessible(true);
        renderer = (GLSurfaceView.Renderer) field.get(view);
        // Before layout the view may report 0, so the display size is used instead; the land
        // qualifier makes that size landscape.
        width = view.getWidth() > 0 ? view.getWidth() : activity.getResources().getDisplayMetrics().widthPixels;
        height = view.getHeight() > 0 ? view.getHeight() : activity.getResources().getDisplayMetrics().heightPixels;
        // The GL arguments are null here and in onDrawFrame, so the renderer's callbacks must not
        // use them.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
        lastDialog = ShadowAlertDialog.getLatestAlertDialog();
        lastToast = ShadowToast.getLatestToast();
    }

    /** Draws n frames, about 16 ms apart, answering a screen started before the last frame. */
    public static void frames(int n) {
        for (int i = 0; i < n; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            renderer.onDrawFrame(null);
            // A screen found in the previous iteration is answered only now, one frame after it
            // started, and before the next one is fetched.
            if (screen != null)
                answer();
            // Only one started-for-result screen is taken per frame, so a second one started in
            // the same frame is found in the next iteration; a screen found in the last frame
            // stays in screen until the next frames() call.
            screen = shadowOf(activity).getNextStartedActivityForResult();
            if (screen != null)
                events += "  screen: " + (screen.intent.getAction() != null ? screen.intent.getAction() : screen.intent.getPackage()) + "\n";
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user closes the screen (the sign-in screen with its cancelled status), or picks the
     * signin account on the sign-in screen.
     */
    static void answer() {
        // With an account set, the reply names that account; otherwise it carries 12501, the
        // cancelled status.
        Intent picked = account != null ? GoogleSignIn.accountResult(account) : GoogleSignIn.errorResult(12501);
        // Only a screen whose action matches the reply's, the sign-in screen, gets this data; any
        // other screen, including one started with a package and no action, gets null.
        if (!picked.getAction().equals(screen.intent.getAction()))
            picked = null;
        controller.pause();
        // RESULT_OK is sent only when an account is set and the screen is the sign-in screen; a
        // closed sign-in screen gets RESULT_CANCELED with the error data, and any other screen
        // gets RESULT_CANCELED with null.
        shadowOf(activity).callOnActivityResult(screen.requestCode, picked != null && account != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, picked);
        controller.resume();
    }

    /** A press and a release, each followed by one frame. */
    public static void tap(float x, float y) {
        down(x, y);
        frames(1);
        up();
        frames(1);
    }

    public static void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public static void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public static void up() {
        touch(MotionEvent.ACTION_UP, 0, 0);
    }

    static void touch(int action, float x, float y) {
        // The down time stays fixed for the gesture while the event time is the current uptime;
        // the last argument is a metaState of 0.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    public static void back() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pause() {
        controller.pause();
    }

    public static void resume() {
        controller.resume();
    }

    /** Android creates the messaging service and Firebase gives it a new token. */
    public static void token(String value) {
        int seen = ShadowLog.getLogs().size();
        // A fresh service is built and created on every call, and its onNewToken is then called
        // directly.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken(value);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (ShadowLog.LogItem log : logs.subList(seen, logs.size()))
            events += "  log: " + log.tag + ": " + log.msg + "\n";
    }

    /** One line of state read from the game's statics. */
    public static String state() {
        GumbelPlayer p = Game.player;
        // With no player, or a player without a tile or lives, those fields print as -; time is
        // levelTimer divided by 60 rounded up, so 1 gives 1, 60 gives 1 and 61 gives 2.
        return "screen=" + Game.screen + " level=" + Game.levelId.get()
                + " player=" + (p == null || p.tile == null ? "-" : p.tile.row + "," + p.tile.col)
                + " lives=" + (p == null || p.lives == null ? "-" : p.lives.get())
                + " gumbels=" + Gumbel.pending.get() + " time=" + (Game.levelTimer.get() + 59) / 60
                + " ads=" + MainActivity.adsEnabled;
    }

    /** Text of a dialog, toast, started screen or service log since the last call, one line each, or "". */
    public static String news() {
        String s = events;
        events = "";
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != null && d != lastDialog) {
            lastDialog = d;
            s += "  dialog: " + shadowOf(d).getTitle() + " | " + shadowOf(d).getMessage() + "\n";
        }
        Toast t = ShadowToast.getLatestToast();
        if (t != null && t != lastToast) {
            lastToast = t;
            s += "  toast: " + ShadowToast.getTextOfLatestToast() + "\n";
        }
        return s;
    }
}
