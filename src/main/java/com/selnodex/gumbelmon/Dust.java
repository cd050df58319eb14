/*
 * Keeps all its state in static fields. initialize allocates the slots, the draw order and the
 * direct buffers, and spawnBurst fills slots around an x/z point. updateAll advances each live
 * particle's bob, outward drift and fade. drawAll sorts live particles by distance to the eye,
 * packs position, size and alpha, and issues one point draw with the explosion program. initialize
 * must run before any other call, and rescaleParticles must run once the screen height is known,
 * because life depends on it. Nothing is synchronized, and drawAll needs the GL thread.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A pool of 90 burst particles drawn in one GL_POINTS call. Each burst takes 30 slots, so three
 * bursts fill it.
 */
public class Dust 
{
    private static final int maxParticles = 90;
    /**
     * Bytes per float, used to size the direct buffers.
     */
    private static final int floatSize = 4;
  
    /**
     * After initialize no slot is null; dead entries are placeholders that findFreeSlot hands out
     * first.
     */
    private static Dust[] particles;
    
    private boolean dead;
    
    /**
     * Counts down from referenceHeight * 0.85, and drawAll derives alpha from the fraction that is
     * left.
     */
    private float life;
    private float fadeRate;
    private float angle;
    private float radius;
    /**
     * Grows by phaseSpeed each frame and drives both the vertical bob and the outward drift.
     */
    private float phase;
    private float phaseSpeed;
    private float baseY;
    
    private Curve oscillator;
    
    private Vector2 origin;
    private Vector3 position;
    /**
     * Counts frames survived; a new Dust starts at 0, and findFreeSlot uses this count to rank the
     * oldest.
     */
    private int ageFrames;
    
    private static int referenceHeight;
    
    /**
     * Placeholder with a null origin and position; this is harmless because update, drawAll and
     * findFreeSlot all test dead before touching them.
     */
    private Dust()
    {
        dead = true;
    }
    
    private Dust(float x, float z)
    {
        dead = false;
        // life also serves as the size attribute and is tied to screen height. Before
        // rescaleParticles has run, referenceHeight is 0, so life is 0 and the particle dies on
        // its first update.
        this.life = referenceHeight * 0.85f;
        this.phase = 0.0f;
        origin = new Vector2(x, z);
        position = new Vector3(0,0,0);
        randomize();
    }
    
    public static void spawnBurst(float x, float z)
    {
        // Each burst replaces 30 slots, so a fourth burst while three are alive recycles the
        // oldest ones.
        for (int i = 0; i < 30; ++i)
        {
            // Once the pool is full, live particles are overwritten.
            int k = findFreeSlot();
            // A replaced slot gets a fresh object, so its age restarts at 0.
            particles[k] = new Dust(x,z);
        }
    }
    
    private static int activeCount;
    
    // static buffers
    
    public static void initialize()
    {
        particles = new Dust[maxParticles];
        for (int i = 0; i < maxParticles; ++i)
        {
            particles[i] = new Dust();
        }
        batch = new DrawOrder(maxParticles, true);
        
        // GL reads client-side attribute arrays from native memory, so the buffers are direct and
        // use native byte order.
        positionBuffer = ByteBuffer.allocateDirect(dimPosition * floatSize * maxParticles)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        sizeBuffer = ByteBuffer.allocateDirect(dimSize * floatSize * maxParticles)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        alphaBuffer = ByteBuffer.allocateDirect(dimAlpha * floatSize * maxParticles)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
        
        // One float each for size and alpha, plus three for position, per particle, matching the
        // direct buffers.
        positionData = new float[maxParticles * 3];
        sizeData = new float[maxParticles * 1];
        alphaData = new float[maxParticles * 1];
        
        activeCount = 0;
    }
    
    public static void deactivateAll()
    {
        for (int i = 0; i < particles.length; ++i)
        {
            // Only the flags are cleared. findFreeSlot then reuses these slots first.
            particles[i].dead = true;
        }
    }
    
