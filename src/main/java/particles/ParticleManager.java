/*
 * Keeps all particles in a fixed static ring. Emitters write into it through spawn(), update()
 * advances every live particle by one tick, and draw() packs the live ones into vertex buffers for
 * a single point draw. init() must run before any other method because it allocates the ring and
 * buffers. resize() must run before draw(), or referenceHeight stays 0 and every point gets size
 * 0.
 */
package particles;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.selnodex.gumbelmon.Game;
import com.selnodex.gumbelmon.Vector2;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A ring of particles spawned by Emitters and drawn in one GL_POINTS call with progParticles and
 * texParticle. When the ring is full, the oldest particle is overwritten.
 */
public class ParticleManager
{
    /**
     * This sets both the ring capacity and the buffer sizes: at most 512 particles are alive, and
     * the 513th spawn overwrites a slot.
     */
    private static final int maxParticles = 512;
    /**
     * Bytes per float, used to size the direct buffers.
     */
    private static final int floatSize = 4;

    private static class Particle
    {
        /**
         * Slots start dead, so update() and draw() skip them until spawn() fills them.
         */
        boolean dead = true;
        float x, y, z;
        float vx, vy, vz;
        float gravity;
        float rotation, spin;
        float red, green, blue, alpha;
        float size;
        int age, life;
    }

    private static Particle[] particles;
    /**
     * spawn() takes the slot at this index next and overwrites it whether or not the particle
     * there is still alive.
     */
    private static int next;

    // Point sizes scale with the screen height, as Dust's do.
    private static int referenceHeight;

    private static FloatBuffer positionBuffer;
    private static FloatBuffer colorBuffer;
    private static FloatBuffer sizeBuffer;
    private static FloatBuffer rotationBuffer;
    /**
     * These are packed densely with live particles only, so entry k is the k-th live particle, not
     * slot k.
     */
    private static float[] positionData;
    private static float[] colorData;
    private static float[] sizeData;
    private static float[] rotationData;
    private static float[] matrix = new float[16];

    public static void init()
    {
        particles = new Particle[maxParticles];
        for (int i = 0; i < maxParticles; ++i)
        {
            particles[i] = new Particle();
        }
        next = 0;

        // Client-side vertex arrays need direct buffers in native byte order. For positions this
        // is 3 * 4 * 512 = 6144 bytes.
        positionBuffer = ByteBuffer.allocateDirect(3 * floatSize * maxParticles).order(ByteOrder.nativeOrder()).asFloatBuffer();
        colorBuffer = ByteBuffer.allocateDirect(4 * floatSize * maxParticles).order(ByteOrder.nativeOrder()).asFloatBuffer();
        sizeBuffer = ByteBuffer.allocateDirect(floatSize * maxParticles).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rotationBuffer = ByteBuffer.allocateDirect(floatSize * maxParticles).order(ByteOrder.nativeOrder()).asFloatBuffer();

        positionData = new float[maxParticles * 3];
        colorData = new float[maxParticles * 4];
        sizeData = new float[maxParticles];
        rotationData = new float[maxParticles];
    }

    public static void reset()
    {
        // Marks every slot dead without reallocating anything.
        for (int i = 0; i < maxParticles; ++i)
        {
            particles[i].dead = true;
        }
        next = 0;
    }

    public static void resize()
    {
        referenceHeight = Game.screenHeight;
    }

    private static float pick(Vector2 range)
    {
        // Uniform in [x, y): with a range of (2, 6) and nextFloat 0.25 the result is 3. If x > y,
        // it still works as the reversed range.
        return range.x + Game.random.nextFloat() * (range.y - range.x);
    }

    static void spawn(Emitter emitter)
    {
        Particle p = particles[next];
        next = (next + 1) % maxParticles;

        p.dead = false;
        p.age = 0;
        // life is inclusive at both ends: row 30 and col 40 give nextInt(11), so 30 to 40 ticks.
        // col must be at least row, since nextInt throws for a bound that is not positive.
        p.life = emitter.life.row + Game.random.nextInt(emitter.life.col - emitter.life.row + 1);

        // The offset is in [-area/2, area/2) on each axis, while y is always origin.y.
        p.x = emitter.origin.x + (Game.random.nextFloat() - 0.5f) * emitter.area.x;
        p.y = emitter.origin.y;
        p.z = emitter.origin.z + (Game.random.nextFloat() - 0.5f) * emitter.area.y;

        // Spherical to Cartesian: at speed 2, elevation 30° gives vy = 1 and a horizontal speed of
        // about 1.73. An azimuth of 0 points along +x and 90 along +z.
        double elevation = Math.toRadians(pick(emitter.elevation));
        double azimuth = Math.toRadians(pick(emitter.azimuth));
        float speed = pick(emitter.speed);
        p.vx = speed * (float) (Math.cos(elevation) * Math.cos(azimuth));
        p.vy = speed * (float) Math.sin(elevation);
        p.vz = speed * (float) (Math.cos(elevation) * Math.sin(azimuth));
        p.gravity = emitter.gravity;

        // Start angle is uniform in [0, 2π).
        p.rotation = Game.random.nextFloat() * 2.0f * (float) Math.PI;
        p.spin = pick(emitter.spin);

        // A single mix value is shared by all channels, so the colour lies on the line between
        // colorA and colorB.
        float mix = Game.random.nextFloat();
        p.red = emitter.colorA.x + (emitter.colorB.x - emitter.colorA.x) * mix;
        p.green = emitter.colorA.y + (emitter.colorB.y - emitter.colorA.y) * mix;
        p.blue = emitter.colorA.z + (emitter.colorB.z - emitter.colorA.z) * mix;
        p.alpha = pick(emitter.alpha);
        p.size = pick(emitter.size);
    }

