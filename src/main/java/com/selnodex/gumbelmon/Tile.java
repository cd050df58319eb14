/*
 * Hazard tiles whose state lives in static fields. tileCount must be set before initialize, which
 * sizes the arrays and fills them with placeholder tiles; spawn then replaces them in order with
 * positioned tiles. Every frame, update runs one shared timer cycle for all tiles. It plays a
 * sound scaled by the distance to the nearest tile, tests the player against every tile during the
 * pause, and on flashing frames adds a sprite above each tile to a ring buffer. drawAll sorts the
 * live sprites by distance to the eye and draws them in one transparent batch.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import app.render.Vector3;

/**
 * Tiles alternate between a 120-update wait and a paused phase. During the pause they blink rising
 * sprites and call player.startDeathFall on contact.
 */
public class Tile {

    public Vector3 position;
    Vector3 minCorner, maxCorner;
    private GridCell cell;
    public static int tileCount;
    /**
     * Each placeholder from initialize must be replaced by spawn before a paused phase runs
     * checkCollision, because the placeholder leaves minCorner and maxCorner null.
     */
    public static Tile[] tiles;

    private static int spawnIndex;
    private static DrawOrder spawnQueue;
    private static boolean spawnPaused, flashing;
    /**
     * All three timers count update calls, not time.
     */
    private static long spawnTimer, phaseTimer, blinkTimer;

    public static void spawn(int row, int col) {
        // Calling spawn more than tileCount times overruns the array and throws; initialize sets
        // the index back to 0.
        tiles[spawnIndex++] = new Tile(row, col);
    }

    public static void initialize() {
        Sprite.initialize();
        spawnPaused = false;
        flashing = false;
        spawnTimer = 120;
        // phaseTimer is 132, and the pause lasts 133 updates: 132 decrements plus the update that
        // finds it at zero.
        phaseTimer = spawnTimer + 12;
        blinkTimer = 0;
        spawnIndex = 0;
        tiles = new Tile[tileCount];
        // Sized to match the sprite pool, tileCount * 10, so every live sprite can be queued at
        // once.
        spawnQueue = new DrawOrder(tiles.length * 10, true);
        for (int i = 0; i < tiles.length; i++)
            tiles[i] = new Tile();
    }

    /**
     * Rising particles kept in a ring of capacity slots. Finished slots are skipped, and add
     * reuses slots in order whether or not the old sprite has finished.
     */
    private static class Sprite {
        private static int capacity;
        private static int cursor;
        private static Sprite[] sprites;
        private static int vertexCount;
        private boolean finished;
        private Vector3 position;

        Sprite() {
            finished = true;
        }

        Sprite(Vector3 position) {
            finished = false;
            // The position is copied, so a rising sprite never moves its tile.
            this.position = position.copy();
        }

        public static void add(Vector3 position, int id) {
            int i = nextIndex();
            sprites[i] = new Sprite(position);
        }

