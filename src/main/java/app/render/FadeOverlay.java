/*
 * Draws a full-screen quad in one color whose alpha ramps over a set number of frames, with all
 * state held in static fields. init must run first, since it allocates the vertex data and the
 * color object that start writes into. start then picks the length, direction and color and resets
 * the counter, and each advance call steps the counter by one. draw turns the counter into an
 * alpha and renders two triangles with the program in Game.progFade.
 */
package app.render;

import android.opengl.GLES20;

import com.selnodex.gumbelmon.Game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class FadeOverlay {

    /**
     * Filled by init with twelve floats: six 2D corners at ±1.5 forming two triangles, read by
     * draw as a two-component position attribute.
     */
    private static FloatBuffer quadBuffer;
    /**
     * True from start until a fade-out has run its full length; a finished fade-in stays active
     * and keeps drawing.
     */
    private static boolean active;
    private static boolean fadeOut;
    private static int frameCount;
    private static int frame;
    private static Vector3 color;

    public static Vector3[] presets = new Vector3[3];

    public static void draw(float minAlpha) {
        // A positive minAlpha draws even when no fade is active, using the color and counters left
        // by the last start.
        if (FadeOverlay.active || minAlpha > 0) {
            GLES20.glUseProgram(Game.progFade.program);

            // Rewound on each call because the attribute pointer reads from the buffer's current
            // position.
            FadeOverlay.quadBuffer.position(0);
            GLES20.glEnableVertexAttribArray(Game.progFade.posLocation);
            GLES20.glVertexAttribPointer(
                Game.progFade.posLocation, 2,
                GLES20.GL_FLOAT, false, 0,
                FadeOverlay.quadBuffer);

            float alpha;
            if (!FadeOverlay.fadeOut) {
                // For example, with frameCount 120 and frame 60, a fade-in gives 0.5 and a
                // fade-out gives 1 - 59/120, about 0.508.
                alpha = (float) FadeOverlay.frame / FadeOverlay.frameCount;
            } else {
                alpha = 1.0f - (float) (FadeOverlay.frame - 1) / FadeOverlay.frameCount;
            }
            alpha = Math.max(alpha, minAlpha);

            GLES20.glUniform4f(
                Game.progFade.colorUniform,
                FadeOverlay.color.x, FadeOverlay.color.y, FadeOverlay.color.z,
                alpha);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

            GLES20.glDisableVertexAttribArray(Game.progFade.posLocation);
        }
    }

    public static void init() {
        FadeOverlay.quadBuffer = ByteBuffer.allocateDirect(144).order(ByteOrder.nativeOrder()).asFloatBuffer();
        FadeOverlay.quadBuffer.put(1.5f);
        FadeOverlay.quadBuffer.put(1.5f);
        FadeOverlay.quadBuffer.put(-1.5f);
        FadeOverlay.quadBuffer.put(1.5f);
        FadeOverlay.quadBuffer.put(-1.5f);
        FadeOverlay.quadBuffer.put(-1.5f);

        FadeOverlay.quadBuffer.put(-1.5f);
        FadeOverlay.quadBuffer.put(-1.5f);
        FadeOverlay.quadBuffer.put(1.5f);
        FadeOverlay.quadBuffer.put(-1.5f);
        FadeOverlay.quadBuffer.put(1.5f);
        FadeOverlay.quadBuffer.put(1.5f);

        FadeOverlay.active = false;
        FadeOverlay.fadeOut = false;
        FadeOverlay.frameCount = 0;
        FadeOverlay.frame = 0;
        FadeOverlay.color = new Vector3();

        FadeOverlay.presets[0] = new Vector3(0, 0, 0.325f);
        FadeOverlay.presets[1] = new Vector3(0, 0.22f, 0.078f);
        FadeOverlay.presets[2] = new Vector3(0.298f, 0, 0.18f);
    }

    public static void start(int frameCount, boolean fadeOut, float r, float g, float b) {
        FadeOverlay.active = true;
        // A zero or negative length falls back to 120 frames.
        FadeOverlay.frameCount = frameCount > 0 ? frameCount : 120;
        FadeOverlay.fadeOut = fadeOut;
        FadeOverlay.color.x = r;
        FadeOverlay.color.y = g;
        FadeOverlay.color.z = b;
        FadeOverlay.frame = 0;
    }

    public static void advance() {
        if (FadeOverlay.active) {
            // Once frame reaches frameCount, a fade-in holds there at alpha 1, while a fade-out
            // clears active on the next call.
            if (FadeOverlay.frame < FadeOverlay.frameCount) {
                ++FadeOverlay.frame;
            } else if (FadeOverlay.fadeOut) {
                FadeOverlay.active = false;
            }
        }
    }
}
