/*
 * A grid collectible that spins in place until the player's box overlaps its own; it is then
 * counted as captured and stops drawing and updating. The constructor marks its grid cell in the
 * shared occupied table, builds its box from fixed offsets and creates a particle emitter at the
 * cell. Each update either captures it or turns it 1.5 degrees, then advances the emitter. Each
 * draw adds a ground quad to the scene's shared dynamic buffers and draws the token mesh with this
 * mob's own model and MVP matrices.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;

import particles.Emitter;
import app.render.MeshLibrary;
import app.render.Vector3;
import util.Counter;

public class Mob {
    private float angle, speed;
    Vector3 position;
    GridCell cell;
    Vector3 minCorner, maxCorner;
    /**
     * Box offsets: 0.6 wide in x and z, centered on the position, and 1 tall from the floor up. A
     * mob at (3, 0, -2) gets minCorner (2.7, 0, -2.3) and maxCorner (3.3, 1, -1.7).
     */
    private static final Vector3 minBounds = new Vector3(-0.3f, 0, -0.3f), maxBounds = new Vector3(0.3f, 1, 0.3f);

    public static int mobCount;
    public static boolean[][] occupied;
    public static Counter collectedCount = new Counter(), remainingCount = new Counter();

    public boolean dead;

    private float[] modelMatrix = new float[16];
    private float[] viewMatrix = new float[16];
    private float[] mvpMatrix = new float[16];

    Mob(int row, int col, float angle) {
        this.position = new Vector3(row, 0, col);
        this.cell = new GridCell(row, col);
        this.minCorner = new Vector3(0, 0, 0);
        this.maxCorner = new Vector3(0, 0, 0);
        // The table is indexed by the negated column, so col must be zero or negative. occupied
        // must be allocated, and large enough, before any Mob is built, or this line throws.
        occupied[row][-col] = true;
        this.angle = angle;
        this.speed = 0.7f;
        dead = false;
        // Needs position and both corner vectors to exist, so it must run after they are assigned.
        resetBounds();
        Vector3 color_b = new Vector3(0.8863f, 0.6902f, 0.0275f);
        Vector3 color_g = new Vector3(0.3882f, 0.7098f, 0.1294f);
        // The emitter is anchored at the cell's row and column at height 1, with the two colors
        // above; the remaining arguments are passed through as given.
        animator = new Emitter(new Vector3(cell.row, 1f, cell.col), new Vector2(0.25f, 0.25f), new Vector2(-55f, -125f), new Vector2(0f, 360f), new Vector2(0.003f, 0.005f), new Vector2(-0.3f, 0.3f), new GridCell(80, 120),  color_b,  color_g,  new Vector2(0.175f, 0.25f), new Vector2(0.25f, 0.35f), 0.0001f);
    }

    private Emitter animator;

    private static final float pointValue = 1;

    /**
     * A capture adds 1 to collectedCount, takes 1 from remainingCount and adds a life. It also frees the
     * occupied cell and marks the mob dead so that draw and update skip it.
     */
    private boolean checkCapture() {
        // Strict comparisons, so boxes that only touch at an edge do not count as a capture.
        // Height is ignored and only x and z are tested.
        if (minCorner.x < GameScene.player.maxPos.x && maxCorner.x > GameScene.player.minPos.x &&
            minCorner.z < GameScene.player.maxPos.z && maxCorner.z > GameScene.player.minPos.z) {
            collectedCount.add((int) pointValue);
            remainingCount.add((int)-pointValue);
            GameScene.player.lives.add(1);
            SoundManager.SoundEffect.boostCollect.play();
            // Clears the same negated-column slot that the constructor set.
            occupied[this.cell.row][-this.cell.col] = false;
            dead = true;
            GameRenderer.needsRedraw = true;
            return true;
        }
        return false;
    }

    private void resetBounds() {
        Vector3.addInto(minCorner, position, minBounds);
        Vector3.addInto(maxCorner, position, maxBounds);
    }

    public void draw(float dt) {
        if (!dead) {
            // The current fill level is kept as the write offset, and dynCount then grows by the
            // amount writeQuad returns. The quad is sized by speed (0.7 by default) and sits at
            // 0.01, just above the ground.
            int count = GameScene.dynCount;
            GameScene.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0.01f, position.z, speed, speed, GameScene.dynVertexData, GameScene.dynUvData, count);

            // The model matrix is a translate followed by a rotation of angle degrees about y.
            // viewMatrix ends up holding view times model, and mvpMatrix holds projection times
            // that.
            Matrix.setIdentityM(modelMatrix, 0);
            Matrix.translateM(modelMatrix, 0, position.x, position.y, position.z);
            Matrix.rotateM(modelMatrix, 0, angle, 0, 1, 0);
            Matrix.multiplyMM(viewMatrix, 0, GameScene.viewMatrix, 0, modelMatrix, 0);
            Matrix.multiplyMM(mvpMatrix,  0, GameScene.projMatrix, 0, viewMatrix, 0);

            GLES20.glUniformMatrix4fv(GameScene.progLit.modelLocation, 1, false, modelMatrix, 0);
            GLES20.glUniformMatrix4fv(GameScene.progLit.mvpLocation, 1, false, mvpMatrix, 0);
            // No vertex attributes are bound here, so progLit and the token mesh's attributes must
            // already be active when draw is called.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.tokenMesh.vertexCount);
        }
    }

    public void update() {
        if (!dead) {
            if (!checkCapture()) {
                // Spins 1.5 degrees per update and wraps at 360, for example 359.0 becomes 360.5
                // and then 0.5.
                angle += 1.5f;
                if (angle < 360)
                    angle = angle;
                else
                    angle -= 360;
            }
            // The emitter still advances on the update in which the capture happens; after that,
            // update skips it.
            animator.update();
        }
    }
}
