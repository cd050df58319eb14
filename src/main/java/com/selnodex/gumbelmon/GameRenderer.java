/*
 * Runs the 2D layer once per tick in two passes. update() reads OpenGLView.TouchPointer state
 * between updatePointers() and endFrame(), then hands the current Game.screen to its own handler.
 * Each handler sets the static input flags, calls into Game, SoundManager, MainActivity and
 * Achievements, and may switch screens. draw() later writes textured quads into the shared
 * vertices and uvs arrays and sends them to GL through flush(), once per texture, in pixel
 * coordinates. The rectangles laid out by updateSprites() serve both the hit tests and the
 * drawing. init() must run before draw(), because flush() writes into the direct buffers that
 * init() allocates.
 */
package com.selnodex.gumbelmon;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import achievements.Achievements;
import app.game.leaderboard.LeaderboardSubmitter;
import app.render.LevelStats;

/**
 * HUD, menus and touch input. Each tick update() latches the touch pointers and turns touches on
 * the on-screen controls into the flags the player reads and into screen changes; draw() paints
 * the controls of the current screen and the HUD numbers in screen pixels over every screen.
 */
public class GameRenderer {
    /**
     * The two phases of the finish screen: ShowAd while an interstitial or the rating prompt is
     * under way, and Finish once the stars are shown.
     */
    public enum GameStep { ShowAd, Finish }

    public static GameStep gameStep = GameStep.Finish;
    /**
     * update() copies gameStep into prevState at the end of every tick, so updateFinish can
     * compare the two to see whether the step changed since the last tick. That comparison makes
     * the ad or prompt launch only on the first ShowAd tick.
     */
    public static GameStep prevState = GameStep.Finish;
    /**
     * Acts as a one-tick back request: update() reads it into back and clears it at the start of
     * every tick.
     */
    public static boolean controlPadDragging;
    /**
     * 1 puts the pad on the right; any other value puts it on the left. A change takes effect only
     * when updateSprites() runs again, for instance through redraw.
     */
    public static int controlPadX = 1;
    public static boolean debugMode2;
    public static boolean musicOn;
    public static boolean openingDeveloperSite;
    public static boolean openingRatingPrompt;
    public static boolean needsRedraw;
    /**
     * draw() clears needsRedraw and refresh. Setting redraw makes the next update() lay the
     * controls out again.
     */
    public static boolean refresh;
    public static boolean redraw;
    /**
     * Steps once per update() and wraps from 239 to 0, so it takes 240 values.
     */
    public static int menuTick;

    // Player input, read by GumbelPlayer: the four pad directions, the shot, camera tilt up and down
    // (stopped at the limits GumbelPlayer reports), and camera turns left and right (ended by turnFinished).
    public static boolean pressedUp, pressedRight, pressedDown, pressedLeft;
    public static boolean shotRequested, buttonPressed;
    public static boolean tiltingUp, tiltingDown, turningLeft, turningRight;
    public static boolean pitchAtBottom, pitchAtTop, turnFinished;

    // Control rectangles in screen pixels: centre x, centre y, width, height.
    private static final float[] UP = new float[4], DOWN = new float[4], LEFT = new float[4], RIGHT = new float[4];
    private static final float[] SHOT = new float[4], BLOCK = new float[4], BOOST = new float[4], PAUSE = new float[4];
    private static final float[] TILT_UP = new float[4], TILT_DOWN = new float[4], TURN_LEFT = new float[4], TURN_RIGHT = new float[4];
    private static final float[] PREV = new float[4], NEXT = new float[4], PLAY = new float[4], REWARD = new float[4];
    private static final float[] ACHIEVEMENTS = new float[4], LEADERBOARDS = new float[4], SIGN_IN = new float[4], SOUND = new float[4], SITE = new float[4];
    private static final float[] RESUME = new float[4], RESTART = new float[4], LEAVE = new float[4], REVIVE = new float[4];
    // The finish result: its panel and the three star slots, left to right.
    private static final float[] RESULT = new float[4];
    private static final float[][] SLOTS = {new float[4], new float[4], new float[4]};
    // Rewritten as they are drawn: a star falling into its slot, and one digit of a HUD number.
    private static final float[] FALLING = new float[4], DIGIT = new float[4];

