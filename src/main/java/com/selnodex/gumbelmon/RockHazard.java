/*
 * Moves a box one thirty-second of a cell per tick along its facing, and each tick checks it
 * against the player, who starts a death fall on overlap. A hit on a live puff fades that puff,
 * lowers enemiesLeft, records the shot and notifies every gumbel; the box then tumbles for 95
 * ticks and finishes with a dust burst and explosion. The inherited velocity and target fields
 * hold the bounding box's minimum and maximum corners, which updateBounds derives from position,
 * and both hit tests compare them on x and z only.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import achievements.Achievements;
import app.render.MeshLibrary;
import app.render.Vector3;

public class RockHazard extends Actor {
    static public int count;

    public static final Vector2 SIZE = new Vector2(0.8f, 0.8f);
    private static final Vector3 minBounds = new Vector3(-0.35f, 0, -0.35f);
    private static final Vector3 maxBounds = new Vector3(0.35f, 1, 0.35f);

    public boolean triggered;
    private long frames;

    public boolean finished;
    public boolean consumed;

    RockHazard(int row, int col, int dirRow, int dirCol) {
        position = new Vector3(row, 0, col);
        gridPos = new GridCell(row, col);
        facing = new GridCell(dirRow, dirCol);

        // Angle bestimmen
        if (facing.row == 1) targetAngle = 270;
        else if (facing.row == -1) targetAngle = 90;
        else {
            if (facing.col == 1) targetAngle = 180;
            else targetAngle = 0;
        }
        currentAngle = 0;
        cooldown = 32;
        // Bounds must exist before the first update, because checkPuffHit reads them.
        updateBounds();
    }

    private void checkPlayerHit() {
        if (!Game.player.goalReached.isActive() && !Game.player.falling.isActive()) {
            // Strict overlap of the box and player bounds on x and z; touching edges don't count,
            // and height is ignored.
            if (velocity.x < Game.player.maxPos.x && target.x > Game.player.minPos.x && velocity.z < Game.player.maxPos.z && target.z > Game.player.minPos.z) {
                Game.player.startDeathFall();
            }
        }
    }

    private boolean checkPuffHit() {
        // Only the first eight puffs are scanned and the first overlap wins, so one box consumes
        // at most one puff.
        for (int i = 0; i < 8; i++) {
            if (!Game.puffs[i].finished && !Game.puffs[i].fading) {
                if (velocity.x < Game.puffs[i].boundsMax.x && target.x > Game.puffs[i].boundsMin.x && velocity.z < Game.puffs[i].boundsMax.z && target.z > Game.puffs[i].boundsMin.z) {
                    SoundManager.SoundEffect.destroy.playAttenuated(Vector3.subtract(position, Game.player.position).length());
                    // The box's yaw is turned from the hit puff's gridX or gridY, replacing the
                    // facing-based angle set in the constructor.
                    if (Game.puffs[i].gridX == -1) targetAngle = 270;
                    else if (Game.puffs[i].gridX == 1) targetAngle = 90;
                    else if (Game.puffs[i].gridY == -1) targetAngle = 180;
                    else if (Game.puffs[i].gridY == 1) targetAngle = 0;
                    // Marking the puff fading excludes it from later scans by any box.
                    Game.puffs[i].fading = true;
                    consumed = true;
                    enemiesLeft.add(-1);
                    Achievements.recordShot(Game.puffs[i].phase, Game.levelTimer.get());
                    for (int j = 0; j < Game.gumbels.length; j++)
                        Game.gumbels[j].notifyTriggered();
                    return true;
                }
            }
        }
        return false;
    }

    private void updateBounds() {
        Vector3.addInto(velocity, position, minBounds);
        // E.g. position (3, 0, -2) gives corners (2.65, 0, -2.35) and (3.35, 1, -1.65), a box 0.7
        // wide and 1 high.
        Vector3.addInto(target, position, maxBounds);
    }

    public void draw(float frameInterval) {
        if (!finished) {
            Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0, position.z, SIZE.x, SIZE.y, Game.dynVertexData, Game.dynUvData, Game.dynCount);

            android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
            // Raising by 0.886 before the X rotation and lowering after makes currentAngle tumble
            // the mesh about a pivot 0.886 above its origin.
            android.opengl.Matrix.translateM(mvpMatrix, 0, position.x, 0.886f + position.y, position.z);
            android.opengl.Matrix.rotateM(mvpMatrix, 0, targetAngle, 0f, 1f, 0f);
            android.opengl.Matrix.rotateM(mvpMatrix, 0, currentAngle, 1f, 0f, 0f);
            android.opengl.Matrix.translateM(mvpMatrix, 0, 0f, -0.886f, 0f);

            android.opengl.Matrix.multiplyMM(projectionMatrix, 0, Game.viewMatrix, 0, mvpMatrix, 0);
            android.opengl.Matrix.multiplyMM(tempMatrix, 0, Game.projMatrix, 0, projectionMatrix, 0);

            glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, mvpMatrix, 0);
            glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, tempMatrix, 0);
            glDrawArrays(GL_TRIANGLES, 0, MeshLibrary.pushBoxMesh.vertexCount);
        }
    }

    public void update() {
        if (!finished) {
            // Once triggered, checkPuffHit is not called again.
            if (!triggered) triggered = checkPuffHit();
            if (triggered) {
                // 14 degrees a tick over 95 ticks gives 1330 degrees of tumble, while turnSpeed
                // sets the height for each frame.
                currentAngle += 14;
                frames++;
                position.y = turnSpeed.evaluate(frames);
                if (frames == 95) {
                    finished = true;
                    Dust.spawnBurst(position.x, position.z);
                    SoundManager.SoundEffect.explosion.playAttenuated(Vector3.subtract(position, Game.player.position).length());
                }
            } else {
                if (facing.row == 1) {
                    // 0.03125 is 1/32, so 32 ticks move the box one cell.
                    position.x += 0.03125f;
                    cooldown++;
                } else if (facing.row == -1) {
                    position.x -= 0.03125f;
                    cooldown++;
                } else {
                    if (facing.col == 1) {
                        position.z += 0.03125f;
                        cooldown++;
                    } else if (facing.col == -1) {
                        position.z -= 0.03125f;
                        cooldown++;
                    }
                }
                // Bounds are refreshed after the move and before checkPlayerHit, so the exit test uses
                // the current position.
                updateBounds();
                checkPlayerHit();
            }
        }
    }
}