        public static void initialize() {
            // With no tiles the capacity is 0 and the arrays stay null; drawAll and update only
            // reach flush and advance when tiles exist.
            capacity = tileCount * 10;
            if (capacity > 0) {
                sprites = new Sprite[capacity];
                cursor = 0;
                // Each sprite gets six vertices (two triangles) of 3 floats at 4 bytes each; for
                // example, two tiles give capacity 20 and a 1440-byte vertex buffer.
                vertexBuffer = ByteBuffer.allocateDirect(capacity * 6 * 3 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                texCoordBuffer = ByteBuffer.allocateDirect(capacity * 6 * 2 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                alphaBuffer = ByteBuffer.allocateDirect(capacity * 6 * 1 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
                // Every sprite uses the same atlas frame, so the texture coordinates are written
                // once here and only rewound when drawing.
                for (int i = 0; i < capacity; i++) {
                    TextureAtlas.frame4x4Index5.putTexCoords(texCoordBuffer);
                }
                vertexArray = new float[capacity * 6 * 3];
                alphaArray = new float[capacity * 6 * 1];
                vertexCount = 0;
                for (int i = 0; i < capacity; i++) {
                    sprites[i] = new Sprite();
                }
            }
        }

        public static void flush() {
            int i;
            for (i = 0; i < capacity; i++) {
                // The squared distance to the eye is used, with no square root, since it only sets
                // the sort order.
                if (!sprites[i].finished)
                    spawnQueue.add(i, (sprites[i].position.x - GameScene.eyePos.x) * (sprites[i].position.x - GameScene.eyePos.x) +
                                    (sprites[i].position.y - GameScene.eyePos.y) * (sprites[i].position.y - GameScene.eyePos.y) +
                                    (sprites[i].position.z - GameScene.eyePos.z) * (sprites[i].position.z - GameScene.eyePos.z));
            }
            if (spawnQueue.count > 0) {
                spawnQueue.sort();
                for (i = 0; i < spawnQueue.count; i++) {
                    int id = spawnQueue.next();
                    // Alpha falls linearly with height as 1.5 - 0.6y and is clamped at 0. A new
                    // sprite at y -0.25 gets 1.65, one at 1.25 gets 0.75, and one at 2.5 gets 0.
                    float fadeDiff = ((1.5f - ((sprites[id].position.y * 1.5f) / 2.5f)));
                    if (fadeDiff < 0f)
                        fadeDiff = 0f;
                    for (int j = 0; j < 6; j++)
                        alphaArray[vertexCount + j] = fadeDiff;
                    // The return value advances vertexCount, which the alpha loop above and the
                    // buffer puts below treat as a vertex count of six per quad.
                    vertexCount += TextureAtlas.frame4x4Index5.writeQuadPositions(sprites[id].position.x, sprites[id].position.y, sprites[id].position.z, 0.5f, 0.5f, vertexArray, vertexCount);
                }
                spawnQueue.clear();
                // put moves each buffer's position forward, so the positions are reset to 0 before
                // the attribute pointers read from the start.
                vertexBuffer.put(vertexArray, 0, vertexCount * 3);
                alphaBuffer.put(alphaArray, 0, vertexCount);
                vertexBuffer.position(0);
                texCoordBuffer.position(0);
                alphaBuffer.position(0);
                GLES20.glEnableVertexAttribArray(GameScene.progTransparent.posLocation);
                GLES20.glVertexAttribPointer(GameScene.progTransparent.posLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(GameScene.progTransparent.uvLocation);
                GLES20.glVertexAttribPointer(GameScene.progTransparent.uvLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
                GLES20.glEnableVertexAttribArray(GameScene.progTransparent.transparencyLocation);
                GLES20.glVertexAttribPointer(GameScene.progTransparent.transparencyLocation, 1, GLES20.GL_FLOAT, false, 0, alphaBuffer);
                // Sprite positions are already in world space, so the MVP is just projection times
                // view.
                Matrix.multiplyMM(mvpMatrix, 0, GameScene.projMatrix, 0, GameScene.viewMatrix, 0);
                GLES20.glUniformMatrix4fv(GameScene.progTransparent.mvpLocation, 1, false, mvpMatrix, 0);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
                GLES20.glDisableVertexAttribArray(GameScene.progTransparent.posLocation);
                GLES20.glDisableVertexAttribArray(GameScene.progTransparent.uvLocation);
                GLES20.glDisableVertexAttribArray(GameScene.progTransparent.transparencyLocation);
                // The next flush fills the arrays from the start again. If no sprite is live,
                // flush neither touches the buffers nor draws.
                vertexCount = 0;
            }
        }

        /**
         * Ring index: with capacity 20, a cursor of 19 returns 19 and wraps back to 0.
         */
        private static int nextIndex() {
            int o = cursor;
            cursor++;
            if (cursor == capacity) {
                cursor = 0;
            }
            return o;
        }

        public static void advance() {
            for (int i = 0; i < capacity; i++) {
                if (!sprites[i].finished) {
                    // A sprite that starts at y -0.25 rises 0.08 per update, needs about 35 steps
                    // to reach 2.5, and is marked finished on the update after that.
                    if (sprites[i].position.y >= 2.5f)
                        sprites[i].finished = true;
                    else
                        sprites[i].position.y += 0.08f;
                }
            }
        }

        private static FloatBuffer vertexBuffer, texCoordBuffer, alphaBuffer;
        private static float[] vertexArray, alphaArray;
        private static float[] mvpMatrix = new float[16];
    }

    Tile() {
        position = new Vector3(0, 0, 0);
        cell = new GridCell(0, 0);
    }

    Tile(int row, int col) {
        // The box is a flat 0.5 square; only its x and z extents are tested.
        position = new Vector3(row, -0.25f, col);
        cell = new GridCell(row, col);
        minCorner = new Vector3(row - 0.25f, 0, col - 0.25f);
        maxCorner = new Vector3(row + 0.25f, 0, col + 0.25f);
    }

    private void checkCollision() {
        // No contact kill while the goal is being reached or a fall is already under way.
        if (!GameScene.player.goalReached.isActive() && !GameScene.player.falling.isActive()) {
            if (minCorner.x < GameScene.player.maxPos.x && maxCorner.x > GameScene.player.minPos.x &&
                    minCorner.z < GameScene.player.maxPos.z && maxCorner.z > GameScene.player.minPos.z)
                GameScene.player.startDeathFall();
        }
    }

    public static void drawAll() {
        if (tiles.length > 0)
            Sprite.flush();
    }

    public static void update() {
        if (tiles.length > 0) {
            Sprite.advance();
            if (!spawnPaused) {
                // The wait phase never flashes. On the update whose countdown reaches zero, the
                // paused block below also runs in that same call.
                flashing = false;
                spawnTimer--;
                if (spawnTimer == 0) {
                    spawnPaused = true;
                    spawnTimer = 120;
                    // Finds the nearest tile to the player, skipping the cursor's tile while the
                    // controller is moving. No sound plays if every tile is skipped.
                    float distMin = 0;
                    int validTiles = 0;
                    for (int i = 0; i < tiles.length; i++) {
                        if (GameController.isMoving()) {
                            if (GameController.cursor.row == tiles[i].cell.row && GameController.cursor.col == tiles[i].cell.col)
                                continue;
                        }
                        float dist = Vector3.subtract(tiles[i].position, GameScene.player.position).length();
                        if (validTiles == 0 || dist < distMin) {
                            distMin = dist;
                        }
                        validTiles++;
                    }
                    if (validTiles > 0)
                        SoundManager.SoundEffect.steamhole.playAttenuated(distMin);
                }
            }
            if (spawnPaused) {
                for (int i = 0; i < tiles.length; i++)
                    tiles[i].checkCollision();
                // The first pause after initialize flashes on its first update, because blinkTimer
                // starts at 0. Later pauses start with blinkTimer at 6 and first flash on their
                // seventh update. After that, each pause flashes every sixth update.
                if (blinkTimer == 0) {
                    flashing = true;
                    blinkTimer = 6;
                }
                else
                    flashing = false;
                blinkTimer--;
                if (phaseTimer == 0) {
                    spawnPaused = false;
                    // spawnTimer was reset to 120 when the pause began and is not decremented
                    // while paused, so the next pause again gets 132.
                    phaseTimer = spawnTimer + 12;
                    blinkTimer = 6;
                }
                else
                    phaseTimer--;
            }
            // Each flash adds one sprite per tile, skipping the cursor's tile while moving. Once
            // more than capacity sprites have been added, the oldest slots are overwritten.
            if (flashing) {
                for (int i = 0; i < tiles.length; i++) {
                    if (GameController.isMoving()) {
                        if (GameController.cursor.row == tiles[i].cell.row && GameController.cursor.col == tiles[i].cell.col)
                            continue;
                    }
                    Sprite.add(tiles[i].position, i);
                }
            }
        }
    }
}
