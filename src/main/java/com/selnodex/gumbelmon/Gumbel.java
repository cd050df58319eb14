/*
 * Models one collectible creature on the level grid, and keeps static state shared by every
 * instance: the occupancy grid, the counters of creatures in line and still to be led home, and
 * the victory timer. Each frame the game calls update. It turns an idle creature in place until
 * the player's hitbox touches it, then locks it to the player's position as part of a vertical
 * stack. It drops the creature in a spiral when the player falls, or lifts and spins it away once
 * the last one in line has waited on a goal tile long enough. update ends by calling updateState,
 * which picks an animation state from nearby objects and the player, and draw uses that state as
 * the index of the mesh to render. reset returns a creature that has not won to its spawn cell.
 */
package com.selnodex.gumbelmon;

import achievements.Achievements;
import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.MeshLibrary;
import app.render.Vector3;
import util.Counter;

public class Gumbel
{
    public static int instanceCount;
    public static boolean finished;
    /**
     * Must be allocated before any instance is built, since the constructor and reset write into
     * it and tryTrigger clears entries.
     */
    public static boolean[][] occupied;   //occupied[row][-col]
    public static boolean launched;
    private static final Vector3 boundsMin = new Vector3( -0.2f, 0.0f, -0.2f);
    private static final Vector3 boundsMax = new Vector3( 0.2f, 1f, 0.2f);
    /**
     * Creatures still to be led home; reduced by one on each win, and compared with count to
     * signal when all of them are following.
     */
    public static Counter pending = new Counter();
    /**
     * Creatures currently following in line; each pickup takes the current value as its order, and
     * reset sets it back to zero.
     */
    public static Counter count = new Counter();

    /**
     * The fall curve slows the victory rise near its start, the wait curve bobs an idle creature,
     * the jump, lift and tilt curves shape a hop towards the player, and the wobble curve sets the
     * height of a creature falling into a hole.
     */
    private static Curve fallCurve = new Curve(6f, 0.02f);
    private static Curve waitCurve = new Curve(120f, 0.1f);
    private static Curve jumpCurve = new Curve(30f, 0.1f);
    private static Curve liftCurve = new Curve(15f, 15f);
    private static Curve tiltCurve = new Curve(30f, 5f);
    private static Curve wobbleCurve = new Curve(1.8f, 1.7f);

    /**
     * Shared by all instances but only advanced by the creature last in line; it gains 2 per
     * frame, or 3 while the player is boosted, so a win needs 60 frames, or 40 boosted.
     */
    private static long timer;  //used for victory timeout

    Vector3 position;   //current position
    GridCell gridCell; //cell it spawns in
    private float heading;  //direction currently facing in degrees
    private float angleOffset;   //angle offset from player, determines direction of motion relative to player
    private float size;
    private float scale;
    private boolean active; //whether it's being lured around
    private boolean won;
    public boolean dead;   //whether it has vanished and is no longer drawn
    private float speedFactor;
    private float roll; //angle around the z axis while hopping
    private float startY;   //height at which victory spin started
    private int frame;  //animation cycle counter
    /**
     * Order 0 sits lowest in the stack above the player, and only order count-1 can count towards
     * a win.
     */
    private int order;  //position in the line
    /**
     * Also the index into the mesh table in draw: 0 idle bob, 1 hop towards the player, 2 walking
     * in line, 3 halted near an object, 4 falling, 5 still or victory spin.
     */
    public int state;     //animation state
    /**
     * Reset to 5 after each proximity check, so checks run once every 6 updates.
     */
    private int cooldown;   //wait between hit collision checks
    /**
     * Counted down only on check updates, so 12 lasts about 72 updates unless notifyTriggered
     * clears it; while above zero, updateState leaves the state unchanged.
     */
    private int waitFrames; //wait for this many frames after bumping into an object
    /**
     * Set to 1 for followers by notifyTriggered, then counted up to 40 while the state is held at
     * 5.
     */
    private int hitTimer;    //frames spent idling after another Gumbel was picked up
    private float tilt; //extra turning angle while hopping
    private Vector3 anchor; //position at which falling started
    /**
     * Value of the quarter-rate hop counter when the hop began; lift and tilt are evaluated
     * relative to it.
     */
    private int baseRow;    //frame at which hopping started