    public static void rescaleParticles()
    {
        // The first call only records the height. Later changes scale every particle's remaining
        // life by new over old height, for example 1080 / 720 = 1.5.
        if ((referenceHeight > 0) && (referenceHeight != Game.screenHeight))
        {
            float scaleFactor = (float)Game.screenHeight / referenceHeight;
            for (int i = 0; i < maxParticles; ++i)
            {
                particles[i].scaleLife(scaleFactor);
            }
        }
        // Stored on every call so that the next change is measured against the latest height.
        referenceHeight = Game.screenHeight;        
    }
    
    private static final int dimAlpha = 1;
    private static final int dimSize = 1;
    private static final int dimPosition = 3;
    private static FloatBuffer positionBuffer;
    private static FloatBuffer sizeBuffer;
    private static FloatBuffer alphaBuffer;
    private static float[] positionData;
    private static float[] sizeData;
    private static float[] alphaData;
    private static DrawOrder batch;
    
    
    public static void drawAll()
    {
        // Add all particles to draw batch
        for (int i = 0; i < maxParticles; ++i)
        {
            if (!particles[i].dead)
            {
                // The squared distance to the eye is the sort key; skipping the square root keeps
                // the same order.
                batch.add(i, ((particles[i].position.x - Game.eyePos.x) *
                     (particles[i].position.x - Game.eyePos.x)) +
                     ((particles[i].position.y - Game.eyePos.y) *
                     (particles[i].position.y - Game.eyePos.y)) +
                     ((particles[i].position.z - Game.eyePos.z) *
                     (particles[i].position.z - Game.eyePos.z)));
            }
        }
        
        // Nothing is uploaded or drawn when no particle is live.
        if (batch.count > 0)
        {
            batch.sort();
            
            for (int i = 0; i < batch.count; ++i)
            {
                // next yields slot indices in sorted order, one per call.
                int k = batch.next();
                
                // activeCount is a write cursor into the packed arrays, filled in sorted order and
                // reset after the draw.
                positionData[(activeCount * 3) + 0] = particles[k].position.x;
                positionData[(activeCount * 3) + 1] = particles[k].position.y;
                positionData[(activeCount * 3) + 2] = particles[k].position.z;
                
                // scale and fade the explosions based on time left
                sizeData[activeCount] = particles[k].life;
                // Alpha runs from 1.2 at spawn down to 0.45 at death.
                alphaData[activeCount] = 0.45f + (0.75f * (particles[k].life / (referenceHeight * 0.85f)));
                
                ++activeCount;
            }
            // Emptied so that the next frame rebuilds the order from scratch.
            batch.clear();
            
            GLES20.glUseProgram(Game.progExplosion.program);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, Game.texExplosion);
            
            // put writes from each buffer's position, which the previous draw left at 0; rewinding
            // afterward lets GL read from the start.
            positionBuffer.put(positionData, 0, activeCount * dimPosition);
            sizeBuffer.put(sizeData, 0, activeCount * dimSize);
            alphaBuffer.put(alphaData, 0, activeCount * dimAlpha);
            ((Buffer) positionBuffer).position(0);
            ((Buffer) sizeBuffer).position(0);
            ((Buffer) alphaBuffer).position(0);
  
            GLES20.glEnableVertexAttribArray(Game.progExplosion.posLocation);
            GLES20.glVertexAttribPointer(Game.progExplosion.posLocation, dimPosition,
                GLES20.GL_FLOAT, false, 0, positionBuffer);
            
            GLES20.glEnableVertexAttribArray(Game.progExplosion.sizeLocation);
            GLES20.glVertexAttribPointer(Game.progExplosion.sizeLocation, dimSize,
                GLES20.GL_FLOAT, false, 0, sizeBuffer);
                
            GLES20.glEnableVertexAttribArray(Game.progExplosion.colorLocation);
            GLES20.glVertexAttribPointer(Game.progExplosion.colorLocation, dimAlpha,
                GLES20.GL_FLOAT, false, 0, alphaBuffer);
            
            // Only view and projection are combined: particle positions are already in world
            // space, so no model matrix is involved.
            Matrix.multiplyMM(matrix, 0, Game.projMatrix, 0, Game.viewMatrix, 0);
            GLES20.glUniformMatrix4fv(Game.progExplosion.mvpLocation, 1, false, matrix, 0);
            GLES20.glUniform3f(Game.progExplosion.cameraLocation, Game.eyePos.x, Game.eyePos.y, Game.eyePos.z);
            
            // draw the points
            GLES20.glDrawArrays(GLES20.GL_POINTS, 0, activeCount);
            
            // Disabled again so that later draws with other programs do not read these arrays; the
            // draw above used activeCount points, one per live particle.
            GLES20.glDisableVertexAttribArray(Game.progExplosion.posLocation);
            GLES20.glDisableVertexAttribArray(Game.progExplosion.sizeLocation);
            GLES20.glDisableVertexAttribArray(Game.progExplosion.colorLocation);
            
            // Resets the write cursor for the next frame.
            activeCount = 0;
        }        
    }
    
    /**
     * Scratch view-projection matrix, reused on every draw.
     */
    private static float[] matrix = new float[16];

    // Find a dead particle, otherwise the one that has lived the longest
    private static int findFreeSlot()
    {
        // Returns the first dead slot. Only when none is dead does the oldest by ageFrames win.
        // Ties keep the lower index, so when all ages are 0 every call returns 0.
        int greatestAge = 0;
        int index = 0;
        for (int i = 0; i < maxParticles; ++i)
        {
            if (particles[i].dead)
            {
                return i;
            }
            else
            {
                if (particles[i].ageFrames > greatestAge)
                {
                    index = i;
                    greatestAge = particles[i].ageFrames;
                }
            }
        }
        return index;
    }
    
    private void randomize()
    {
        // Ranges: amplitude 0.25–0.75, frequency 1.0–1.5, phaseSpeed 0.008–0.012, baseY 0.15–0.25,
        // radius 0.05–0.2, fadeRate 0.0065–0.0085.
        float amplitude = Game.random.nextFloat() * 0.5f + 0.25f;
        float frequency = Game.random.nextFloat() * 0.5f + 1.0f;
        phaseSpeed = Game.random.nextFloat() * 0.0039999997f + 0.008f;
        baseY = Game.random.nextFloat() * 0.099999994f + 0.15f;
        radius = Game.random.nextFloat() * 0.15f + 0.05f;
        fadeRate = Game.random.nextFloat() * 0.0020000003f + 0.0065f;
        // A whole number 0–359, used directly as radians in updatePosition.
        angle =  Game.random.nextInt(360);
        // The period is the frequency value, so the bob peaks at phase = frequency / 2. With
        // phaseSpeed 0.01 over about 110 frames, phase ends near 1.1, past the 0.6 peak for a
        // frequency of 1.2.
        oscillator = new Curve(frequency, amplitude);
    }
    
    private void updatePosition()
    {
        // The distance from origin is phase + radius, so particles drift outward as phase grows.
        // origin.y holds z.
        position.x = origin.x + ((float)Math.cos(angle) * (phase + radius));
        position.z = origin.y + ((float)Math.sin(angle) * (phase + radius));
    }
    
    public void scaleLife(float scaleFactor)
    {
        // Multiplies the remaining life, which also sets the point size, in place.
        life *= scaleFactor;
    }
    
    private void update()
    {
        if (!dead)
        {
            // move up and down using curve
            phase += phaseSpeed;
            // Height comes from the curve plus baseY, while x and z are set in updatePosition.
            position.y = oscillator.evaluate(phase) + baseY;
            
            // The loss per frame scales with referenceHeight, so the lifetime in frames is 0.85 /
            // fadeRate, from 100 to about 131, at any screen size.
            life -= fadeRate * referenceHeight;
            if (life <= 0.0f)
            {
                // A dead particle keeps its last position but is skipped by drawing and picked
                // first by findFreeSlot.
                dead = true;
                return;
            }
            
            // The horizontal position moves only after the particle survives this frame's fade.
            updatePosition();          
            ++ageFrames;
        }
    }
    
    public static void updateAll()
    {
        for (int i = 0; i < maxParticles; ++i)
        {
            // Dead slots return immediately inside update.
            particles[i].update();
        }
    }
}
