package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import app.render.TextureUtils;
import app.render.Vector3;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Fixed pool of 120 particles used as a ring. Spawning always overwrites the slot after the newest
 * one, so once the pool is full each spawn replaces the oldest particle, even if it is still
 * alive.
 */
public class Particle {
    static private final int NUM_PARTICLES = 120;

    /**
     * Every slot must be filled by init() before draw, updateAll or reset runs, because those
     * methods dereference each entry without a null check.
     */
    static Particle particles[] = new Particle[NUM_PARTICLES];

    // 6 verts/quad
    // 3 positions/vert
    static private FloatBuffer positions;

    // 6 verts/quad
    // 2 texture coords/vert
    static private FloatBuffer texCoords;

    // 6 verts/quad
    // 3 colors/vert
    static private FloatBuffer colors;

    static private EffectEmitter batch;

    static private float matrix[] = new float[16];
    static private int nextIndex;

    static private Vector2 tempA, tempB;

    private int frame;
    private float life, lifeDecay, fade;
    private Vector3 color, baseColor;
    private Vector2 position;
    private boolean inactive; // Inaktive ist anfangs true, bzw wird am Ende so


    private Particle() {
        inactive = true;
    }

    // Partikel Instanz
    private Particle(float x, float y, Vector3 color, float life, float lifeDecay) {
        inactive = false;
        position = new Vector2(x, y);
        baseColor = color;
        this.life = life;
        this.lifeDecay = lifeDecay;
        frame = Game.random.nextInt(16); // Wähle einen der 16 Frames aus
        this.color = baseColor.copy();
        fade = 1;
    }

    // Erzeuge ein neues Partikel
    static public void spawn(float x, float y, Vector3 color, float life, float lifeDecay) {
        // The slot is replaced with a new object rather than reused, so an old particle in it is
        // dropped mid-fade.
        particles[nextIndex++] = new Particle(x, y, color, life, lifeDecay);
        // The index wraps to 0 after slot 119, which keeps spawns cycling through the 120 slots.
        nextIndex = nextIndex == NUM_PARTICLES ? 0 : nextIndex;    // dadurch sind max 120 Partikel gleichzeitig möglich!
    }

    // Zeichne alle aktiven Partikel auf den Bildschirm!
    static public void draw() {
        // Lade zuerst vertices, texture coords und colors der älteren Partikel (ab nextIndex)
        for (int i = nextIndex; i < NUM_PARTICLES; i++) particles[i].upload();
        // Lade danach vertices, texture coords und colors der neueren Partikel
        for (int i = 0; i < nextIndex; i++) particles[i].upload();

        // upload() advances the buffers with put, so the position shows how much was written. For
        // example, 2 active particles give 36 floats, which is 12 vertices.
        int nVerts = positions.position() / 3;

        if (nVerts > 0) {
            glUseProgram(Game.progTransparencyColor.program);
            glBindTexture(GL_TEXTURE_2D, Game.texTeleport);

            // Rewinding serves two purposes: GL reads from the current buffer position, and the
            // next frame's uploads start again at 0. When nothing was uploaded, the position is
            // already 0.
            positions.position(0);
            texCoords.position(0);
            colors.position(0);

            glEnableVertexAttribArray(Game.progTransparencyColor.posLocation);
            glVertexAttribPointer(Game.progTransparencyColor.posLocation, 3, GL_FLOAT, false, 0, positions);

            glEnableVertexAttribArray(Game.progTransparencyColor.uvLocation);
            glVertexAttribPointer(Game.progTransparencyColor.uvLocation, 2, GL_FLOAT, false, 0, texCoords);

            glEnableVertexAttribArray(Game.progTransparencyColor.colorLocation);
            glVertexAttribPointer(Game.progTransparencyColor.colorLocation, 3, GL_FLOAT, false, 0, colors);

            // Identity MVP, so the quad coordinates are used unchanged as clip-space positions.
            android.opengl.Matrix.setIdentityM(matrix, 0);
            glUniformMatrix4fv(Game.progTransparencyColor.mvpLocation, 1, false, matrix, 0);

            glDrawArrays(GL_TRIANGLES, 0, nVerts);

            glDisableVertexAttribArray(Game.progTransparencyColor.posLocation);
            glDisableVertexAttribArray(Game.progTransparencyColor.uvLocation);
            glDisableVertexAttribArray(Game.progTransparencyColor.colorLocation);
        }
    }

    // Initialisiere Partikel und Puffer
    static public void init() {
        for (int i = 0; i < NUM_PARTICLES; i++) particles[i] = new Particle();
        nextIndex = 0;

        // 4 bytes per float, 6 vertices per quad, 3 positions per vertex
        positions = ByteBuffer.allocateDirect(120 * 4 * 6 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // 4 bytes per float, 6 vertices per quad, 2 positions per vertex
        texCoords = ByteBuffer.allocateDirect(120 * 4 * 6 * 2).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // 4 bytes per float, 6 vertices per quad, 3 colors per vertex
        colors = ByteBuffer.allocateDirect(120 * 4 * 6 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();

        batch = new EffectEmitter(false);

        tempA = new Vector2();
        tempB = new Vector2();
    }

    /**
     * Only hides particles. nextIndex and the slot contents are left unchanged.
     */
    static public void reset() {
        for (int i = 0; i < NUM_PARTICLES; i++) particles[i].inactive = true;
    }

    /**
     * Game calls this when the theme changes: the pool starts over empty, so no particle keeps
     * the previous theme's colour.
     */
    static public void onThemeChanged() {
        init();
    }

    static public void updateAll() {
        for (int i = 0; i < NUM_PARTICLES; i++) particles[i].update();
    }

    private void upload() {
        if (!inactive) {
            // 4x4 sprite sheet, so frame 0..15 picks one cell.
            TextureUtils.setSpriteUvByIndex(4, 4, frame, tempA, tempB);
            batch.setTexCoords(tempA, tempB);
            // life doubles as the quad size, so a particle shrinks as it ages. Width is divided by
            // the aspect ratio to keep the quad square on screen.
            batch.addToBuffers(position.x, position.y, 0, life / Game.aspectRatio, life, positions, texCoords);
            // One RGB per vertex, for the 6 vertices of the quad just written.
            for (int i = 0; i < 6; i++) {
                colors.put(color.x);
                colors.put(color.y);
                colors.put(color.z);
            }
        }
    }

    private void update() {
        if (!inactive) {
            life -= lifeDecay;
            // A particle with life at or below 0 is hidden and not drawn again until its slot is
            // respawned.
            if (life <= 0) {
                inactive = true;
                life = 0;
            } else {
                // Fade drops by 0.006 per update and is clamped at 0. Starting from 1, it reaches
                // 0 after about 167 updates.
                fade = fade - 0.006f < 0 ? 0 : fade - 0.006f;
                // color is recomputed from baseColor every update, so the fade is not cumulative.
                color.x = baseColor.x * fade;
                color.y = baseColor.y * fade;
                color.z = baseColor.z * fade;

                // Advances the sprite frame, cycling 0..15.
                frame = frame + 1 == 16 ? 0 : frame + 1;
            }
        }
    }
}
