/*
 * Runs one height cycle, kept in static fields and shared by every instance: idle, drop, hover,
 * then rise back to the top. advanceCycle moves that cycle forward one step per call and changes
 * bobOffset. update copies bobOffset into each instance's position and hit box, then ends any
 * puffs inside the box and kills a player who overlaps it. draw places the mesh at the same
 * height. resetState sets the starting phase, timers and height.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.MeshLibrary;
import app.render.Vector3;

public class BobbingEnemy {
    public static final Vector2 SIZE = new Vector2(0.75f, 0.75f);
    /**
     * Offsets added to position to form the hit box, so at (3, 1.5, 5) the box runs from (2.6,
     * 1.7, 4.6) to (3.4, 2.3, 5.4).
     */
    private static final Vector3 MIN_OFFSET = new Vector3(-0.4f, 0.2f, -0.4f);
    private static final Vector3 MAX_OFFSET = new Vector3(0.4f, 0.8f, 0.4f);

    private static boolean idle;
    private static boolean descending, hovering, rising;

    private static long idleTimer;
    private static long descendTimer;
    private static long hoverTimer;
    private static long riseTimer;

    private static float bobOffset;

    public Vector3 position;
    public static int spawnCount;

    // hitbox bounds
    public Vector3 hitMin = new Vector3(0, 0, 0);
    public Vector3 hitMax = new Vector3(0, 0, 0);

    /**
     * Per-instance scratch matrices that draw overwrites on every call.
     */
    private float[] modelMatrix = new float[16];
    private float[] modelViewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    BobbingEnemy(int x, int z) {
        // The start height 1.5 matches the top height that resetState gives bobOffset.
        position = new Vector3(x, 1.5f, z);
        resetBounds();
    }

    private void checkHitPlayer() {
        // Skipped once the goal is reached or a fall has started, so startDeathFall is not started
        // again.
        if (!GameScene.player.goalReached.isActive() && !GameScene.player.falling.isActive()) {
            // Boxes must overlap strictly on all three axes, so boxes that only touch count as a
            // miss.
            if (hitMin.x < GameScene.player.maxPos.x && hitMax.x > GameScene.player.minPos.x && hitMin.y < GameScene.player.maxPos.y && hitMax.y > GameScene.player.minPos.y && hitMin.z < GameScene.player.maxPos.z && hitMax.z > GameScene.player.minPos.z)
                GameScene.player.startDeathFall();
        }
    }

    private void stopPuffs() {
        for (int i = 0; i < 8; ++i) {
            // Only the 8 puffs that are neither finished nor fading are tested, each as a point
            // strictly inside the box.
            if (!GameScene.puffs[i].finished && !GameScene.puffs[i].fading && hitMin.x < GameScene.puffs[i].position.x && hitMax.x > GameScene.puffs[i].position.x && hitMin.y < GameScene.puffs[i].position.y && hitMax.y > GameScene.puffs[i].position.y && hitMin.z < GameScene.puffs[i].position.z && hitMax.z > GameScene.puffs[i].position.z)
                GameScene.puffs[i].finished = true;
        }
    }

    private void resetBounds() {
        Vector3.addInto(hitMin, position, MIN_OFFSET);
        Vector3.addInto(hitMax, position, MAX_OFFSET);
    }

    public static void resetState() {
        bobOffset = 1.5f;
        idle = true;
        descending = false;
        hovering = false;
        rising = false;

        // Phase lengths in calls to advanceCycle: idle 120, drop 9, hover 90, rise 60.
        idleTimer = 120;
        descendTimer = 9;
        hoverTimer = 90;
        riseTimer = 60;
    }

    private void updateBoundsY() {
        hitMin.y = position.y + MIN_OFFSET.y;
        hitMax.y = position.y + MAX_OFFSET.y;
    }

    public static void advanceCycle() {
        // The cycle stays frozen while the coins array is empty.
        if (GameScene.coins.length > 0) {
            if (idle) {
                --idleTimer;

                if (idleTimer == 0) {
                    idle = false;
                    descending = true;
                    idleTimer = 120;
                }
            } else if (descending) {
                --descendTimer;
                // Nine steps of about 0.1667 take 1.5 down to about 0.
                bobOffset -= 0.3f / 1.8f;

                if (descendTimer == 0) {
                    // Snaps to exactly 0 to remove drift from the float steps.
                    bobOffset = 0.0f;
                    descending = false;
                    hovering = true;
                    descendTimer = 9;

                    float min = 0.0f;

                    // The first coin sets min, and later coins only lower it, so the starting 0.0
                    // is never used.
                    for (int i = 0; i < GameScene.coins.length; ++i) {
                        float distance = Vector3.subtract(GameScene.coins[i].position, GameScene.player.position).length();

                        if (i > 0) {
                            if (distance < min)
                                min = distance;
                        } else
                            min = distance;
                    }

                    // The landing sound is played with the distance from the player to the nearest
                    // coin.
                    SoundManager.SoundEffect.stingblockDown.playAttenuated(min);
                }
            } else if (hovering) {
                --hoverTimer;

                if (hoverTimer == 0) {
                    hovering = false;
                    rising = true;
                    hoverTimer = 90;
                }
            } else if (rising) {
                --riseTimer;
                // Sixty steps of 0.025 bring 0 back to 1.5, and the end value is then snapped to
                // exactly 1.5.
                bobOffset += 0.075f / 3.0f;

                if (riseTimer == 0) {
                    bobOffset = 1.5f;
                    rising = false;
                    idle = true;
                    riseTimer = 60;
                }
            }
        }
    }

    public void draw(float interpolationFactor) {
        Matrix.setIdentityM(modelMatrix, 0);	            			// reset modelMatrix
        // Uses the shared bobOffset for height, not position.y, so drawing follows the cycle even
        // while idle.
        Matrix.translateM(modelMatrix, 0, position.x, bobOffset, position.z);	// translate modelMatrix

        Matrix.multiplyMM(modelViewMatrix, 0, GameScene.viewMatrix, 0, modelMatrix, 0);		// modelView = view x model
        // Order matters: view times model first, then projection on the left.
        Matrix.multiplyMM(mvpMatrix, 0, GameScene.projMatrix, 0, modelViewMatrix, 0);		// mvp = projection x modelView

        // upload matrices to the shader
        GLES20.glUniformMatrix4fv(GameScene.progLit.modelLocation, 1, false, modelMatrix, 0);
        GLES20.glUniformMatrix4fv(GameScene.progLit.mvpLocation, 1, false, mvpMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.coinMesh.vertexCount);
    }

    public void update() {
        // While idle, the y of the hit box keeps its last value, and no collision checks run.
        if (!idle) {
            position.y = bobOffset;

            updateBoundsY();
            stopPuffs();
            checkHitPlayer();
        }
    }
}