    /**
     * Loaded into player.boostTimer each time a boost is spent.
     */
    private static final int BOOST_TICKS = 600;
    /**
     * Caps the quads in one batch; quad() drops any beyond it without warning.
     */
    private static final int MAX_QUADS = 32;

    /**
     * Each quad is two triangles: six vertices of three floats each in vertices, and six pairs of
     * texture coordinates in uvs.
     */
    private static float[] vertices = new float[MAX_QUADS * 18];
    private static float[] uvs = new float[MAX_QUADS * 12];
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer uvBuffer;
    private static final float[] mvp = new float[16];
    private static int quadCount;
    /**
     * The screen seen on the previous update(). It starts null, so the first tick ever also counts
     * as entering a screen.
     */
    private static Game.Screen lastScreen;
    /**
     * starsEarned comes from LevelStats.record and decides which slots get a star. resultTick
     * counts result ticks from 0, set when the finish screen is entered.
     */
    private static int starsEarned, resultTick;

    public static void init() {
        // GLES20 reads vertex attributes from direct buffers, so both are allocated direct and in
        // native byte order, sized four bytes per float.
        vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvBuffer = ByteBuffer.allocateDirect(uvs.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        Particle.init();
        updateSprites();
    }

    /**
     * Lays the controls out for the current surface size, with the pad on the side controlPadX
     * names (1 right, 0 left) and the action buttons on the other side.
     */
    public static void updateSprites() {
        // s, one seventh of the screen height, is the base control size. On a screen 1080 pixels
        // high, s is about 154, so the UP centre sits 3.2 * s, about 494 pixels, above the bottom.
        float w = Game.screenWidth, h = Game.screenHeight, s = h / 7f;
        // pad is the centre x of the direction cross and act the centre x of the action column,
        // each kept 2.2 * s and 1.6 * s from its own edge.
        float pad = controlPadX == 1 ? w - 2.2f * s : 2.2f * s;
        float act = controlPadX == 1 ? 1.6f * s : w - 1.6f * s;
        place(UP, pad, h - 3.2f * s, s);
        place(DOWN, pad, h - 1.0f * s, s);
        place(LEFT, pad - 1.1f * s, h - 2.1f * s, s);
        place(RIGHT, pad + 1.1f * s, h - 2.1f * s, s);
        place(SHOT, act, h - 1.2f * s, 1.4f * s);
        place(BLOCK, act, h - 2.9f * s, s);
        place(BOOST, act, h - 4.3f * s, s);
        // PAUSE shares its spot with SITE, but the two are never drawn or tested on the same
        // screen.
        place(PAUSE, w - 0.6f * s, 0.6f * s, s);
        place(TILT_UP, w / 2f - 1.6f * s, 0.6f * s, s);
        place(TILT_DOWN, w / 2f - 0.5f * s, 0.6f * s, s);
        place(TURN_LEFT, w / 2f + 0.6f * s, 0.6f * s, s);
        place(TURN_RIGHT, w / 2f + 1.7f * s, 0.6f * s, s);
        place(PREV, 1.2f * s, h / 2f, 1.4f * s);
        place(NEXT, w - 1.2f * s, h / 2f, 1.4f * s);
        place(PLAY, w / 2f, h - 1.2f * s, 1.8f * s);
        place(REWARD, w / 2f + 2.2f * s, h - 1.2f * s, s);
        place(ACHIEVEMENTS, 0.6f * s, 0.6f * s, s);
        place(LEADERBOARDS, 1.8f * s, 0.6f * s, s);
        place(SIGN_IN, 3.0f * s, 0.6f * s, s);
        place(SOUND, w - 1.8f * s, 0.6f * s, s);
        place(SITE, w - 0.6f * s, 0.6f * s, s);
        place(RESUME, w / 2f, h / 2f - 1.5f * s, 1.4f * s);
        place(RESTART, w / 2f - 1.6f * s, h / 2f + 0.3f * s, 1.4f * s);
        place(LEAVE, w / 2f + 1.6f * s, h / 2f + 0.3f * s, 1.4f * s);
        place(REVIVE, w / 2f, h / 2f + 2.0f * s, s);
        place(RESULT, w / 2f, h / 2f, 4.6f * s);
        // The slots are 1.4 * s apart, with the middle one at the screen centre where RESULT is.
        for (int i = 0; i < 3; i++)
            place(SLOTS[i], w / 2f + (i - 1) * 1.4f * s, h / 2f, 1.2f * s);
        needsRedraw = true;
    }

    /**
     * Back on the pad, tilts, turns and the shot, as when the player's level starts again.
     */
    public static void resetFlags() {
        pressedUp = pressedRight = pressedDown = pressedLeft = false;
        shotRequested = buttonPressed = false;
        tiltingUp = tiltingDown = turningLeft = turningRight = false;
        pitchAtBottom = pitchAtTop = turnFinished = false;
        // Also drops a back request that has not yet been read.
        controlPadDragging = false;
    }

    public static void resetLevel() {
        resetFlags();
        // Puts the finish step back to Finish, so a stale ShowAd does not carry into the next
        // result.
        gameStep = GameStep.Finish;
        prevState = GameStep.Finish;
        needsRedraw = true;
    }

    /**
     * Builds the level named by Game.levelId, or the tutorial (72, first theme) while it is not
     * completed, and runs it.
     */
    public static void startLevel() {
        // Level 72 lies outside the 0 to 71 range the menu cycles through.
        if (Game.tutorialPending)
            Game.levelId.set(72);
        // The theme is the level divided by 24: levels 0 to 23 get theme 0, 24 to 47 theme 1 and
        // 48 to 71 theme 2 (level 50 gives 2). The tutorial is forced to 0 because 72 / 24 would
        // give 3.
        Game.theme.set(Game.tutorialPending ? 0 : Game.levelId.get() / 24);
        // Run before building, so the level's music replaces the menu's.
        SoundManager.MusicTrack.stopAll();
        Game.screen = Game.Screen.Run;
        // A restart still asked for by the last interstitial would build the level twice.
        MainActivity.interstitialShown = false;
        Game.loadLevel();
    }

    /**
     * Called as the activity resumes: the input flags are cleared and a running level comes back
     * to its pause menu.
     */
    public static void onResume() {
        resetFlags();
        // A level that was running comes back paused rather than resuming play at once.
        if (Game.screen == Game.Screen.Run)
            Game.screen = Game.Screen.Menu_Game;
    }

    public static void update() {
        // tapped() and anyTap() read downThisFrame only between this call and endFrame() at the
        // end of update().
        OpenGLView.TouchPointer.updatePointers();
        menuTick = menuTick >= 239 ? 0 : menuTick + 1;
        if (redraw) {
            redraw = false;
            updateSprites();
        }
        boolean back = controlPadDragging;
        controlPadDragging = false;
        // True only on the first tick after Game.screen changes.
        boolean entered = Game.screen != lastScreen;
        lastScreen = Game.screen;

        switch (Game.screen) {
            case Start_Screen:
                // Leaves only once start-up has finished.
                if (Game.menuStep >= 5 && anyTap()) {
                    SoundManager.SoundEffect.playButton.play();
                    Game.screen = Game.Screen.Menu_Main;
                }
                break;
            case Menu_Main:
                // The preview ground is rebuilt each time the main menu is entered.
                if (entered)
                    Game.buildPreviewGround();
                updateMenu(back);
                break;
            case Run:
                updateRun(back);
                break;
            case Menu_Game:
                // Back resumes play, just as RESUME does.
                if (back || tapped(RESUME)) {
                    SoundManager.SoundEffect.menuClose.play();
                    Game.screen = Game.Screen.Run;
                } else if (tapped(RESTART)) {
                    // The restart is only requested here, through MainActivity.interstitialShown;
                    // no level is built in this call.
                    MainActivity.interstitialShown = true;
                    Game.screen = Game.Screen.Run;
                } else if (tapped(LEAVE)) {
                    // The tutorial is left for the first level, whose Play starts it again.
                    if (Game.tutorialPending)
                        Game.levelId.set(0);
                    SoundManager.stopAll();
                    Game.screen = Game.Screen.Menu_Main;
                    SoundManager.MusicTrack.playForState();
                } else if (MainActivity.rewardedAd2 != null && tapped(REVIVE)) {
                    MainActivity.ShowRewardedVideoAd2();
                }
                break;
            case Finish_Level:
                updateFinish(entered, back);
                break;
            default:
                break;
        }
        prevState = gameStep;
        OpenGLView.TouchPointer.endFrame();
    }

    /**
     * The branches form one else-if chain, so at most one action happens per tick; back leads to
     * the start screen.
     */
    private static void updateMenu(boolean back) {
        int level = Game.levelId.get();
        if (back) {
            Game.screen = Game.Screen.Start_Screen;
        } else if (tapped(PREV) || tapped(NEXT)) {
            // (level + 71) % 72 steps back one level with wrap-around, so 0 becomes 71, and NEXT
            // turns 71 into 0. When both are tapped in the same tick, PREV wins.
            level = tapped(PREV) ? (level + 71) % 72 : (level + 1) % 72;
            Game.levelId.set(level);
            Game.theme.set(level / 24);
            Game.buildPreviewGround();
            (tapped(PREV) ? SoundManager.SoundEffect.pageTurnoverLeft : SoundManager.SoundEffect.pageTurnoverRight).play();
        } else if (tapped(PLAY)) {
            // A locked level only plays a sound, and the menu stays.
            if (LevelStats.isLocked(level)) {
                SoundManager.SoundEffect.selectLocked.play();
            } else {
                SoundManager.SoundEffect.playButton.play();
                startLevel();
            }
        } else if (MainActivity.pendingRequest && !LevelStats.isLocked(level) && tapped(REWARD)) {
            MainActivity.ShowRewardedVideoAd();
        } else if (tapped(ACHIEVEMENTS)) {
            MainActivity.ShowAchievements();
        } else if (tapped(LEADERBOARDS)) {
            MainActivity.ShowLeaderboards();
        } else if (!MainActivity.IsSignedIn() && tapped(SIGN_IN)) {
            MainActivity.SignInUser();
        } else if (tapped(SOUND)) {
            // Each tap flips between muted and unmuted.
            if (SoundManager.muted) SoundManager.unmute(); else SoundManager.mute();
        } else if (tapped(SITE)) {
            openingDeveloperSite = true;
            Context context = MainActivity.context;
            ((Activity) context).runOnUiThread(() -> context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName()))));
        }
    }

    private static void updateRun(boolean back) {
        if (back || tapped(PAUSE)) {
            // Cleared first, so no direction or turn stays held into the pause menu.
            resetFlags();
            SoundManager.SoundEffect.menuOpen.play();
            Game.screen = Game.Screen.Menu_Game;
            return;
        }
        // held() is true on every tick a finger is inside, so movement lasts while touched. The
        // shot uses tapped() and so fires only on the tick of the press.
        pressedUp = held(UP);
        pressedDown = held(DOWN);
        pressedLeft = held(LEFT);
        pressedRight = held(RIGHT);
        shotRequested = tapped(SHOT);
        // A tilt stops when GumbelPlayer reports the matching limit, even if the button is still
        // held.
        tiltingUp = held(TILT_UP) && !pitchAtTop;
        tiltingDown = held(TILT_DOWN) && !pitchAtBottom;
        // A turn runs until GumbelPlayer reports it finished.
        if (turnFinished) {
            // The tick that ends a turn reads no new tap, so the next turn can start on the
            // following tick at the earliest. If both turn buttons are tapped together, left wins.
            turningLeft = turningRight = turnFinished = false;
        } else if (!turningLeft && !turningRight) {
            turningLeft = tapped(TURN_LEFT);
            turningRight = !turningLeft && tapped(TURN_RIGHT);
        }
        GumbelPlayer player = Game.player;
        // Each boost costs one of Game.boostsLeft and restarts the timer at BOOST_TICKS rather
        // than adding to it.
        if (tapped(BOOST) && Game.boostAvailable()) {
            player.boostTimer.set(BOOST_TICKS);
            Game.boostsLeft.add(-1);
            SoundManager.SoundEffect.boostActivated.play();
            Achievements.countRocket();
            needsRedraw = true;
        }
        // The block goes on the cell the player faces, once GameController allows it.
        if (tapped(BLOCK) && GameController.isActive() && !GameController.isMoving()) {
            // The target is the player's tile plus moveOffset, moved one step by targetAngle: 0 is
            // column minus 1, 90 is row minus 1, 180 is column plus 1, and any other angle is row
            // plus 1. For example, tile (4, 6), offset (0, 1) and angle 90 give (3, 7).
            int row = player.tile.row + player.moveOffset.row;
            int col = player.tile.col + player.moveOffset.col;
            switch (player.targetAngle) {
                case 0: col--; break;
                case 90: row--; break;
                case 180: col++; break;
                default: row++; break;
            }
            GameController.start(row, col);
        }
    }

    /**
     * Records the result on entry, then ShowAd (an interstitial, or without ads the rating prompt
     * once GumbelPlayer has fetched the review info) until MainActivity moves the step to Finish, which
     * shows the result; a tap then returns to the menu with the next level chosen. The time is
     * capped one second past GumbelPlayer.timeLimit, the slowest time the achievements tell apart.
     */
    private static void updateFinish(boolean entered, boolean back) {
        int level = Game.levelId.get();
        if (entered) {
            // The timer is counted in whole units of 60 ticks, rounded up, so 61 ticks count as 2.
            // That count is taken from the level's limit, then capped. For a limit of 120 and 3000
            // ticks left: 3000 gives 50, and 120 - 50 is 70.
            int seconds = Math.min(LevelStats.getTimeLimit(level) - (Game.levelTimer.get() + 59) / 60, GumbelPlayer.timeLimit.get() + 1);
            // A level played with ads starts with no lives and loses none.
            starsEarned = LevelStats.record(level, seconds, MainActivity.adsEnabled ? 3 : Game.player.lives.get());
            Achievements.onLevelEnd(Game.theme.get(), seconds);
            Achievements.unlockWorldAchievement(Game.theme.get());
            Achievements.unlockFastWorldAchievement(Game.theme.get());
            Achievements.unlockStarsAchievement(Game.theme.get());
            LeaderboardSubmitter.submitWorldTime(Game.theme.get());
            if (Game.tutorialPending) {
                // The flag is stored in the activity's private preferences; apply() writes it
                // without waiting.
                Game.tutorialPending = false;
                ((Activity) MainActivity.context).getPreferences(Context.MODE_PRIVATE).edit().putBoolean("Tutorial_Completed", true).apply();
            }
            gameStep = GameStep.ShowAd;
            // With prevState set to Finish, the ShowAd branch below launches its ad or prompt on
            // this same tick. resultTick and the particles start over for the new result.
            prevState = GameStep.Finish;
            resultTick = 0;
            Particle.reset();
        }
        if (gameStep == GameStep.ShowAd) {
            // The launch happens only on the first ShowAd tick; after that the step waits for
            // MainActivity to set Finish.
            if (prevState != GameStep.ShowAd) {
                if (MainActivity.adsEnabled) {
                    MainActivity.ShowInterstitial();
                } else if (MainActivity.reviewInfo != null) {
                    openingRatingPrompt = true;
                    MainActivity.ratingThanksPending = true;
                    MainActivity.LaunchReviewFlow();
                } else {
                    // With neither ads nor review info, the step goes straight to Finish, and the
                    // result starts on the next tick.
                    gameStep = GameStep.Finish;
                }
            }
        } else {
            showResult();
            // A tap can leave only once prevState is Finish, which takes at least one full Finish
            // tick. It does not wait for the stars to finish.
            if (prevState != GameStep.Finish || !(back || anyTap()))
                return;
            // After the tutorial (72) comes level 0. After 71, next is 72, which fails the check,
            // so the level stays. A locked next level also leaves the selection unchanged.
            int next = level == 72 ? 0 : level + 1;
            if (next < 72 && !LevelStats.isLocked(next))
                Game.levelId.set(next);
            Game.theme.set(Game.levelId.get() / 24);
            SoundManager.stopAll();
            Game.screen = Game.Screen.Menu_Main;
            SoundManager.MusicTrack.playForState();
        }
    }

    /**
     * Each star slot takes its turn 40 ticks after the one before: an earned star flies into it
     * and lands in a ring of particles, a missed one is crossed out in two strokes. The level
     * completed sound follows the last slot.
     */
    private static void showResult() {
        // Incremented before use, so the first call sees 1.
        resultTick++;
        Particle.updateAll();
        for (int i = 0; i < 3; i++) {
            // Slot 0 begins at resultTick 20, slot 1 at 60 and slot 2 at 100. Each lands 20 ticks
            // later (at 40, 80 and 120), and levelCompleted plays at 140, 20 ticks after the last
            // landing.
            int t = slotTicks(i);
            boolean earned = i < starsEarned;
            if (t == 0 && !earned)
                SoundManager.SoundEffect.crossFirstLine.play();
            else if (t == 0) // flying to the left, middle or right slot
                (i == 0 ? SoundManager.SoundEffect.symbolFlyLeft : i == 1 ? SoundManager.SoundEffect.symbolFlyMiddle : SoundManager.SoundEffect.symbolFlyRight).play();
            else if (t == 20 && !earned)
                SoundManager.SoundEffect.crossLastLine.play();
            else if (t == 20) {
                SoundManager.SoundEffect.symbolLand.play();
                // Particles take clip-space positions: x and y from -1 to 1, y up.
                float x = SLOTS[i][0] / Game.screenWidth * 2f - 1f, y = 1f - SLOTS[i][1] / Game.screenHeight * 2f;
                // Twelve particles at 30 degree steps on a ring of radius 0.3. The x offset is
                // divided by Game.aspectRatio, while y is not.
                for (int k = 0; k < 12; k++)
                    Particle.spawn(x + 0.3f * (float) Math.cos(k * Math.PI / 6) / Game.aspectRatio, y + 0.3f * (float) Math.sin(k * Math.PI / 6),
                            Game.themeColors[Game.theme.get()], 0.15f, 0.001f);
            }
        }
        if (resultTick == 140)
            SoundManager.SoundEffect.levelCompleted.play();
    }

    // Ticks since the star slot's turn began, negative before it.
    private static int slotTicks(int slot) {
        // At resultTick 75, slot 1 gives 75 - 20 - 40 = 15.
        return resultTick - 20 - 40 * slot;
    }

    /**
     * Paints the current screen's controls, then time left, lives and Gumbels left while a level
     * runs, or the result once a level is finished.
     */
    public static void draw() {
        refresh = needsRedraw = false;
        quadCount = 0;
        // Depth testing is off while the HUD is drawn and turned back on at the end; blending is
        // left enabled.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_BLEND);
        switch (Game.screen) {
            case Menu_Main:
                quad(TextureAtlas.tile8x8Col4Row4, PREV);
                quad(TextureAtlas.tile8x8Col5Row4, NEXT);
                quad(LevelStats.isLocked(Game.levelId.get()) ? TextureAtlas.tile8x8Col7Row2 : TextureAtlas.tile8x8Col0Rows1To2, PLAY);
                if (MainActivity.pendingRequest) quad(TextureAtlas.tile8x8Col3Row3, REWARD);
                quad(TextureAtlas.tile8x8Col6Row4, ACHIEVEMENTS);
                quad(TextureAtlas.tile8x8Col7Row4, LEADERBOARDS);
                if (!MainActivity.IsSignedIn()) quad(TextureAtlas.tile8x8Col0Row3, SIGN_IN);
                quad(SoundManager.muted ? TextureAtlas.tile8x8Col2Row2 : TextureAtlas.tile8x8Col1Row3, SOUND);
                quad(TextureAtlas.tile8x8Col2Row3, SITE);
                break;
            case Menu_Game:
                quad(TextureAtlas.tile8x8Col0Row6, RESUME);
                quad(TextureAtlas.tile8x8Col1Row6, RESTART);
                quad(TextureAtlas.tile8x8Col2Row6, LEAVE);
                if (MainActivity.rewardedAd2 != null) quad(TextureAtlas.tile8x8Col3Row6, REVIVE);
                break;
            case Run:
                quad(TextureAtlas.tile8x8Col0Row5, UP);
                quad(TextureAtlas.tile8x8Col1Row5, DOWN);
                quad(TextureAtlas.tile8x8Col2Row5, LEFT);
                quad(TextureAtlas.tile8x8Col3Row5, RIGHT);
                quad(buttonPressed ? TextureAtlas.tile8x8Col2Row1 : TextureAtlas.tile8x8Col4Row5, SHOT);
                quad(GameController.isActive() ? TextureAtlas.tile8x8Col5Row5 : TextureAtlas.tile8x8Col3Row2, BLOCK);
                quad(TextureAtlas.tile8x8Col6Row5, BOOST);
                quad(TextureAtlas.tile8x8Col7Row5, PAUSE);
                quad(TextureAtlas.tile8x8Col0Row4, TILT_UP);
                quad(TextureAtlas.tile8x8Col1Row4, TILT_DOWN);
                quad(TextureAtlas.tile8x8Col2Row4, TURN_LEFT);
                quad(TextureAtlas.tile8x8Col3Row4, TURN_RIGHT);
                // s is half the control unit from updateSprites. The four numbers are
                // right-aligned at x = 4.5 * s, on rows 1, 2.2, 3.4 and 4.6 s down.
                float s = Game.screenHeight / 14f;
                number((Game.levelTimer.get() + 59) / 60, 4.5f * s, s, s);
                number(Game.player.lives.get(), 4.5f * s, 2.2f * s, s);
                number(Gumbel.pending.get(), 4.5f * s, 3.4f * s, s);
                number(Game.boostsLeft.get(), 4.5f * s, 4.6f * s, s);
                // The block countdown sits at the right edge of the BLOCK button while a block
                // moves or time remains.
                if (GameController.isMoving() || GameController.getTimeLeft() > 0)
                    number(GameController.getTimeLeft(), BLOCK[0] + BLOCK[2] / 2f, BLOCK[1], s * 0.6f);
                break;
            case Finish_Level:
                // Nothing is painted while the step is ShowAd.
                if (gameStep == GameStep.Finish)
                    drawResult();
                break;
            default:
                break;
        }
        // All quads for the other screens go out in this single flush. On the finish screen
        // drawResult() has already flushed, so quadCount is 0 and this does nothing.
        flush(Game.texHud1);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * The panel, the earned stars (falling into their slots for 20 ticks) and the crosses of the
     * missed ones, each from its own texture, then the particles.
     */
    private static void drawResult() {
        quad(TextureAtlas.region1x1, RESULT);
        // A flush binds one texture, so each group of quads is sent before quads for the next
        // texture are written.
        flush(Game.texHud3);
        for (int i = 0; i < starsEarned; i++) {
            if (slotTicks(i) >= 0) {
                // The star's centre y grows from 0 at the top to the slot's y over 20 ticks, then
                // stays: for a slot at y = 540, t = 10 gives 270.
                place(FALLING, SLOTS[i][0], SLOTS[i][1] * Math.min(slotTicks(i), 20) / 20f, SLOTS[i][2]);
                quad(TextureAtlas.region1x1, FALLING);
            }
        }
        flush(Game.texHud2);
        // A missed slot's cross appears once that slot's turn begins.
        for (int i = starsEarned; i < 3; i++)
            if (slotTicks(i) >= 0)
                quad(TextureAtlas.region1x1, SLOTS[i]);
        flush(Game.texHud4);
        Particle.draw();
    }

    // Draws the quads written so far with the texture, and starts over.
    private static void flush(int texture) {
        // An empty batch makes no GL calls.
        if (quadCount == 0) return;

        // Maps pixels to clip space, with y = 0 at the top and growing downward like the layout.
        Matrix.orthoM(mvp, 0, 0, Game.screenWidth, Game.screenHeight, 0, -1, 1);
        vertexBuffer.position(0);
        // Each buffer is rewound before the put and again after it, so GL reads from its first
        // float.
        vertexBuffer.put(vertices, 0, quadCount * 18).position(0);
        uvBuffer.position(0);
        uvBuffer.put(uvs, 0, quadCount * 12).position(0);
        GLES20.glUseProgram(Game.progTextured.program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glUniform1i(Game.progTextured.texLocation, 0);
        GLES20.glUniformMatrix4fv(Game.progTextured.mvpLocation, 1, false, mvp, 0);
        GLES20.glEnableVertexAttribArray(Game.progTextured.posLocation);
        GLES20.glVertexAttribPointer(Game.progTextured.posLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(Game.progTextured.uvLocation);
        GLES20.glVertexAttribPointer(Game.progTextured.uvLocation, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);
        // Six vertices per quad, two triangles each.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, quadCount * 6);
        quadCount = 0;
    }

    private static void place(float[] rect, float x, float y, float size) {
        rect[0] = x;
        rect[1] = y;
        rect[2] = size;
        rect[3] = size;
    }

    private static void quad(TexturedQuad region, float[] rect) {
        // The vertex offset passed in is quadCount * 6, and quadCount advances by writeQuad's
        // returned count divided by 6.
        if (quadCount < MAX_QUADS)
            quadCount += region.writeQuad(rect[0], rect[1], 0, rect[2], rect[3], vertices, uvs, quadCount * 6) / 6;
    }

    // Digits right to left from the right edge x.
    private static void number(int value, float x, float y, float size) {
        // Negative values show as 0. The do-while makes sure 0 still draws one digit. For 305, the
        // 5 goes at x, the 0 at x - size and the 3 at x - 2 * size.
        value = Math.max(value, 0);
        do {
            place(DIGIT, x, y, size);
            quad(TextureAtlas.tiles16x16FromCol10Row13[value % 10], DIGIT);
            x -= size;
            value /= 10;
        } while (value > 0);
    }

    private static boolean inside(OpenGLView.TouchPointer p, float[] rect) {
        // An id of -1 marks a pointer slot not in use. The box is tested from its centre, with
        // edges counting as inside.
        return p.id != -1 && Math.abs(p.position.x - rect[0]) <= rect[2] / 2f && Math.abs(p.position.y - rect[1]) <= rect[3] / 2f;
    }

    private static boolean tapped(float[] rect) {
        // Matches only a pointer that went down on this tick and lies inside the box.
        for (OpenGLView.TouchPointer p : OpenGLView.TouchPointer.pointers)
            if (p.downThisFrame && inside(p, rect)) return true;
        return false;
    }

    private static boolean held(float[] rect) {
        // Matches any active pointer inside the box, whether or not it went down on this tick.
        for (OpenGLView.TouchPointer p : OpenGLView.TouchPointer.pointers)
            if (inside(p, rect)) return true;
        return false;
    }

    private static boolean anyTap() {
        // Any pointer that went down on this tick counts, wherever it is on the screen.
        for (OpenGLView.TouchPointer p : OpenGLView.TouchPointer.pointers)
            if (p.downThisFrame) return true;
        return false;
    }
}
