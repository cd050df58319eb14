/*
 * Runs a fixed pool of moving hazards: initialize sizes the pool and static vertex storage from
 * other classes' hazard counts, and it must run before any spawn, update or draw call because all
 * of them index those static arrays. The spawn methods put a new instance into a free slot, or
 * into the longest-lived one. updateAll moves each live monster by its type (dropping,
 * path-walking or hovering), drops trail segments every few ticks and tests collisions. A collided
 * monster fades until it and its trail are gone, which frees its slot. drawAll sorts live monsters
 * by squared eye distance, writes body and trail quads into shared arrays and issues one
 * stencil-guarded draw; drawShadows appends ground quads to the game's dynamic buffers.
 */
package com.selnodex.gumbelmon;

import achievements.Achievements;
import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Monster
{
    /**
     * Fixed-size pool: spawns overwrite entries in place and the array never grows.
     */
    private static Monster[] monsters;      // static buffer of all Monster objects
    public static int monsterCount;         // total # of monsters allowed to exist at once
    
    private int type;                       // which type of monster this is
    private Vector3 position;               // monster's position

    /**
     * Collision cube that updateBounds recomputes on each moving update; it stays at the origin
     * until the first update.
     */
    private Vector3 boundsMin = new Vector3(0,0,0);
    private Vector3 boundsMax = new Vector3(0,0,0);
    /**
     * The movement branches compare position.x with target.x and position.z with target.y to
     * decide when the walk ends.
     */
    private Vector2 target;
    private boolean inactive;               // whether this monster is dead and ready to be reused
    private boolean collided;               // have we collided with something?
    private float fade;                     // fade out when we collide

    private long ticks;                     // # of ticks since we were spawned
    /**
     * Starts at 0 and the constructor raises it to 4 or 8; ticks is pre-incremented before the
     * compare, so the first segment appears at tick 4 (or 8) and later ones every 4 (or 8) ticks.
     */
    private long nextTrailTick;             // tick at which next trail will be emitted

    private Curve oscillator;               // height curve for hovering monsters
    private GridCell direction;             // direction of travel along the path
    
    private TrailSegment[] trail;           // trail effect for monster who needs it
    /**
     * Points at the slot written next, which is always the oldest segment.
     */
    private int trailIndex;                 // current index in trail

    private boolean descending;             // are we falling from the sky right now?    
    
    private GridCell origin;                // grid cell the monster spawned on
    /**
     * Grows by 0.008 per hovering update and serves as both the orbit radius and the oscillator
     * input.
     */
    private float angle;                    // orbit distance and oscillator phase for hovering monsters
        
    // Initialize the static arrays and buffers shared by monsters
    public static void initialize()
    {
        // Make sure to update monsterCount when more or less monster types exist!
        monsterCount = (CloudHazard.count * 2) + (Pickup.totalCount * 4) +
            (Gate.activeCount * 3) + (BugHazard.count * 12);
                                            
        // Example: CloudHazard.count 1, Pickup.totalCount 2, Gate.activeCount 0 and
        // BugHazard.count 1 give 2 + 8 + 0 + 12 = 22 slots; with zero nothing is allocated, and
        // drawAll's guard and the zero-length loops do nothing.
        if (monsterCount > 0)
        {
            monsters = new Monster[monsterCount];
            batch = new DrawOrder(monsterCount, false);
            
            // Create all the monster objects
            for (int i = 0; i < monsterCount; ++i)
            {
                monsters[i] = new Monster();
            }
            
            // Allocate NIO buffers
            vertexBuffer = ByteBuffer.allocateDirect(monsterCount * 8 * 6 * 3 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();        
            // Both direct buffers and both arrays hold monsterCount × 8 × 6 vertices. That leaves
            // room for a body quad plus seven trail quads per monster, provided each quad writes
            // at most six vertices. With 22 slots that is 1056 vertices, 3168 position floats and
            // 12672 bytes. Native byte order lets GL read the floats as written.
            texCoordBuffer = ByteBuffer.allocateDirect(monsterCount * 8 * 6 * 2 * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
            // Heap staging arrays: appendVertices writes into these, and drawAll copies them into
            // the direct buffers with one put each.
            vertexData = new float[monsterCount * 8 * 6 * 3];
            texCoordData = new float[monsterCount * 8 * 6 * 2];
            vertexCount = 0;
        }
    }
    
    // Used to reserve space for the maximum number of monsters
    Monster()
    {
        // Slots start inactive, so findFreeSlot hands them out and update, appendVertices and the
        // draw loops skip them.
        inactive = true;
        collided = true;
        trail = new TrailSegment[7];
        for (int i = 0; i < 7; ++i)
        {
            trail[i] = new TrailSegment();
        }
    }
    
    /**
     * inactive and collided keep their default false, so the replacement monster is live from its
     * first update.
     */
    Monster(Vector3 _position, GridCell _direction, int _type)
    {
        position = _position.copy();
        type = _type;
        trailIndex = 0;
        trail = new TrailSegment[7];
        for (int i = 0; i < 7; ++i)
        {
            trail[i] = new TrailSegment();
        }
        ticks = 0;
        // After a collision, fade drops by 0.012 per update and reaches zero after 42 updates (0.5
        // / 0.012 ≈ 41.7).
        fade = 0.5f;
        
        switch (type)
        {
            // Monster drops out of the sky
            case 0:
                // nextTrailTick is still 0 here, so the first segment is emitted when ticks
                // reaches 4.
                nextTrailTick += 4;
                descending = true;
                // Rounded x becomes row and rounded z becomes col; orbit and the drop direction
                // choice read origin back the same way.
                origin = new GridCell(Math.round(_position.x), Math.round(_position.z));
                break;
            
            // Monster moves along the path
            case 1:
                nextTrailTick += 4;
                direction = _direction.copy();
                origin = new GridCell(Math.round(_position.x), Math.round(_position.z));
                // updatePath ends the walk once the position passes this target.
                target = Game.nextPosition(new GridCell(origin.row, origin.col), direction);
                break;
                
            // Monster floats around in a pattern
            case 2:
                nextTrailTick += 8;
                origin = new GridCell(Math.round(_position.x), Math.round(_position.z));
                oscillator = new Curve(1.0f, 1.5f);
                baseHeight = 0.75f;
                // Fixed for the monster's life and read by orbit on every update.
                heading = Game.random.nextInt(360);
                break;
                
            case 3:
                nextTrailTick += 8;
                origin = new GridCell(Math.round(_position.x), Math.round(_position.z));
                oscillator = new Curve(1.65f, 1.5f);
                baseHeight = 2.0f;
                heading = Game.random.nextInt(360);
                break;
        }
    }
    
    // Spawn a monster crawling along the path
    public static void spawnOnPath(Vector3 _position, GridCell _direction)
    {            
        // Replaces the slot's object outright, discarding the previous monster and its trail even
        // if it was still live.
        int index = findFreeSlot();
        monsters[index] = new Monster(_position, _direction, 1);
    }
    
    // Spawn a monster that drops out of the sky
    public static void spawnDropping(Vector3 _position)
    {
        int index = findFreeSlot();
        monsters[index] = new Monster(_position, new GridCell(0,0), 0);
    }
    
    public static void spawnHovering(Vector3 _position)
    {
        int index = findFreeSlot();
        monsters[index] = new Monster(_position, new GridCell(0,0), 2);
    }
    
    public static void spawnHeavyHovering(Vector3 _position)
    {
        int index = findFreeSlot();
        monsters[index] = new Monster(_position, new GridCell(0,0), 3);
    }
    
    private int heading;
    private float baseHeight;
    
    /**
     * Inner, non-static class: draw reads the enclosing monster's type to pick its atlas frame and
     * appends to the shared static arrays.
     */
    private class TrailSegment
    {
        private Vector3 position;
        private float fadeRate;
        private float alpha;
        private boolean dead = true;
         
        TrailSegment() { }
        
        /**
         * Alpha starts at 0.5, so a 0.019 fade rate kills the segment after 27 fades (0.5 / 0.019
         * ≈ 26.3), and 0.010 takes about 50.
         */
        TrailSegment(Vector3 _position, float _fadeRate)
        {
            dead = false;
            position = _position.copy();
            fadeRate = _fadeRate;
            alpha = 0.5f;
        }
        
        public void draw()
        {
            if (!dead)
            {
                switch (type)
                {
                    case 0:
                        {
                            // vertexCount advances by the count writeQuad reports, so the next
                            // quad appends right after this one.
                            int length = TextureAtlas.frame4x4Index3.writeQuad(position.x, position.y,
                                position.z, alpha, alpha, vertexData, texCoordData, vertexCount);
                            vertexCount += length;
                        }
                        break;
                        
                    case 1:
                    case 2:
                    case 3:
                        {
                            int length = TextureAtlas.frame4x4Index1.writeQuad(position.x, position.y,
                                position.z, alpha, alpha, vertexData, texCoordData, vertexCount);
                            vertexCount += length;
                        }
                        break;
                }
            }
        }
        
        /**
         * Called on every update, including while the body is fading after a collision, so the
         * trail keeps shrinking after movement stops.
         */
        public void fade()
        {
            if (!dead)
            {
                alpha -= fadeRate;
                if (alpha <= 0.0f) dead = true;
            }
        }
    }
    
    /**
     * Tests the monster's centre point against the crate and coin boxes with strict comparisons,
     * so a centre lying exactly on a face does not count. A hit only sets collided; the loops keep
     * running and the shared box checks still follow.
     */
    private void checkCollisions()
    {        
        // Check collisions with crates
        for (int i = 0; i < Game.crates.length; ++i)
        {
            if ((Game.crates[i].minBox.x < position.x) && (Game.crates[i].maxBox.x > position.x))
            {
                if ((Game.crates[i].minBox.y < position.y) && (Game.crates[i].maxBox.y > position.y))
                {
                    if ((Game.crates[i].minBox.z < position.z) && (Game.crates[i].maxBox.z > position.z))
                    {
                        collided = true;
                    }                
                }
            }
        }
        
        // Check collisions with coins
        for (int i = 0; i < Game.coins.length; ++i)
        {
            if ((Game.coins[i].hitMin.x < position.x) && (Game.coins[i].hitMax.x > position.x))
            {
                if ((Game.coins[i].hitMin.y < position.y) && (Game.coins[i].hitMax.y > position.y))
                {
                    if ((Game.coins[i].hitMin.z < position.z) && (Game.coins[i].hitMax.z > position.z))
                    {
                        collided = true;
                    }                
                }
            }
        }
        
        // Check collisions with arrows
        for (int i = 0; i < Game.arrows.length; ++i)
        {
            if ((Game.arrows[i].velocity.x < position.x) && (Game.arrows[i].target.x > position.x))
            {
                if ((Game.arrows[i].velocity.y < position.y) && (Game.arrows[i].target.y > position.y))
                {
                    if ((Game.arrows[i].velocity.z < position.z) && (Game.arrows[i].target.z > position.z))
                    {
                        collided = true;
                    }                
                }
            }
        }
        
        // Only dropping monsters come through here; path monsters call these three checks
        // directly, and hovering monsters call only checkPlayerHit.
        checkObstacleCollision();
        checkBlockCollision();
        checkPlayerHit();
    }
    
    private void checkBlockCollision()
    {
        // Check against the moving hazard's bounds
        if (GameController.isMoving())
        {            
            // The hazard's box is tested only while GameController reports it moving.
            if ((GameController.minBounds.x < position.x) && (GameController.maxBounds.x > position.x))
            {
                if ((GameController.minBounds.y < position.y) && (GameController.maxBounds.y > position.y))
                {
                    if ((GameController.minBounds.z < position.z) && (GameController.maxBounds.z > position.z))
                    {
                        collided = true;
                        // Once collided is set, update stops calling the movement methods, so this
                        // unlock is reached once per hit.
                        if ((type == 0) || (type == 1))
                        {
                            Achievements.unlockProtectiveShield();
                        }
                    }
                }
            }
        }
    }
    private void checkObstacleCollision()
    {
        // Check against misc. objects
        for (int i = 0; i < Game.sentries.length; ++i)
        {
            // Moving sentries are skipped; stationary ones are tested by box overlap against the
            // monster's cube.
            if (!Game.sentries[i].moving)
            {
                if ((Game.sentries[i].boundsMin.x < boundsMax.x) && (Game.sentries[i].boundsMax.x > boundsMin.x))
                {
                    if ((Game.sentries[i].boundsMin.y < boundsMax.y) && (Game.sentries[i].boundsMax.y > boundsMin.y))
                    {
                        if ((Game.sentries[i].boundsMin.z < boundsMax.z) && (Game.sentries[i].boundsMax.z > boundsMin.z))
                        {
                            collided = true;
                        }
                    }
                }
            }
        }
    }
    
    private void checkPlayerHit()
    {
        // Skipped once collided, so startDeathFall runs at most once per monster, and never while
        // the goal or falling state is active.
        if (!collided && !Game.player.goalReached.isActive() && !Game.player.falling.isActive())
        {
            // Boxes overlap when, on all three axes, each min lies below the other's max. For
            // example, a monster at x 1.0 spans 0.75 to 1.25 and overlaps a player spanning 1.2 to
            // 2.0.
            if ((boundsMin.x < Game.player.maxPos.x) && (boundsMax.x > Game.player.minPos.x))
            {
                if ((boundsMin.y < Game.player.maxPos.y) && (boundsMax.y > Game.player.minPos.y))
                {
                    if ((boundsMin.z < Game.player.maxPos.z) && (boundsMax.z > Game.player.minPos.z))
                    {
                        Game.player.startDeathFall();
                        collided = true;
                    }
                }
            }
        }
    }
    
    // static batching of quads
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer texCoordBuffer;
    /**
     * vertexCount counts vertices, so the float offsets into these arrays are vertexCount × 3 and
     * vertexCount × 2.
     */
    private static float[] vertexData;
    private static float[] texCoordData;
    private static DrawOrder batch;
    /**
     * Accumulated by every writeQuad in a frame and reset to 0 after the draw call.
     */
    private static int vertexCount;
    
    // Append all visible monsters to the draw array
    private void appendVertices()
    {        
        // Collided monsters skip the body quad but still draw their trail while it fades out.
        if (!inactive)
        {
            // add visible monster geometry to the drawArray
            if (!collided)
            {
                switch (type)
                {
                    // drop-in monster
                    case 0:
                        {
                            int length = TextureAtlas.frame4x4Index2.writeQuad(position.x, position.y, position.z,
                                0.6f, 0.6f, vertexData, texCoordData, vertexCount);
                            vertexCount += length;
                        }
                        break;
                    
                    // path-monster and hovering monster
                    case 1:
                    case 2:
                    case 3:
                        {
                            int length = TextureAtlas.frame4x4Index0.writeQuad(position.x, position.y, position.z,
                                0.6f, 0.6f, vertexData, texCoordData, vertexCount);
                            vertexCount += length;
                        }
                        break;
                }
            }
            
            // draw monster trail
            for (int j = trailIndex-1; j >= 0; --j)
            {
                // Walks from the newest segment back to the oldest. For example, with trailIndex 3
                // the order is 2, 1, 0, 6, 5, 4, 3, so under the stencil test newer segments claim
                // overlapping pixels first.
                trail[j].draw();
            }
            for (int j = 6; j >= trailIndex; --j)
            {
                trail[j].draw();
            }        
        }       
    }
    
    // Draw all visible monsters in the draw array
    public static void drawAll()
    {
        if (monsterCount > 0)
        {
            // Add all monsters to the draw order
            for (int i = 0; i < monsterCount; ++i)
            {
                // Squared distance skips the square root and keeps the same ordering; a monster at
                // (3,0,4) with the eye at the origin gets key 25.
                if (!monsters[i].inactive)
                {
                    batch.add(i, ((monsters[i].position.x - Game.eyePos.x) *
                         (monsters[i].position.x - Game.eyePos.x)) +
                         ((monsters[i].position.y - Game.eyePos.y) *
                         (monsters[i].position.y - Game.eyePos.y)) +
                         ((monsters[i].position.z - Game.eyePos.z) *
                         (monsters[i].position.z - Game.eyePos.z)));
                }
            }
        
            // Generate monster vertices
            if (batch.count > 0)
            {
                // The order in which DrawOrder returns indices decides which quad is written
                // first, and under the stencil test that quad keeps each pixel.
                batch.sort();
                
                for (int i = 0; i < batch.count; ++i)
                {
                    int k = batch.next();
                    monsters[k].appendVertices();
                }
                batch.clear();
            
                
                // The stencil is cleared to 0, a fragment passes only where it is still 0, and a
                // pass increments it. Each pixel is therefore written once per call, and
                // overlapping translucent quads do not blend twice.
                GLES20.glEnable(GLES20.GL_STENCIL_TEST);
                // The write mask must be 0xFF before the clear, because glClear respects the
                // stencil write mask.
                GLES20.glStencilMask(0xFF);
                GLES20.glClear(GLES20.GL_STENCIL_BUFFER_BIT);
                GLES20.glStencilFunc(GLES20.GL_EQUAL, 0, 255);
                GLES20.glStencilOp(GLES20.GL_KEEP, GLES20.GL_KEEP, GLES20.GL_INCR);
                
                // Buffer the vertex and texCoord data to the buffer
                vertexBuffer.put(vertexData, 0, vertexCount * 3);
                // put advances each buffer's position, so the positions are reset to 0 for GL to
                // read from the start and for next frame's put.
                texCoordBuffer.put(texCoordData, 0, vertexCount * 2);
                ((Buffer) vertexBuffer).position(0);
                ((Buffer) texCoordBuffer).position(0);

                GLES20.glEnableVertexAttribArray(Game.progTransparency.posLocation);
                GLES20.glVertexAttribPointer(Game.progTransparency.posLocation,
                    3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(Game.progTransparency.uvLocation);
                GLES20.glVertexAttribPointer(Game.progTransparency.uvLocation,
                    2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                
                // Quads are written at world coordinates, so projection × view alone forms the
                // transform.
                Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, Game.viewMatrix, 0);
                GLES20.glUniformMatrix4fv(Game.progTransparency.mvpLocation, 1, false, mvpMatrix, 0);
                
                // A single draw call covers every monster's body and trail quads.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
                GLES20.glDisableVertexAttribArray(Game.progTransparency.posLocation);
                GLES20.glDisableVertexAttribArray(Game.progTransparency.uvLocation);
                
                vertexCount = 0;
                
                GLES20.glDisable(GLES20.GL_STENCIL_TEST);
                // A write mask of 0 keeps later draws from changing the stencil buffer.
                GLES20.glStencilMask(0);
            }
        }
    }
    
    /**
     * Shadows go into Game's dynamic vertex arrays at ground height y 0 and are drawn elsewhere.
     */
    public static void drawShadows()
    {
        // draw active monster shadows
        for (int i = 0; i < monsterCount; ++i)
        {
            // Collided monsters still get a shadow. Their fade value fills both of writeQuad's
            // trailing scalar arguments, the slots where the body uses 0.6, and it shrinks to 0 as
            // they fade.
            if (!monsters[i].inactive)
            {
                // add a shadow quad for each Monster instance
                Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(monsters[i].position.x,
                    0.0f, monsters[i].position.z, monsters[i].fade, monsters[i].fade, Game.dynVertexData,
                    Game.dynUvData, Game.dynCount);
            }
        }
    }
    
    private static float[] mvpMatrix = new float[16];

    private void orbit()
    {
        // origin.row is x and origin.col is z. The radius is angle, so the path spirals outward:
        // after 125 updates angle is 1.0 and the monster sits one unit from origin along heading.
        position.x = origin.row + ((float)Math.cos(heading) * angle);
        position.z = origin.col + ((float)Math.sin(heading) * angle);
    }
    
    private int nextTrailIndex()
    {
        int n = trailIndex;
        // Returns the current slot, then advances with wraparound; for example, 6 is returned and
        // trailIndex becomes 0.
        if (++trailIndex == 7) trailIndex = 0;
        return n;
    }
    
    // Find the next free (inactive) index in the monsters array,
    // otherwise the monster that has lived the longest
    private static int findFreeSlot()
    {
        // First pass: the lowest-index inactive slot.
        for (int i = 0; i < monsterCount; ++i)
        {
            if (monsters[i].inactive == true)
            {
                return i;
            }
        }
        
        // Fallback takes the largest ticks, meaning the longest-lived monster. Ties keep the
        // lowest index, and if every ticks is 0, slot 0 is used.
        long leastTicks = 0;
        int index = 0;
        for (int i = 0; i < monsterCount; ++i)
        {
            if (monsters[i].ticks > leastTicks)
            {
                leastTicks = monsters[i].ticks;
                index = i;
            }
        }           
        return index;
    }
    
    // Update the position and data of monster quads
    private void update()
    {        
        if (!inactive)
        {
            // update trail
            boolean allTrailsDead = true;
            // All seven segments fade on every update; continue only skips the dead-flag
            // bookkeeping once a live segment is found.
            for (int i = 0; i < 7; ++i)
            {
                trail[i].fade();
                if (!allTrailsDead) continue;
                
                allTrailsDead = trail[i].dead;
            }
            
            if (collided)
            {
                // Clamped so fade never goes below 0.
                fade = fade - 0.012f > 0 ? fade - 0.012f : 0;
                if (fade <= 0.0f)
                {
                    // The slot is freed only when the body has faded and every segment is dead;
                    // otherwise the check repeats on the next update while the trail keeps fading.
                    if (allTrailsDead)
                    {
                        inactive = true;
                    }
                    return;
                }    
            }         
            else
            {
                // Only types 0 to 3 move; any other type stays still.
                switch (type)
                {
                    case 0:
                        updateDropping();
                        break;
                        
                    case 1:
                        updatePath();
                        break;
                    
                    case 2:
                    case 3:
                        updateHovering();
                        break;
                }
            }
        }
    }
    
    public static void updateAll()
    {        
        for (int i = 0; i < monsterCount; ++i)
        {
            monsters[i].update();
        }
    }
    
    private void updatePath()
    {
        // The first matching component wins, checked in the order north, east, south, west. The
        // speed is 0.06 per update, and the z position is compared against target.y.
        if (direction.col == -1)            // north (-z)
        {
            position.z -= 0.06f;   
            if (position.z <= target.y)
            {
                collided = true;
            }
        }            
        else if (direction.row == 1)        // east (+x)
        {
            position.x += 0.06f;
            if (position.x >= target.x)
            {
                collided = true;
            }                
        }
        else if (direction.col == 1)        // south (+z)
        {
            position.z += 0.06f;
            if (position.z >= target.y)
            {
                collided = true;
            }                
        }
        else if (direction.row == -1)       // west (-x)
        {
            position.x -= 0.06f;
            if (position.x <= target.x)
            {
                collided = true;
            }
        }
        
        // With a fade rate of 0.019, each segment lives about 27 updates, and the seven slots turn
        // over every 28 ticks (7 × 4), so a segment has faded by the time its slot is reused.
        if (++ticks == nextTrailTick)
        {
            trail[nextTrailIndex()] = new TrailSegment(position, 0.019f);
            nextTrailTick += 4;
        }
        
        // Bounds must be refreshed before the checks below, which read boundsMin and boundsMax.
        updateBounds();
        
        // Path monsters skip the crate, coin and arrow tests that dropping monsters run in
        // checkCollisions.
        checkObstacleCollision();
        checkBlockCollision();
        checkPlayerHit();      
    }
    
    private void updateBounds()
    {
        // Update monster's collision bounds
        boundsMin.x = position.x - 0.25f;
        // A half-extent of 0.25 gives a cube 0.5 units on a side, centred on position.
        boundsMax.x = position.x + 0.25f;
        boundsMin.y = position.y - 0.25f;
        boundsMax.y = position.y + 0.25f;
        boundsMin.z = position.z - 0.25f;
        boundsMax.z = position.z + 0.25f;
    }
    
    private void updateDropping()
    {        
        // Falls 0.08 per update; for example, a spawn at y 4.5 lands after (4.5 - 0.5) / 0.08 = 50
        // updates.
        if (descending)
        {
            // Fall to ground level
            if ((position.y -= 0.08f) <= 0.5f)
            {
                descending = false;
                // Clamped so the ground walk always runs at height 0.5.
                position.y = 0.5f;
                direction = new GridCell();
                
                // Pick a path for this monster to go down
                GridCell grid = new GridCell(Math.round(Game.player.position.x),
                    Math.round(Game.player.position.z));
                GridCell dist = GridCell.difference(origin, grid);
                // The axis with the larger difference wins, and ties go to row (x). On row, a
                // difference of zero or less maps to +1; on col, only a negative difference does.
                if (Math.abs(dist.row) >= Math.abs(dist.col))
                {
                    direction.row = dist.row <= 0 ? 1 : -1;
                }
                else
                {
                    direction.col = dist.col < 0 ? 1 : -1;
                }
                
                target = Game.nextPosition(new GridCell(origin.row, origin.col),
                    direction);
            }
        }
        else
        {
            // Same four-way walk as updatePath, but faster at 0.08 per update.
            if (direction.col == -1)            // north (-z)
            {
                position.z -= 0.08f;   
                if (position.z <= target.y)
                {
                    collided = true;
                }
            }            
            else if (direction.row == 1)        // east (+x)
            {
                position.x += 0.08f;
                if (position.x >= target.x)
                {
                    collided = true;
                }                
            }
            else if (direction.col == 1)        // south (+z)
            {
                position.z += 0.08f;
                if (position.z >= target.y)
                {
                    collided = true;
                }                
            }
            else if (direction.row == -1)       // west (-x)
            {
                position.x -= 0.08f;
                if (position.x <= target.x)
                {
                    collided = true;
                }
            }
        }
        
        if (++ticks == nextTrailTick)
        {
            trail[nextTrailIndex()] = new TrailSegment(position, 0.019f);
            nextTrailTick += 4;
        }
        
        updateBounds();
    
        // Dropping monsters run the full set of checks, including crates, coins and arrows.
        checkCollisions();
    }
    
    private void updateHovering()
    {
        angle += 0.008f;
        
        // apply speed and oscillator values to move monster in a sine wave
        position.y = baseHeight + oscillator.evaluate(angle);
        
        // Below -0.31 the monster is marked collided, and the early return leaves its x and z,
        // trail and bounds frozen where they were.
        if (position.y <= -0.31f)
        {
            collided = true;
            return;
        }
        
        orbit();

        
        if (++ticks == nextTrailTick)
        {
            // At a 0.010 rate a segment lives about 50 updates, and the seven slots turn over
            // every 56 ticks (7 × 8), so each segment fades before its slot is reused.
            trail[nextTrailIndex()] = new TrailSegment(position, 0.010f);
            nextTrailTick += 8;
        }
        
        updateBounds();
        // Hovering monsters test only against the player.
        checkPlayerHit();
    }
    
    // monster types:
    // 0 = drop-in
    // 1 = path
    // 2 = hovering monster (uses Curve like an ocean wave)
    // 3 = hovering monster flying higher

}
