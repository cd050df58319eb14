/*
 * Draws one theme's star band as GL point sprites. init allocates direct, native-order buffers
 * sized for SkyScene.starCount. resize records the screen height and update advances a shared
 * drift angle. draw copies the chosen scene's positions, premultiplied colours and height-scaled
 * sizes into those buffers, then issues one glDrawArrays call. init must run before draw, and
 * resize sets the scale that sizes use. The buffers, matrices and sizeData are static scratch
 * shared by every call, so each draw overwrites them.
 */
package sky;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selnodex.gumbelmon.Game;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the stars of the current theme's SkyScene around a point with progStars and texParticle:
 * Game.skyScenes in a level, Game.skyScenesAlt in the menus.
 */
public class SkyRenderer
{
    /**
     * Bytes per float, used to size the direct buffers.
     */
    private static final int floatSize = 4;

    private static FloatBuffer positionBuffer;
    private static FloatBuffer colorBuffer;
    private static FloatBuffer sizeBuffer;
    private static FloatBuffer rotationBuffer;
    /**
     * Scratch for sizes scaled to pixels, refilled on every draw so that scene.sizes keeps its
     * screen-height units.
     */
    private static float[] sizeData = new float[SkyScene.starCount];

    private static float[] modelMatrix = new float[16];
    private static float[] viewModelMatrix = new float[16];
    private static float[] mvpMatrix = new float[16];

    // Degrees the stars have drifted about the y axis
    private static float drift;

    // Point sizes scale with the screen height, as the particles' do.
    private static int referenceHeight;

    public static void init()
    {
        // GL reads these as client memory, so they are direct and in native byte order: three
        // floats per star for position and four for RGBA.
        positionBuffer = ByteBuffer.allocateDirect(3 * floatSize * SkyScene.starCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        colorBuffer = ByteBuffer.allocateDirect(4 * floatSize * SkyScene.starCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        sizeBuffer = ByteBuffer.allocateDirect(floatSize * SkyScene.starCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Stars are not turned, so every rotation stays 0.
        rotationBuffer = ByteBuffer.allocateDirect(floatSize * SkyScene.starCount).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The put leaves the buffer's position at starCount; draw rewinds it before handing it to
        // GL.
        rotationBuffer.put(new float[SkyScene.starCount]);
        drift = 0.0f;
    }

    public static void reset()
    {
        // Both arrays are assumed to hold three scenes, the range that Game.theme.get() indexes in
        // draw.
        for (int i = 0; i < 3; ++i)
        {
            Game.skyScenes[i].reset();
            Game.skyScenesAlt[i].reset();
        }
        drift = 0.0f;
    }

    public static void resize()
    {
        referenceHeight = Game.screenHeight;
    }

    public static void update()
    {
        // 0.02 degrees per update, so a full turn takes 18000 updates; subtracting 360 instead of
        // zeroing keeps any excess past the wrap.
        drift += 0.02f;
        drift = drift >= 360.0f ? drift - 360.0f : drift;
    }

    /**
     * In a level the stars sit around (x, y, z) and are seen through Game.viewMatrix; in the
     * menus the eye is at the origin and there is no view matrix, as for the skybox.
     */
    public static void draw(float x, float y, float z, float yaw, boolean inLevel)
    {
        SkyScene scene = inLevel ? Game.skyScenes[Game.theme.get()] : Game.skyScenesAlt[Game.theme.get()];

        for (int i = 0; i < SkyScene.starCount; ++i)
        {
            // Example: a scene size of 0.01 on a 1080-pixel-high screen gives a point size of
            // 10.8.
            sizeData[i] = scene.sizes[i] * referenceHeight;
        }

        // Rewinding before the puts makes each draw overwrite from index 0; rewinding after them
        // lets glVertexAttribPointer read from the start.
        positionBuffer.position(0);
        colorBuffer.position(0);
        sizeBuffer.position(0);
        positionBuffer.put(scene.positions);
        colorBuffer.put(scene.colors);
        sizeBuffer.put(sizeData);
        positionBuffer.position(0);
        colorBuffer.position(0);
        sizeBuffer.position(0);
        rotationBuffer.position(0);

        GLES20.glUseProgram(Game.progStars.program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Game.texParticle);

        // Each attribute reads tightly packed floats (stride 0) from its own buffer, one element
        // per star.
        GLES20.glEnableVertexAttribArray(Game.progStars.posLocation);
        GLES20.glVertexAttribPointer(Game.progStars.posLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(Game.progStars.colorLocation);
        GLES20.glVertexAttribPointer(Game.progStars.colorLocation, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
        GLES20.glEnableVertexAttribArray(Game.progStars.sizeLocation);
        GLES20.glVertexAttribPointer(Game.progStars.sizeLocation, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer);
        GLES20.glEnableVertexAttribArray(Game.progStars.rotationLocation);
        GLES20.glVertexAttribPointer(Game.progStars.rotationLocation, 1, GLES20.GL_FLOAT, false, 0, rotationBuffer);

        // Translate, then rotate about y by yaw plus drift, so the band spins around (x, y, z)
        // rather than around the origin.
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.translateM(modelMatrix, 0, x, y, z);
        Matrix.rotateM(modelMatrix, 0, yaw + drift, 0.0f, 1.0f, 0.0f);

        if (inLevel)
        {
            // In a level mvp is projection times view times model.
            Matrix.multiplyMM(viewModelMatrix, 0, Game.viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, viewModelMatrix, 0);
            // The camera uniform matches the eye that the mvp implies: the eye position in a
            // level, the origin in the menus.
            GLES20.glUniform3f(Game.progStars.cameraLocation, Game.eyePos.x, Game.eyePos.y, Game.eyePos.z);
        }
        else
        {
            Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, modelMatrix, 0);
            GLES20.glUniform3f(Game.progStars.cameraLocation, 0.0f, 0.0f, 0.0f);
        }

        // The model matrix is passed on its own as well as inside mvp, alongside the camera
        // position.
        GLES20.glUniformMatrix4fv(Game.progStars.modelLocation, 1, false, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(Game.progStars.mvpLocation, 1, false, mvpMatrix, 0);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, SkyScene.starCount);

        // Disabling the arrays keeps these attribute slots from staying enabled for later draws
        // with other programs.
        GLES20.glDisableVertexAttribArray(Game.progStars.posLocation);
        GLES20.glDisableVertexAttribArray(Game.progStars.colorLocation);
        GLES20.glDisableVertexAttribArray(Game.progStars.sizeLocation);
        GLES20.glDisableVertexAttribArray(Game.progStars.rotationLocation);
    }
}