    /**
     * Rebuilt on every draw; model is also sent as its own uniform beside the combined mvp.
     */
    private float[] model = new float[16];
    private float[] modelView = new float[16];
    private float[] mvp = new float[16];
    private float driftAngle;
    private float fallTime;
    private float height;   //vertical bobbing height
    private boolean falling;    //falling into hole
    Vector3 hitMin = new Vector3(0, 0, 0);   //hitbox lower bounds
    Vector3 hitMax = new Vector3(0, 0, 0);   //hitbox upper bounds

    /**
     * Spawns a creature at (row, 0, column) facing direction and claims its grid cell, with the
     * column negated to index occupied. Its speed factor is random in [1, 1.06) and sets its sound
     * playback rate, and its fall drift angle is a whole degree from 0 to 359.
     */
    Gumbel(int row, int column, float direction)
    {
        position = new Vector3(row,0,column);
        gridCell = new GridCell(row,column);
        occupied[row][column*-1] = true;    //marks as occupied
        heading = direction;
        angleOffset = 0.0f;
        size = 0.5f;
        scale = 1.0f;
        active = false;
        won = false;
        dead = false;
        speedFactor = ((float) Game.random.nextFloat() * 0.06f + 1f);
        startY = 0;
        frame = 0;
        order = 0;
        state = 0;
        cooldown = 0;
        waitFrames = 0;
        hitTimer = 0;
        updateBounds();
        driftAngle = Game.random.nextInt(360);
        fallTime = 0f;
        falling = false;
    }

    /**
     * Tests this creature's hitbox against the player's on the x and z axes only; strict
     * comparisons mean edges that merely touch do not count. On overlap it joins the end of the
     * line and stores its heading relative to the player, so update can keep that offset as the
     * player turns. It then frees its spawn cell and tells each creature in Game.gumbels to
     * recheck at once. Returns true when picked up.
     */
    private boolean tryTrigger() //checks for triggering by player
    {
       //hitbox detection
        if (hitMin.x < Game.player.maxPos.x
                && hitMax.x > Game.player.minPos.x
                && hitMin.z < Game.player.maxPos.z
                && hitMax.z > Game.player.minPos.z )
        {
            active = true;
            // The count before this pickup becomes the order, so the first follower gets 0.
            order = count.get();
            count.add(1);   //total count increments
            // With heading 90 and player angle 30 the offset is 60, and update then sets heading
            // to 60 plus the player's angle each frame.
            angleOffset = heading + (Game.player.angle * -1);    //set angle offset
            //every pending Gumbel is now following
            if (pending.get() - count.get() == 0)
            {
                Game.pendingFlash = true;
                SoundManager.SoundEffect.checkFirstLine.play();
            }
            SoundManager.SoundEffect.gumbelPickup.playAtRate(speedFactor);
            launched = true;
            //notify all Gumbels to reset cooldown
            for (int x = 0; x < Game.gumbels.length; x++)
            {
                Game.gumbels[x].notifyTriggered();
            }
            // Freed only here; reset claims the cell again.
            occupied[gridCell.row][gridCell.col*-1] = false;
            height = 0;
            return true;
        }
        return false;
    }

    /**
     * The hitbox spans 0.2 either side of position on x and z, and from 0 to 1 above it on y.
     */
    private void updateBounds()   //updates current hitbox using current position
    {
        Vector3.addInto(hitMin,position,boundsMin);
        Vector3.addInto(hitMax,position,boundsMax);
    }

