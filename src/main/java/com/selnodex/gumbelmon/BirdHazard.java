/*
 * Drives one grid hazard that slides along its facing axis, pauses after a random run of moves,
 * then speeds up for a fixed burst before it resumes its normal pace. update() moves it, rebuilds
 * its box with updateBounds() and tests that box against the eight puffs and the player. render()
 * draws a shadow quad and the mesh that state picks. Even states mean no puff collected yet and
 * odd states mean at least one; 2 and 3 get the smaller shadow and are set throughout a boost. A
 * second puff hit makes it caught, after which update() only spins it and drops it until it lands.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import achievements.Achievements;
import app.render.MeshLibrary;
import app.render.Vector3;

public class BirdHazard extends Actor {
	
	/**
	 * Counts frames since the hazard was caught; turnSpeed turns this count into the falling
	 * height.
	 */
	private long tick;
	public int state;
	/**
	 * Number of puffs hit: the first moves state to its odd variant and the second ends the
	 * hazard.
	 */
	private int collected;
	public boolean paused;
	public boolean caught;
	public boolean exited;
	public boolean finished;
	
	/**
	 * Frames left in a pause; 3 * 60 means 180 update calls before the boost starts.
	 */
	private long pauseTimer;
	public boolean boosted;
	/**
	 * Counts boosted frames; the boost ends on the call where this equals 192, so it lasts 193
	 * updates.
	 */
	private int boostSteps;
	
	private int stepInterval;		// How many moves between pauses
	private int stepCounter;	// Keeps track of how many moves have been made so far
	
	public static final Vector2 normalSize = new Vector2(0.9f, 0.9f);
	public static final Vector2 smallSize = new Vector2(0.8f, 0.8f);
	
	public static int totalCreated = 0;
	
	/**
	 * updateBounds() stores position plus these offsets in velocity and target, giving a box 0.7
	 * wide and one unit tall that serves as the min and max corners.
	 */
	private static final Vector3 minOffset = new Vector3(-0.35f, 0, -0.35f);
	private static final Vector3 maxOffset = new Vector3(0.35f, 1, 0.35f);
	
	
	BirdHazard(int x, int y, int angle, int angle2) {
		super();
		
		position = new Vector3(x, 0, y);
		gridPos = new GridCell(x, y);
		facing = new GridCell(angle, angle2);
		
		// Sets the yaw from the facing: row ±1 moves along x and col ±1 along z, so facing (0,-1)
		// gives 0 and (0,1) gives 180.
		if (facing.row == 1) targetAngle = 270;
		else if (facing.row == -1) targetAngle = 90;
		else if (facing.col != 1) targetAngle = 0;
		else targetAngle = 180;
		currentAngle = 0;
		
		cooldown = 38;
		
		pauseTimer = 3 * 60;
		stepInterval = randomInterval();
		updateBounds();
	}
	
	
	private void checkPlayerHit() {
		if (Game.player.goalReached.isActive() || Game.player.falling.isActive()) return;
		
		// Strict overlap on x and z only, using velocity and target as this hazard's corners, so
		// boxes that merely touch at an edge do not count.
		if (velocity.x < Game.player.maxPos.x && target.x > Game.player.minPos.x
			&& velocity.z < Game.player.maxPos.z && target.z > Game.player.minPos.z) {
			
			Game.player.startDeathFall();
			// A touch during the boost unlocks too fast.
			if (boosted) Achievements.unlockTooFast();
		}
	}
	
	
	private boolean checkPuffHit() {
		for (int i = 0; i < 8; i++) {
			
			if (Game.puffs[i].finished || Game.puffs[i].fading) continue;
			
			if (velocity.x < Game.puffs[i].boundsMax.x && target.x > Game.puffs[i].boundsMin.x
				&& velocity.z < Game.puffs[i].boundsMax.z && target.z > Game.puffs[i].boundsMin.z) {
				
				SoundManager.SoundEffect.destroy.playAttenuated(Vector3.subtract(position, Game.player.position).length());
				
				Game.puffs[i].fading = true;
				collected++;
				
				// The loop keeps going after a first hit, so two puffs can be counted in one call.
				if (collected == 1)
				{
					if (state == 0) state = 1;
					else if (state == 2) state = 3;
				}
				else if (collected == 2)
				{
					// On the second hit the yaw follows the puff's gridX/gridY; if both are zero,
					// targetAngle stays unchanged.
					if (Game.puffs[i].gridX == -1) targetAngle = 270;
					else if (Game.puffs[i].gridX == 1) targetAngle = 90;
					else if (Game.puffs[i].gridY == -1) targetAngle = 180;
					else if (Game.puffs[i].gridY == 1) targetAngle = 0;
					
					state = 1;
					exited = true;
					Actor.enemiesLeft.add(-1);
					
					Achievements.recordShot(Game.puffs[i].phase, Game.levelTimer.get());
					
					for (int j = 0; j < Game.gumbels.length; j++) {
						Game.gumbels[j].notifyTriggered();
					}
					
					// Returning true makes update() set caught, which stops all later puff checks.
					return true;
				}
			}
		}
		return false;
	}
	
	private void updateBounds() {
		Vector3.addInto(velocity, position, minOffset);
		Vector3.addInto(target, position, maxOffset);
	}
	
	private int randomInterval() {
		// Gives 18 to 25 times 38, so a run lasts 684 to 950 moves.
		return (Game.random.nextInt(8) + 18) * 38;
	}
	
	
	public void render(float interpolation) {
		
		if (finished) return;
		
		/* Shadow */
		switch(state) {
		case 0:
		case 1:
			Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(
					position.x, 0, position.z,
					normalSize.x, normalSize.y,
					Game.dynVertexData, Game.dynUvData, Game.dynCount);
			break;
		case 2:
		case 3:
			Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(
					position.x, 0, position.z,
					smallSize.x, smallSize.y,
					Game.dynVertexData, Game.dynUvData, Game.dynCount);
			break;
		}
		
		/* Hazard */
		Matrix.setIdentityM(mvpMatrix, 0);
		// Raising by 0.501, rotating and lowering again makes the yaw and the falling spin pivot
		// just above the base rather than at ground level.
		Matrix.translateM(mvpMatrix, 0, position.x, position.y + 0.501f, position.z);
		Matrix.rotateM(mvpMatrix, 0, targetAngle, 0, 1, 0);
		Matrix.rotateM(mvpMatrix, 0, currentAngle, 1, 0, 0);
		Matrix.translateM(mvpMatrix, 0, 0, -0.501f, 0);
		
		// projectionMatrix first holds view times model, then tempMatrix becomes projection times
		// that; the lit program receives both the model matrix and the full matrix.
		Matrix.multiplyMM(projectionMatrix, 0, Game.viewMatrix, 0, mvpMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, Game.projMatrix, 0, projectionMatrix, 0);
		glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, mvpMatrix, 0);
		glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, tempMatrix, 0);		// Model-view-projection
		
		// state indexes droneMeshes, so it must stay within 0..3.
		glDrawArrays(GL_TRIANGLES, 0, MeshLibrary.droneMeshes[state].vertexCount);
	}
	
	
	public void update() {
		if (finished) return;
		
		if (!caught) caught = checkPuffHit();
		if (caught) {
			// Adds 14 degrees of pitch per frame while the fall curve sets the height; the hazard
			// finishes once that height reaches zero.
			currentAngle += 14;
			position.y = Actor.turnSpeed.evaluate(++tick);
			if (position.y <= 0) {
				finished = true;
				Dust.spawnBurst(position.x, position.z);
				SoundManager.SoundEffect.explosion.playAttenuated(Vector3.subtract(position, Game.player.position).length());
			}
			return;
		}
		
		if (!paused) {
			
			if (facing.row == 1) {
				// Moves 1/38 of a cell per frame normally and 1/16 while boosted.
				position.x += (boosted) ? 1f/16f : 1f/38f;
				cooldown++;
			}
			else if (facing.row == -1) {
				position.x -= (boosted) ? 1f/16f : 1f/38f;
				cooldown++;
			}
			else if (facing.col == 1) {
				position.z += (boosted) ? 1f/16f : 1f/38f;
				cooldown++;
			}
			else if (facing.col == -1) {
				position.z -= (boosted) ? 1f/16f : 1f/38f;
				cooldown++;
			}
		}
		else if (paused) {
			// When the pause runs out, the boost starts with cooldown 16 and the timer is rearmed
			// for the next pause.
			if (--pauseTimer == 0)
			{
				paused = false;
				pauseTimer = 3 * 60;
				boosted = true;
				cooldown = 16;
			}
		}
		
		// A facing of (0,0) never moves and never changes state.
		if (facing.row != 0 || facing.col != 0) {
		
			if (boosted) {
				
				state = (collected == 0) ? 2 : 3;
				if (boostSteps == 192) {
					boosted = false;
					boostSteps = 0;
					cooldown = 38;
				}
				else boostSteps++;
			}
			else if (!boosted && !paused) {
				stepCounter++;
				// After stepInterval moves the hazard pauses in its plain variant, and a new
				// interval is drawn.
				if (stepCounter == stepInterval)
				{
					state = (collected == 0) ? 0 : 1;
					paused = true;
					stepInterval = randomInterval();
					stepCounter = 0;
				}
				else if (cooldown == 1) {
					if (state == 0) state = 2;
					else if (state == 2) state = 0;
					else if (state == 1) state = 3;
					else if (state == 3) state = 1;
				}
			}
		}
		
		updateBounds();
		checkPlayerHit();
	}
	
}