    public static void update()
    {
        for (int i = 0; i < maxParticles; ++i)
        {
            Particle p = particles[i];

            if (!p.dead)
            {
                // Age is incremented before the check, so a particle with life 1 dies on its first
                // update without moving.
                if (++p.age >= p.life)
                {
                    p.dead = true;
                    continue;
                }

                // Gravity changes the velocity before the position step, so even the first move
                // includes it.
                p.vy -= p.gravity;
                p.x += p.vx;
                p.y += p.vy;
                p.z += p.vz;
                p.rotation += p.spin;
            }
        }
    }

    public static void draw()
    {
        int activeCount = 0;

        for (int i = 0; i < maxParticles; ++i)
        {
            Particle p = particles[i];

            if (!p.dead)
            {
                // Fades out over the life. The colour is premultiplied, for the ONE,
                // ONE_MINUS_SRC_ALPHA blending renderRun() draws particles with.
                float alpha = p.alpha * (1.0f - (float) p.age / p.life);

                // With alpha 0.8 at age 25 of life 100, the drawn alpha is 0.8 * 0.75 = 0.6, and
                // red, green and blue are scaled by the same 0.6.
                positionData[activeCount * 3] = p.x;
                positionData[activeCount * 3 + 1] = p.y;
                positionData[activeCount * 3 + 2] = p.z;
                colorData[activeCount * 4] = p.red * alpha;
                colorData[activeCount * 4 + 1] = p.green * alpha;
                colorData[activeCount * 4 + 2] = p.blue * alpha;
                colorData[activeCount * 4 + 3] = alpha;
                // size is a fraction of the screen height: 0.02 at a height of 1080 gives a point
                // size of 21.6.
                sizeData[activeCount] = p.size * referenceHeight;
                rotationData[activeCount] = p.rotation;

                ++activeCount;
            }
        }

        // With nothing alive, no GL state is touched.
        if (activeCount == 0)
        {
            return;
        }

        GLES20.glUseProgram(Game.progParticles.program);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Game.texParticle);

        // put() writes from the current position and leaves it at the end, and
        // glVertexAttribPointer reads from the current position, so both rewinds are needed.
        positionBuffer.position(0);
        colorBuffer.position(0);
        sizeBuffer.position(0);
        rotationBuffer.position(0);
        positionBuffer.put(positionData, 0, activeCount * 3);
        colorBuffer.put(colorData, 0, activeCount * 4);
        sizeBuffer.put(sizeData, 0, activeCount);
        rotationBuffer.put(rotationData, 0, activeCount);
        positionBuffer.position(0);
        colorBuffer.position(0);
        sizeBuffer.position(0);
        rotationBuffer.position(0);

        // A stride of 0 means tightly packed, which matches the dense packing above.
        GLES20.glEnableVertexAttribArray(Game.progParticles.posLocation);
        GLES20.glVertexAttribPointer(Game.progParticles.posLocation, 3, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(Game.progParticles.colorLocation);
        GLES20.glVertexAttribPointer(Game.progParticles.colorLocation, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);
        GLES20.glEnableVertexAttribArray(Game.progParticles.sizeLocation);
        GLES20.glVertexAttribPointer(Game.progParticles.sizeLocation, 1, GLES20.GL_FLOAT, false, 0, sizeBuffer);
        GLES20.glEnableVertexAttribArray(Game.progParticles.rotationLocation);
        GLES20.glVertexAttribPointer(Game.progParticles.rotationLocation, 1, GLES20.GL_FLOAT, false, 0, rotationBuffer);

        // Positions are already in world space, so projection times view is the whole transform.
        Matrix.multiplyMM(matrix, 0, Game.projMatrix, 0, Game.viewMatrix, 0);
        GLES20.glUniformMatrix4fv(Game.progParticles.mvpLocation, 1, false, matrix, 0);
        GLES20.glUniform3f(Game.progParticles.cameraLocation, Game.eyePos.x, Game.eyePos.y, Game.eyePos.z);

        // Unsorted points must not hide each other, so they are drawn without depth writes.
        GLES20.glDepthMask(false);
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, activeCount);
        // Depth writes are turned back on for whatever is drawn afterwards.
        GLES20.glDepthMask(true);

        // Disabling these arrays keeps later draws with other programs from reading them.
        GLES20.glDisableVertexAttribArray(Game.progParticles.posLocation);
        GLES20.glDisableVertexAttribArray(Game.progParticles.colorLocation);
        GLES20.glDisableVertexAttribArray(Game.progParticles.sizeLocation);
        GLES20.glDisableVertexAttribArray(Game.progParticles.rotationLocation);
    }
}
