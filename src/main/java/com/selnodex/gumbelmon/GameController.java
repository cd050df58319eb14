/*
 * Runs the life of one placed block on the ground grid. start() claims a cell and arms a 298-tick
 * turn timer. update() is called each tick: it shrinks the block's scale, makes it flicker and
 * finishes puffs inside its footprint, and when the timer hits zero it restores the cell and arms
 * an 898-tick cooldown. Outside a turn, update() sets active from the button once the cooldown
 * ends. draw() renders the block only while moving and idle are both true. All state is static and
 * shared, so init() must run once before any other method.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;
import app.render.MeshLibrary;
import app.render.Vector3;
import util.Counter;
import achievements.Achievements;

public class GameController {

    private static boolean active;
    private static boolean moving;
    /**
     * idle gates drawing: draw() renders only when it is true, and update() rerolls it each turn
     * tick to make the block flicker.
     */
    private static boolean idle;
    public static GridCell cursor;
    public static float scale;
    public static Counter turnTimer;
    private static Counter moveTimer;
    private static FloatBuffer vertexBuffer;
    private static FloatBuffer uvBuffer;
    /**
     * Holds whether the cell was both enabled and selected before start() overwrote them, so the
     * end of the turn can put that value back.
     */
    public static boolean wasOccupied;
    private static Random random;
    public static Vector3 minBounds;
    public static Vector3 maxBounds;

    /**
     * Ends the turn at once with the same cell restore and 898-tick cooldown as the timer-zero
     * branch of update(), and also zeroes turnTimer; unlike that branch it does not set
     * GameRenderer.needsRedraw.
     */
    public static void finishMove() {
        GameController.moving = false;
        GameController.idle = true;
        // grid columns are stored negated
        GameScene.groundGrid[cursor.row][-cursor.col].enabled = GameController.wasOccupied;
        GameScene.groundGrid[cursor.row][-cursor.col].selected = GameController.wasOccupied;
        GameScene.cellFlags[cursor.row][-cursor.col] = 1;
        turnTimer.set(0);
        moveTimer.set(898);
        SoundManager.SoundEffect.blockOver.play();
    }

    public static void draw(ShaderProgram program) {

        // Nothing is drawn outside a turn, or on ticks where update() cleared idle to make the
        // block flicker.
        if (moving) {
            if (idle) {
                // writeQuad returns how many entries it appended, so dynCount moves past this quad
                // in the shared dynamic arrays.
                GameScene.dynCount += TextureAtlas.frame2x2Index2.writeQuad(cursor.row, 0.01f, cursor.col, 1, 1, GameScene.dynVertexData, GameScene.dynUvData, GameScene.dynCount);
                MeshLibrary.block.fillPositions(cursor.row, scale, cursor.col, 1, 1, 1, 0, vertexBuffer, uvBuffer);
                // The GLES20 pointer calls read from each buffer's current position, so both
                // buffers are rewound to 0 after fillPositions.
                vertexBuffer.position(0);
                uvBuffer.position(0);
                GLES20.glEnableVertexAttribArray(program.posLocation);
                GLES20.glVertexAttribPointer(program.posLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(program.uvLocation);
                GLES20.glVertexAttribPointer(program.uvLocation, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.block.vertexCount);
            }
        }
    }

    /**
     * Turns ticks into whole seconds at 60 ticks each, rounding up. During a turn, 298 gives
     * 298/60+1 = 5 and 0 gives 1. In cooldown, 898 gives 14+1 = 15 and 0 gives 0.
     */
    public static int getTimeLeft() {
            if (GameController.moving) {
                return (int) turnTimer.get() / 60 + 1;
            }
            return (int) moveTimer.get() / 60 + (moveTimer.get() > 0 ? 1 : 0);
    }

    /**
     * Must run after MeshLibrary.block is loaded, since the buffers are sized from its
     * vertexCount: 3 floats per position and 2 per UV, 4 bytes each.
     */
    public static void init() {
        active = true;
        moving = false;
        idle = true;
        cursor = new GridCell(0, 0);
        scale = 2.0f;
        turnTimer = new Counter();
        moveTimer = new Counter();
        random = new Random();
        minBounds = new Vector3(0, 0, 0);
        maxBounds = new Vector3(0, 0, 0);
        wasOccupied = false;
        vertexBuffer = ByteBuffer.allocateDirect(MeshLibrary.block.vertexCount * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        uvBuffer = ByteBuffer.allocateDirect(MeshLibrary.block.vertexCount * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    public static boolean isMoving() {
        return moving;
    }

    public static boolean isActive() {
        return active;
    }

    /**
     * Needs init() first, because it changes the existing cursor, timers and bounds instead of
     * creating them. The buffers and random are kept.
     */
    public static void reset() {
        active = true;
        moving = false;
        idle = true;
        cursor.row = 0;
        cursor.col = 0;
        scale = 2.0f;
        turnTimer.set(0);
        moveTimer.set(0);
        minBounds.x = 0;
        minBounds.y = 0;
        minBounds.z = 0;
        maxBounds.x = 0;
        maxBounds.y = 0;
        maxBounds.z = 0;
        wasOccupied = false;
    }

    /**
     * row and -col must both be valid grid indices, so col is zero or negative; other values throw
     * ArrayIndexOutOfBoundsException.
     */
    public static void start(int row, int col) {
        active = false;
        moving = true;
        cursor.row = row;
        cursor.col = col;
        scale = 2.0f;
        turnTimer.set(298);
        moveTimer.set(0);
        wasOccupied = GameScene.groundGrid[cursor.row][-cursor.col].enabled && GameScene.groundGrid[cursor.row][-cursor.col].selected;
        GameScene.groundGrid[cursor.row][-cursor.col].enabled = true;
        GameScene.groundGrid[cursor.row][-cursor.col].selected = true;
        GameScene.cellFlags[cursor.row][-cursor.col] = 0;
        updateBounds();
        Achievements.countBlock();
        GameRenderer.needsRedraw = true;
    }

    public static void update(boolean buttonDown) {
            if (moving) {
                if (turnTimer.get() >= 0) {
                    if (turnTimer.get() == 0) {
                        GameController.moving = false;
                        GameController.idle = true;
                        GameScene.groundGrid[cursor.row][-cursor.col].enabled = GameController.wasOccupied;
                        GameScene.groundGrid[cursor.row][-cursor.col].selected = GameController.wasOccupied;
                        GameScene.cellFlags[cursor.row][-cursor.col] = 1;
                        moveTimer.set(898);
                        SoundManager.SoundEffect.blockOver.play();
                        GameRenderer.needsRedraw = true;
                    } else {
                        // For the first few ticks after start(), scale drops linearly from 2.0: 0
                        // ticks elapsed gives 2.0, 4 elapsed gives 0.4 and plays blockSet, and 5
                        // elapsed gives 0.
                        if (298 - (int) turnTimer.get() <= 5) {
                            scale = 2.0f - ((float) (298 - (int) turnTimer.get()) / 5.0f) * 2.0f;
                            if (298 - (int) turnTimer.get() == 4) {
                                SoundManager.SoundEffect.blockSet.play();
                            }
                        }
                        turnTimer.add(-1);
                        // flicker more often as the turn timer runs low
                        idle = turnTimer.get() >= 180 || (random.nextInt() % (2 + 3 * (turnTimer.get() / 30))) != 0;
                        // Each of the first eight puffs that is neither finished nor fading is
                        // marked finished if it lies strictly inside the block's x and z
                        // footprint; y is not checked.
                        for (int i = 0; i < 8; i++) {
                            if (!GameScene.puffs[i].finished && !GameScene.puffs[i].fading) {
                                if (minBounds.x < GameScene.puffs[i].position.x && maxBounds.x > GameScene.puffs[i].position.x) {
                                    if (minBounds.z < GameScene.puffs[i].position.z && maxBounds.z > GameScene.puffs[i].position.z) {
                                        GameScene.puffs[i].finished = true;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // The tick moveTimer reaches 0 plays blockReloaded. If the button is already held,
                // active is set at once.
                if (moveTimer.get() > 0) {
                    moveTimer.add(-1);
                    if (moveTimer.get() != 0) {
                        return;
                    }
                    SoundManager.SoundEffect.blockReloaded.play();
                    if (!buttonDown) {
                        return;
                    }
                } else if (moveTimer.get() != 0 || active || !buttonDown) {
                    if (!buttonDown) {
                        active = false;
                    }
                    return;
                }
                active = true;
            }
    }

    /**
     * Builds a 0.7-wide box centred on the cursor, with row on x, col on z and y from 0 to 1;
     * update() uses only its x and z to catch puffs.
     */
    private static void updateBounds() {
        minBounds.x = GameController.cursor.row - 0.35f;
        maxBounds.x = GameController.cursor.row + 0.35f;
        minBounds.y = 0.0f;
        maxBounds.y = 1.0f;
        minBounds.z = GameController.cursor.col - 0.35f;
        maxBounds.z = GameController.cursor.col + 0.35f;
    }
}
