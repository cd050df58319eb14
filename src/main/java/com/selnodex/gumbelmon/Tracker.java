/*
 * Moves an enemy in a straight line along facing while rolling, and kills the player on x/z
 * contact. Its box can collect puffs: the first changes the mesh, and the second launches it. Once
 * launched, update sets height from turnSpeed.evaluate(ticks) and spins it until height drops to 0
 * or below. It then bursts into dust, plays the explosion and stops both updating and drawing.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import achievements.Achievements;
import app.render.MeshLibrary;
import app.render.Quaternion;
import app.render.Vector3;

public class Tracker extends Actor
{
	Quaternion rotation;
	Vector3 velocity2;
	public static int instanceCount;
	private long ticks;
	private int pieceCount;
	public boolean detected;
	public boolean finished;
	public boolean launched;
	public int modelIndex;
	public static final Vector2 size = new Vector2(0.9f, 0.9f);
	private static final Vector3 minBounds = new Vector3(-0.35f, 0.0f, -0.35f);
	private static final Vector3 maxBounds = new Vector3(0.35f, 1.0f, 0.35f);;
	
	Tracker(int x, int y, int dirX, int dirY)
	{
		position = new Vector3(x, 0.0f, y);
		gridPos = new GridCell(x, y);
		facing = new GridCell(dirX, dirY);
		float angle = 0;
		// The mesh is turned about (0,-1,0) to face along facing: row 1 uses 270 degrees, row -1
		// 90, col 1 180, and anything else 0.
		if (facing.row == 1)
			angle = 270;
		else if (facing.row == -1)
			angle = 90;
		else if (facing.col == 1)
			angle = 180;
		else
			angle = 0;		
		rotation = new Quaternion(new Vector3(0, -1.0f, 0), angle);
		velocity2 = new Vector3(0, 0, 0);
		cooldown = 35;
		updateBounds();
	}
	
	private void collideWithPlayer()
	{
		if ((GameScene.player.goalReached.isActive()) || (GameScene.player.falling.isActive()))
			return;
		if (velocity.x < GameScene.player.maxPos.x &&
			target.x > GameScene.player.minPos.x &&
			velocity.z < GameScene.player.maxPos.z &&
			target.z > GameScene.player.minPos.z) 
		{
			GameScene.player.startDeathFall();
		}
	}
	
	/**
	 * Returns true only on the second puff collected. The first only swaps to sliderMeshes[1], so
	 * sliderMeshes needs at least two entries. The loop keeps scanning after a first hit, so one
	 * tick can collect both puffs.
	 */
	private boolean checkPuffHit()
	{
		for (int i = 0; i < 8; i++)
		{
			if ((GameScene.puffs[i].finished == true) || (GameScene.puffs[i].fading == true))
				continue;
			// Unlike the walkers, which test puff centre points, this test overlaps the puff's own
			// bounds box in x and z.
			if ((velocity.x < GameScene.puffs[i].boundsMax.x) &&
				(target.x > GameScene.puffs[i].boundsMin.x) &&
				(velocity.z < GameScene.puffs[i].boundsMax.z) &&
				(target.z > GameScene.puffs[i].boundsMin.z))
			{
				SoundManager.SoundEffect sndTrackerCollectPiece = SoundManager.SoundEffect.destroy;
				Vector3 sndPos = Vector3.subtract(position, GameScene.player.position);
				float sndVolume = sndPos.length();	
				sndTrackerCollectPiece.playAttenuated(sndVolume);
				
				GameScene.puffs[i].fading = true;	
				pieceCount++;
				if (pieceCount == 1)
				{
					modelIndex = 1; // Swap out the model.
				}
				else if (pieceCount == 2)
				{
					// The spin axis comes from the puff's gridX and gridY crossed with down, so it
					// does not depend on this tracker's facing.
					velocity2 =  Vector3.cross(new Vector3(0,-1,0), new Vector3(GameScene.puffs[i].gridX,0,GameScene.puffs[i].gridY)).normalize();
					launched = true;
					// The early return skips any puffs left in the scan.
					enemiesLeft.add(-1);
					Achievements.recordShot(GameScene.puffs[i].phase, GameScene.levelTimer.get());
					for (int j = 0; j < GameScene.gumbels.length; j++)
						GameScene.gumbels[j].notifyTriggered();
					return true;
				}
			}
		}
		return false;
	}
	
	private void updateBounds()
	{
		Vector3.addInto(velocity, position, minBounds);
		Vector3.addInto(target, position, maxBounds);
	}
	
	public void draw(float timeStep)
	{
		if (finished)
			return;
		GameScene.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x,0,position.z,size.x,size.y, GameScene.dynVertexData,GameScene.dynUvData,GameScene.dynCount);

		// TODO: Adjust math to avoid all these weird offsets.
		Matrix.setIdentityM(mvpMatrix, 0);
		// As in the walker, the mesh turns about a pivot 0.4844 above position.
		Matrix.translateM(mvpMatrix, 0, position.x, position.y + 0.4844f, position.z);
		
		// Convert rotation quaternion into a matrix.
		Quaternion.toMatrix(rotation, modelMatrix);
		// Transform the mesh.
		Matrix.multiplyMM(viewMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
		Matrix.translateM(viewMatrix, 0, 0.0f, -0.4844f, 0.0f);
		Matrix.multiplyMM(projectionMatrix, 0, GameScene.viewMatrix, 0, viewMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, GameScene.projMatrix, 0, projectionMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.modelLocation, 1, false, viewMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.mvpLocation, 1, false, tempMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.sliderMeshes[modelIndex].vertexCount);
	}
	
	public void update()
	{
		if (finished)
			return;
		// On the tick a second puff is collected, detection is set and the launch branch below
		// runs at once with ticks 1.
		if (!detected)
			detected = checkPuffHit();
		if (detected)
		{
			ticks++;
			position.y = turnSpeed.evaluate(ticks);
			rotation = Quaternion.multiply(new Quaternion(velocity2, 10.0f), rotation);
			if (position.y <= 0)
			{
				finished = true;
				Dust.spawnBurst(position.x, position.z);
				SoundManager.SoundEffect sndTrackerStart = SoundManager.SoundEffect.explosion;
				Vector3 sndPos = Vector3.subtract(position, GameScene.player.position);
				float sndVolume = sndPos.length();	
				sndTrackerStart.playAttenuated(sndVolume);
			}
		}
		else
		{
			// Travel is 2/70 per tick, one cell every 35 ticks. Player contact is only checked on
			// this branch, so a launched tracker cannot kill.
			if (facing.row == 1)
			{
				position.x += 2.0f/70.0f;
				cooldown++;
			}
			else if (facing.row == -1)
			{
				position.x -= 2.0f/70.0f;
				cooldown++;
			}
			else if (facing.col == 1)
			{
				position.z += 2.0f/70.0f;
				cooldown++;
			}
			else if (facing.col == -1)
			{
				position.z -= 2.0f/70.0f;
				cooldown++;
			}
			if (facing.row != 0 || facing.col != 0)
			{
				velocity2 = Vector3.cross(new Vector3(0,-1,0), new Vector3(facing.row,0,facing.col)).normalize();
				rotation = Quaternion.multiply(new Quaternion(velocity2, 3.3f), rotation);
			}
			updateBounds();
			collideWithPlayer();
		}
	}
}
