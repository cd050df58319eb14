/*
 * Drives a spinner floating at height 2.5 that drifts cell by cell, then at random intervals
 * stops, spins up, drops a monster and spins down. tick runs one of two modes, chosen by
 * returning: drifting moves it along facing and periodically tests the cell ahead, and returning
 * plays a 200-step cycle counted down in phase. render draws a ground quad into the shared dynamic
 * buffers and draws the spinner mesh rotated by targetAngle.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import app.render.MeshLibrary;
import app.render.Vector3;

public class CloudHazard extends Actor {
    public static int count;
    public static final Vector2 SCALE = new Vector2(1.35f, 1.35f);
    private int interval;
    private int ticks;
    private int bumps;

    public int phase;
    public boolean returning;
    public boolean cellFreed;

    CloudHazard(int row, int col, int dirRow, int dirCol) {
        position = new Vector3(row, 2.5f, col);
        gridPos = new GridCell(row, col);
        facing = new GridCell(dirRow, dirCol);
        cooldown = 65;
        interval = randomInterval();
        ticks = 0;
        phase = 200;
    }

    // Zufälliges Intervall von 17 bis 27 mal 65 Ticks
    private int randomInterval() {
        return (17 + Game.random.nextInt(11)) * 65;
    }

    public void render(float frameInterval) {
        Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0, position.z, SCALE.x, SCALE.y, Game.dynVertexData, Game.dynUvData, Game.dynCount);

        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        android.opengl.Matrix.translateM(mvpMatrix, 0, position.x, position.y, position.z);
        android.opengl.Matrix.rotateM(mvpMatrix, 0, targetAngle, 0f, 1f, 0f);

        android.opengl.Matrix.multiplyMM(projectionMatrix, 0, Game.viewMatrix, 0, mvpMatrix, 0);
        android.opengl.Matrix.multiplyMM(tempMatrix, 0, Game.projMatrix, 0, projectionMatrix, 0);

        glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, mvpMatrix, 0);
        glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, tempMatrix, 0);

        glDrawArrays(GL_TRIANGLES, 0, MeshLibrary.spinnerMesh.vertexCount);
    }

    public void tick() {
        if (!returning && targetAngle + 2 <= 360f) {
            targetAngle += 2;
        } else if (!returning) targetAngle = targetAngle + 2 - 360f;
        if (!returning) {
            if (facing.row != 0 || facing.col != 0) {
                if (facing.row == 1) {
                    // 0.015384615 is 1/65, so 65 ticks move the spinner one cell.
                    position.x += 0.015384615f;
                    cooldown++;
                } else if (facing.row == -1) {
                    position.x -= 0.015384615f;
                    cooldown++;
                } else {
                    if (facing.col == 1) {
                        position.z += 0.015384615f;
                        cooldown++;
                    } else if (facing.col == -1) {
                        position.z -= 0.015384615f;
                        cooldown++;
                    }
                }
                ticks++;
                if (ticks == interval) {
                    // The column is negated before indexing cellFlags, so gridPos.col + facing.col
                    // must be zero or below.
                    if (Game.cellFlags[gridPos.row + facing.row][-1 * (gridPos.col + facing.col)] == 1) {
                        // Returning starts if the player's rounded x equals the next row or the
                        // rounded z equals the next column, or after 10 bumps.
                        if (Math.round(Game.player.position.x) == gridPos.row + facing.row || Math.round(Game.player.position.z) == gridPos.col + facing.col || bumps == 10) {
                            returning = true;
                            ticks = 0;
                            bumps = 0;
                            interval = randomInterval();
                            SoundManager.SoundEffect.ufoCharge.playAttenuated(Vector3.subtract(position, Game.player.position).length() /1.5f);
                        } else {
                            bumps++;
                            // Winding ticks back by 65 repeats the check one cell of travel later;
                            // only a flagged cell with the player out of line counts as a bump.
                            ticks -= 65;
                        }
                    } else ticks -= 65;
                }
            }
        } else if (returning) {
            // The step ramps from 2 degrees at phase 200 (12 - 70*10/70) to 12 at phase 130, holds
            // at 12 down to 70, then falls back towards 2.
            if (phase > 130) {
                targetAngle += 12 - ((phase - 130) * 10f / 70f);
            } else if (phase < 70) {
                targetAngle += 2 + phase * 10f / 70f;
            } else {
                targetAngle += 12;
            }
            if (targetAngle > 360) targetAngle -= 360;
            phase--;
            // The monster drops once, 130 ticks in, at full spin; at phase 0 drifting resumes with
            // phase back at 200.
            if (phase == 70) {
                Monster.spawnDropping(position);
                SoundManager.SoundEffect.ufoCannonShot.playAttenuated(Vector3.subtract(position, Game.player.position).length() /1.5f);
            }
            else if (phase == 0) {
                returning = false;
                phase = 200;
            }
        }
    }
}
