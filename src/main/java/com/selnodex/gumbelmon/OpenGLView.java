/*
 * A GLSurfaceView that creates an OpenGL ES 2.0 context with RGBA8, a 24-bit depth buffer and an
 * 8-bit stencil buffer. The context is kept across pauses, drawing goes to FrameRenderer, and on
 * API 30+ a 60 Hz frame rate is requested for the surface. Touch events go into a static pool of
 * two TouchPointer slots. Press and move claim a free slot (id -1), and release only sets a
 * request. Each frame, updatePointers turns pending input into the one-frame downThisFrame and
 * upThisFrame flags, the game reads them, and endFrame clears the handled flags and frees released
 * slots.
 */
package com.selnodex.gumbelmon;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.SurfaceHolder;

public class OpenGLView extends GLSurfaceView {

    public OpenGLView(Context c, AttributeSet a) {
        super(c, a);
        configure(c);
    }

    private void configure(Context c) {
        // The client version and the config chooser must both be set before setRenderer, because
        // GLSurfaceView rejects these calls once a renderer is attached.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        // Fills the pointer pool before any touch can reach onTouchEvent; the static methods
        // dereference every slot.
        TouchPointer.initialize();
        getHolder().addCallback(new SurfaceCallback());
        setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        setRenderer(new FrameRenderer(c));
    }

    public class SurfaceCallback implements SurfaceHolder.Callback {

        public void surfaceCreated(SurfaceHolder holder) {
            // Setting a frame rate through a SurfaceControl transaction needs API 30, so older
            // devices keep the default rate.
            if (Build.VERSION.SDK_INT >= 30) {
                SurfaceControl surfaceControl = getSurfaceControl();
                SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
                transaction.setFrameRate(surfaceControl, 60, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                transaction.apply();
                transaction.close();
            }
        }
        /**
         * The same request is applied again whenever the surface's format or size changes.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (Build.VERSION.SDK_INT >= 30) {
                SurfaceControl surfaceControl = getSurfaceControl();
                SurfaceControl.Transaction transaction = new SurfaceControl.Transaction();
                transaction.setFrameRate(surfaceControl, 60, Surface.FRAME_RATE_COMPATIBILITY_DEFAULT);
                transaction.apply();
                transaction.close();
            }
        }
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    /**
     * One tracked touch slot; an id of -1 means the slot is free.
     */
    public static class TouchPointer {
        public int id = -1;
        public Vector2 position = new Vector2(0, 0);
        private boolean down = false, upRequested = false;
        public boolean downThisFrame = false, upThisFrame = false;

        /**
         * Only two touches are tracked at once; when both slots are in use, press and move ignore
         * any further pointers.
         */
        public static int POINTER_COUNT = 2;

        public static TouchPointer[] pointers = new TouchPointer[POINTER_COUNT];

        TouchPointer() {}

        /**
         * A slot still held down copies down into downThisFrame. Otherwise upThisFrame mirrors
         * upRequested, so a press and its release show up on different frames.
         */
        public static void updatePointers() {
            for (int i = 0; i < POINTER_COUNT; i++) {
                if (pointers[i].down)
                    pointers[i].downThisFrame = pointers[i].down;
                else
                    pointers[i].upThisFrame = pointers[i].upRequested;
            }
        }

        /**
         * Takes the first free slot; if none is free, the touch is dropped.
         */
        public static void press(int id, float x, float y) {
            for (int i = 0; i < POINTER_COUNT; i++) {
                if (pointers[i].id == -1) {
                    pointers[i].assign(id, x, y, true);
                    break;
                }
            }
        }

        public static void initialize() {
            for (int i = 0; i < POINTER_COUNT; i++)
                pointers[i] = new TouchPointer();
        }

        /**
         * An id that is not yet tracked claims a free slot with down false, so a touch first seen
         * as a move never raises downThisFrame.
         */
        public static void move(int id, float x, float y) {
            boolean found = false;
            for (int i = 0; i < POINTER_COUNT; i++) {
                if (pointers[i].id == id) {
                    pointers[i].setPosition(x, y);
                    found = true;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < POINTER_COUNT; i++) {
                    if (pointers[i].id == -1) {
                        pointers[i].assign(id, x, y, false);
                        break;
                    }
                }
            }
        }

        public static void cancelAll() {
            for (int i = 0; i < POINTER_COUNT; i++)
                pointers[i].reset();
        }

        /**
         * Trace of a press: press sets down to true, updatePointers sets downThisFrame to true,
         * and here both are equal, so both are cleared and the press lasts exactly one frame. If
         * updatePointers did not run, downThisFrame stays false, the two differ, and the press is
         * kept for the next frame.
         */
        public static void endFrame() {
            for (int i = 0; i < POINTER_COUNT; i++) {
                //if the down/up request was processed, reset it
                if (pointers[i].downThisFrame == pointers[i].down) {
                    pointers[i].down = false;
                    pointers[i].downThisFrame = false;
                }
                // A release is finished only once updatePointers has raised upThisFrame; the slot
                // is then freed.
                if (pointers[i].upThisFrame == pointers[i].upRequested && pointers[i].upRequested)
                    pointers[i].reset();
            }
        }

        /**
         * The slot stays claimed until endFrame, after updatePointers has reported the release.
         */
        public static void release(int id) {
            for (int i = 0; i < POINTER_COUNT; i++)
                if (pointers[i].id == id)
                    pointers[i].upRequested = true;
        }

        private void reset() {
            id = -1;
            position.x = 0;
            position.y = 0;
            down = false;
            downThisFrame = false;
            upRequested = false;
            upThisFrame = false;
        }

        /**
         * Leaves upRequested and the per-frame flags untouched.
         */
        private void assign(int id, float x, float y, boolean down) {
            this.id = id;
            this.position.x = x;
            this.position.y = y;
            this.down = down;
        }

        private void setPosition(float x, float y) {
            this.position.x = x;
            this.position.y = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // index and id come from the action index and only matter for down and up. The press
        // coordinates are truncated to whole pixels, while move passes the raw floats.
        int action = event.getActionMasked();
        int index = event.getActionIndex();
        int id = event.getPointerId(index);
        int x = (int) event.getX(index);
        int y = (int) event.getY(index);
        switch(action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                TouchPointer.press(id, x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                TouchPointer.release(id);
                break;
            case MotionEvent.ACTION_MOVE:
                final int pointerCount = event.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int moveID = event.getPointerId(i);
                    TouchPointer.move(moveID, event.getX(i), event.getY(i));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel frees every slot at once without raising upThisFrame.
                TouchPointer.cancelAll();
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of each gesture.
        return true;
    }
}