    /**
     * Picks this frame's state in priority order: victory, falling, an object found by the
     * throttled proximity check, the still phase after another pickup, following, hopping towards
     * a nearby player, and otherwise idle bobbing. The hop state keeps frame at quarter scale, so
     * each switch out of state 1 multiplies frame by 4 and clears roll and tilt, while entering it
     * divides frame by 4.
     */
    private void updateState()
    {
        //win condition
        if (won)
        {
            if (state == 1)
            {
                roll = 0;
                tilt = 0;
                height = 0;
                // Back from the quarter-scale hop counter to full rate; hop frame 12 becomes 48.
                frame *= 4;
            }
            state = 5;
            return;
        }
        else if (falling)
        {
            if (state == 1)
            {
                roll = 0;
                tilt = 0;
                height = 0;
                frame *= 4;
            }
            state = 4;
            return;
        }
        //partial collision, check all hit box objects (within 2.95 units on the ground plane)
        if (cooldown == 0)
        {
            cooldown = 5;
            boolean hit = false;
            for (int x = 0; x < Game.pushBoxes.length && !hit; x++)
            {
                // 8.7025 is 2.95 squared, so this compares squared ground-plane distance without a
                // square root. Each loop stops at the first object in range, and push boxes,
                // sliders, rollers and drones are skipped once their flag is set.
                if (!Game.pushBoxes[x].triggered
                        && (position.x - Game.pushBoxes[x].position.x) * (position.x - Game.pushBoxes[x].position.x)
                        + (position.z - Game.pushBoxes[x].position.z) * (position.z - Game.pushBoxes[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.sliders.length && !hit; x++)
            {
                if (!Game.sliders[x].detected
                        && (position.x - Game.sliders[x].position.x) * (position.x - Game.sliders[x].position.x)
                        + (position.z - Game.sliders[x].position.z) * (position.z - Game.sliders[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.rollers.length && !hit; x++)
            {
                if (!Game.rollers[x].landed
                        && (position.x - Game.rollers[x].position.x) * (position.x - Game.rollers[x].position.x)
                        + (position.z - Game.rollers[x].position.z) * (position.z - Game.rollers[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.drones.length && !hit; x++)
            {
                if (!Game.drones[x].caught
                        && (position.x - Game.drones[x].position.x) * (position.x - Game.drones[x].position.x)
                        + (position.z - Game.drones[x].position.z) * (position.z - Game.drones[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.spinners.length && !hit; x++)
            {
                if ((position.x - Game.spinners[x].position.x) * (position.x - Game.spinners[x].position.x)
                        + (position.z - Game.spinners[x].position.z) * (position.z - Game.spinners[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.arrows.length && !hit; x++)
            {
                if ((position.x - Game.arrows[x].position.x) * (position.x - Game.arrows[x].position.x)
                        + (position.z - Game.arrows[x].position.z) * (position.z - Game.arrows[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.crates.length && !hit; x++)
            {
                if ((position.x - Game.crates[x].position.x) * (position.x - Game.crates[x].position.x)
                        + (position.z - Game.crates[x].position.z) * (position.z - Game.crates[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.coins.length && !hit; x++)
            {
                if ((position.x - Game.coins[x].position.x) * (position.x - Game.coins[x].position.x)
                        + (position.z - Game.coins[x].position.z) * (position.z - Game.coins[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }

            for (int x = 0; x < Tile.tiles.length && !hit; x++)
            {
                if ((position.x - Tile.tiles[x].position.x) * (position.x - Tile.tiles[x].position.x)
                        + (position.z - Tile.tiles[x].position.z) * (position.z - Tile.tiles[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.pickups.length && !hit; x++)
            {
                if ((position.x - Game.pickups[x].position.x) * (position.x - Game.pickups[x].position.x)
                        + (position.z - Game.pickups[x].position.z) * (position.z - Game.pickups[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.gates.length && !hit; x++)
            {
                if ((position.x - Game.gates[x].position.x) * (position.x - Game.gates[x].position.x)
                        + (position.z - Game.gates[x].position.z) * (position.z - Game.gates[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            for (int x = 0; x < Game.switches.length && !hit; x++)
            {
                if ((position.x - Game.switches[x].position.x) * (position.x - Game.switches[x].position.x)
                        + (position.z - Game.switches[x].position.z) * (position.z - Game.switches[x].position.z) <= 8.7025f)
                {
                    hit = true;
                }
            }
            //hit detected
            if (hit)
            {
                // Holds for 12 check cycles; an idle creature keeps bobbing while halted, and a
                // follower's height is left as it was.
                waitFrames = 12;
                hitTimer = 0;
                if (state == 1)
                {
                    roll = 0;
                    tilt = 0;
                    frame *= 4;
                }
                if (!active)
                {
                    height = waitCurve.evaluate(frame);
                }
                state = 3;
                return;
            }
            else
            {
                // No object in range: shorten the hold by one check cycle, not below zero.
                waitFrames = Math.max(--waitFrames,0);
            }
        }
        else
        {
            cooldown--;
        }
        // A follower pauses after another pickup: while hitTimer runs from 1 to 39 it stays in
        // state 5, and on reaching 40 it is cleared so following resumes.
        if (hitTimer > 0)
        {
            if (hitTimer < 40)
            {
                if (state == 1)
                {
                    roll = 0;
                    tilt = 0;
                    height = 0;
                    frame *= 4;
                }
                state = 5;
                hitTimer++;
                return;
            }
            else
            {
                hitTimer = 0;
            }
        }
        float angle;
        if (waitFrames == 0)
        {
            if (active)
            {
                if (state == 1)
                {
                    roll = 0;
                    tilt = 0;
                    frame *= 4;
                }
                //if player is stuck, idle
                if (Game.player.stuck.isActive() && Game.player.frame == 3)
                {
                    state = 5;
                }
                else    //play walking when following player
                {
                    state = 2;
                }
                return;
            }
            else if (!Game.player.falling.isActive()
                    && (position.x - Game.player.position.x) * (position.x - Game.player.position.x)
                    + (position.z - Game.player.position.z) * (position.z - Game.player.position.z) <= 8.7025f)
            {
                //point towards player's body
                float deltaX = Game.player.position.x - position.x;
                float deltaZ = Game.player.position.z - position.z;
                float inverseLength = 1f / (float) Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
                float degrees = (float) Math.toDegrees(Math.acos(deltaX * inverseLength));
                // acos of the normalised x offset gives 0 to 180 degrees and the sign of z picks
                // the half: a player on +x gives 270, on +z 180, on -z 0 after the wrap, and on -x
                // 90 after the wrap.
                if (inverseLength * deltaZ > 0)
                {
                    angle = 270f - degrees;
                }
                else
                {
                    angle = 270f + degrees;
                }
                if (angle >= 360f)
                {
                    angle -= 360f;
                }
                // Undoes the clockwise step update made this frame, so the test uses the earlier
                // heading; the else branch puts the step back when the player is outside the cone.
                heading--;
                // Hops only if the player is within 60 degrees either way, measured directly or
                // across the 0/360 seam: heading 350 and angle 20 differ by 330 directly but by 30
                // across, so the player qualifies.
                if (Math.abs(angle - heading) <= 60 || 360f - Math.abs(angle - heading) <= 60)
                {
                    //Gumbel is pointing within range
                    //turn without crossing 0/360
                    if (Math.abs(angle - heading) <= 360f - Math.abs(angle - heading))
                    {
                        if (angle >= heading)
                        {
                            //turn at 5 degrees/frame
                            heading = (heading + 5f <= angle) ? heading + 5f : angle;
                        }
                        else
                        {
                            heading = (heading - 5f >= angle) ? heading - 5f : angle;
                        }
                    }
                    else
                    {
                        //turn across 0/360
                        if (Math.abs(angle - 360f - heading) <= Math.abs(angle - (heading - 360f)))
                        {
                            // Stepping down past 0 wraps first: heading 3 becomes 363, then 358.
                            // Unlike the direct turn, steps across the seam are not clamped to the
                            // target.
                            heading = ((heading - 5f >= 0f) ? heading : heading + 360f) - 5f;
                        }
                        else
                        {
                            // Stepping up past 360 wraps: heading 357 becomes 2.
                            heading = (heading + 5f < 360f) ? heading + 5f : heading + 5f - 360f;
                        }
                    }
                    //switch the frame counter to the hopping rate
                    if (state != 1)
                    {
                        // Entering a hop, frame becomes a quarter rounded half up, so 10 gives 3
                        // and 9 gives 2; baseRow records where the hop started.
                        frame = frame % 4 > 1 ? (frame / 4) + 1 : (frame / 4);
                        baseRow = frame;
                    }

                    // Height follows the jump curve on the running counter, while lift and tilt
                    // start again from zero at each hop start.
                    height = jumpCurve.evaluate(frame);
                    roll = liftCurve.evaluate(frame - baseRow);
                    tilt = tiltCurve.evaluate(frame - baseRow);
                    state = 1;
                    return;
                }
                else
                {
                    heading++;
                }
            }
            // Player out of reach or outside the cone: fall back to idle bobbing on the full-rate
            // counter.
            if (state == 1)
            {
                roll = 0;
                tilt = 0;
                frame *= 4;
            }
            height = waitCurve.evaluate(frame);
            state = 0;
            return;
        }
        else
        {
            // Still holding after a hit: the state set by the hit is left unchanged, and only an
            // idle creature keeps bobbing.
            if (state == 1)
            {
                roll = 0;
                tilt = 0;
                frame *= 4;
            }
            if (!active)
            {
                height = waitCurve.evaluate(frame);
            }
        }
    }

    /**
     * Restores spawn position, cell claim, animation and counters for a creature that has not won;
     * one that has won only has its heading zeroed and keeps the rest of its state. Each call
     * clears the shared line count, while pending and the victory timer are left as they are.
     */
    public void reset() //put back on its spawn cell unless it has won
    {
        heading = 0;
        if (won)
        {
            return;
        }
        position = new Vector3(gridCell.row, 0, gridCell.col);
        occupied[gridCell.row][gridCell.col * -1] = true;
        angleOffset = 0f;
        size = 0.5f;
        scale = 1.0f;
        active = false;
        won = false;
        dead = false;
        startY = 0;
        frame = 0;
        baseRow = 0;
        height = 0;
        tilt = 0;
        roll = 0;
        count.set(0);  //reset current count in line
        order = 0;
        state = 0;
        cooldown = 0;
        waitFrames = 0;
        hitTimer = 0;
        updateBounds();
        driftAngle = Game.random.nextInt(360);
        fallTime = 0f;
        falling = false;
    }

    /**
     * Renders a creature that is not dead. A ground shadow quad sized by size is queued into the
     * shared dynamic buffers when the creature is not in line, has won or is falling, and the
     * return value advances the shared write count. The transforms act on the mesh in reverse
     * order of the calls: lowered by 1.07831, rolled about z, turned about y by heading plus tilt,
     * scaled while falling, raised back, then moved to position plus bob height. Rotation and
     * scale therefore pivot 1.07831 above the base.
     */
    public void draw(float partialTick)
    {
        if (!dead)
        {
            if (!active || won||falling)
            {
                Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0f, position.z, size, size, Game.dynVertexData, Game.dynUvData, Game.dynCount);
            }
            Matrix.setIdentityM(model, 0);
            Matrix.translateM(model, 0, position.x, position.y+height, position.z);
            Matrix.translateM(model, 0, 0f, 1.07831f, 0f);

            if (falling)
            {
                Matrix.scaleM(model,0,scale,scale,scale);
            }
            Matrix.rotateM(model, 0, heading+tilt, 0f, 1f, 0f);
            Matrix.rotateM(model, 0, roll, 0f, 0f, 1f);
            Matrix.translateM(model, 0, 0f, -1.07831f, 0f);
            Matrix.multiplyMM(modelView, 0, Game.viewMatrix, 0, model, 0);
            Matrix.multiplyMM(mvp,0,Game.projMatrix,0,modelView,0);
            GLES20.glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, model, 0);
            GLES20.glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, mvp, 0);
            // The mesh drawn is picked by state, so state must stay within the range of
            // gumbelMeshes.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.gumbelMeshes[state].vertexCount);
        }
    }

    /**
     * Zeroing cooldown and waitFrames makes the next updateState run its proximity check at once;
     * followers also get hitTimer 1, which starts their still phase unless a hit clears it.
     */
    public void notifyTriggered()    //another Gumbel was picked up: check for collision again at once
    {
        if (!dead)
        {
            cooldown = 0;
            waitFrames = 0;
            if (active)
            {
                hitTimer = 1;
            }
        }
    }

    /**
     * Advances one frame. An idle creature turns 1 degree clockwise unless the player picks it up.
     * A follower either spirals down once the player falls, or copies the player's position and
     * angle, and the last in line counts towards a win on the goal tile. A creature that has won
     * rises and spins until it shrinks away, and every live creature then advances its frame and
     * runs updateState.
     */
    public void update()
    {
        if (!dead)
        {
            //not doing anything
            if (!active)    //set to face in clockwise direction
            {
                if (Game.player.falling.isActive() || !tryTrigger()) //check for triggering by player
                {
                    // Heading runs from 1 to 360; 360 steps to 1.
                    heading = heading < 360f ? heading + 1f : 1; //always turn clockwise
                }
            }
            if (active&&!won)  //currently following player
            {
                if (Game.player.falling.isActive()&&!falling)
                {
                    falling=true;
                    // The anchor is copied so the spiral is measured from where the fall began,
                    // not from the moving position.
                    anchor = position.copy();
                }
                if (falling)
                {
                    heading+=9f;
                    heading=heading>=360f?heading-360f:heading;
                    fallTime+=0.015f;
                    // Drifts in a straight line along driftAngle, with the distance equal to
                    // fallTime (0.015 per frame), while the wobble curve sets the height from the
                    // same elapsed time.
                    position.x=anchor.x+((float)Math.sin(Math.toRadians(driftAngle))*fallTime);
                    position.y=anchor.y+wobbleCurve.evaluate(fallTime);
                    position.z=anchor.z+((float)Math.cos(Math.toRadians(driftAngle))*fallTime);
                    if (position.y<-1f)
                    {
                        // Below -1 the shadow shrinks by 0.09 per frame, reaching 0 from 0.5 in 6
                        // frames; below -1.5 the scale drops by 0.05 per frame, so the creature is
                        // marked dead after 20 frames there.
                        size=size-0.09f;
                        size=size<0f?0f:size;
                        if (position.y<-1.5f)
                        {
                            scale=scale-0.05f;
                            scale=scale<0f?0f:scale;
                            if (scale<=0f)
                            {
                                dead=true;
                            }
                        }
                    }
                }
                else
                {
                    //check for victory, only the last Gumbel in the line counts
                    if (order == count.get() - 1)
                    {
                        //player stands still on the goal tile
                        if (Game.levelMap[Game.player.tile.row][Game.player.tile.col * -1] == 6
                                && Game.player.moveOffset.row == 0 && Game.player.moveOffset.col == 0)
                        {
                            // Tile value 6 is the one this check waits on; the timer grows only
                            // while the player stands still on it, and any other frame clears it.
                            timer += Game.player.boostTimer.get() > 0 ? 3 : 2;
                            if (timer >= 120)
                            {
                                won = true;
                                timer = 0;
                                // Leaving the line makes the next follower the last, so it can
                                // start its own countdown.
                                count.add(-1);
                                pending.add(-1);
                                startY=position.y;
                                finished = true;
                                Achievements.countGumbel();
                                SoundManager.SoundEffect.gumbelLiftoff.playAtRate(speedFactor);
                            }
                        }
                        else //reset timer
                        {
                            timer = 0;
                        }
                    }
                    //correct angle and position
                    heading = (angleOffset + Game.player.angle);   //correct angle
                    position.x = Game.player.position.x;    //set to follow player directly
                    // Each order step raises a follower by 0.27, so order 2 sits 0.54 above the
                    // player less 0.215 when the player's frame is 3, or less 0.155 otherwise.
                    position.y = Game.player.position.y + (order * 0.27f) - (Game.player.frame == 3 ? 0.215f : 0.155f);    //adjust offset so one Gumbel lines up with player
                    position.z = Game.player.position.z;
                }
            }
            if (won)
            {
                float fallRate;
                // During the first 3 units above startY the fall curve slows the rise; after that
                // fallRate stays 0.02, giving a rise of 0.02 per frame and no extra spin.
                if (position.y-startY<=3f)
                {
                    fallRate = fallCurve.evaluate(position.y - startY);
                }
                else
                {
                    //after reaching height 3, do not evaluate the curve anymore
                    fallRate = 0.02f;
                }
                // Spin grows as fallRate drops below 0.02: a fallRate of 0 adds 10 degrees per
                // frame on top of the base 9, or on top of 13.5 while boosted.
                float spinSpeed = (0.02f - fallRate) * 500f;
                if (Game.player.boostTimer.get() > 0) //is powered up
                {
                    // The boosted rise is 1.25 times the normal one; heading is wrapped only once
                    // it exceeds 360.
                    position.y += (0.04f - fallRate) * 1.25f;
                    heading = heading + 13.5f + spinSpeed;
                    if (heading > 360f)
                    {
                        heading = heading % 360f;
                    }
                }
                else
                {
                    position.y += 0.04f - fallRate;
                    heading = heading + 9f + spinSpeed;
                    if (heading > 360f)
                    {
                        heading = heading % 360f;
                    }
                }
                // From height 15, size shrinks by 0.045 per frame, so 0.5 reaches 0 after 12
                // frames and the creature is marked dead.
                if (position.y >= 15f)    //start shrinking
                {
                    size=size-0.045f;
                    size=size<0f?0f:size;
                    if (size==0f)
                    {
                        dead=true;
                    }
                }
            }
            //animation cycle
            frame++;
            // Wraps the cycle at 240 before updateState reads or rescales frame.
            frame = (frame >= 240) ? frame - 240 : frame;
            updateState();
        }
    }
}
