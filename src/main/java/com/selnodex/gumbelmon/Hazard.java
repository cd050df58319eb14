/*
 * Makes a crate that hangs 1.5 units above a cell and drops once the player passes beneath it.
 * update runs a one-way sequence: idle, armed, falling, done. Damage and puff removal only happen
 * after the countdown ends.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.MeshLibrary;
import app.render.Vector3;

public class Hazard
{
	public Vector3 position;
	public Vector3 minBox;
	public Vector3 maxBox;
	public static int instanceCount;
	private long delayTicks;
	private long lifeTicks;
	private boolean triggered;
	private boolean done;
	private boolean active;
	public static final Vector2 size = new Vector2(0.8f, 0.8f);
	private static final Vector3 minOffset = new Vector3(-0.4f, 0.2f, -0.4f);
	private static final Vector3 maxOffset = new Vector3(0.4f, 0.8f, 0.4f);

	private float[] modelMatrix = new float[16];
	private float[] rotationMatrix = new float[16];
	private float[] transformMatrix = new float[16];
	
	Hazard(int x, int y)
	{
		// The box starts at y 1.7 to 2.3, well above the player. Only detectPlayer, which ignores
		// height, can react while the crate hangs.
		this.position = new Vector3(x, 1.5f, y);
		this.minBox = new Vector3(0,0,0);
		this.maxBox = new Vector3(0,0,0);
		active = false;
		triggered = false;
		done = false;
		delayTicks = 80;
		lifeTicks = 10;
		updateBounds();
	}
	
	private void collideWithPlayer()
	{
		if ((GameScene.player.goalReached.isActive()) || (GameScene.player.falling.isActive()))
			return;
		// This test includes height, so the crate only kills the player once its falling box
		// reaches the player's y range.
		if ((minBox.x < GameScene.player.maxPos.x) &&
			(maxBox.x > GameScene.player.minPos.x) &&
			(minBox.y < GameScene.player.maxPos.y) &&
			(maxBox.y > GameScene.player.minPos.y) &&
			(minBox.z < GameScene.player.maxPos.z) &&
			(maxBox.z > GameScene.player.minPos.z))
		{
			GameScene.player.startDeathFall();
		}
	}
	
	private void stopPuffs()
	{
		for (int i = 0; i < 8; i++)
		{
			if ((GameScene.puffs[i].finished == true) || (GameScene.puffs[i].fading == true))
				continue;
			if ((minBox.x < GameScene.puffs[i].position.x) &&
				(maxBox.x > GameScene.puffs[i].position.x) &&
				(minBox.y < GameScene.puffs[i].position.y) &&
				(maxBox.y > GameScene.puffs[i].position.y) &&
				(minBox.z < GameScene.puffs[i].position.z) &&
				(maxBox.z > GameScene.puffs[i].position.z))
			{		
				GameScene.puffs[i].finished = true;
			}
		}
	}
	
	private boolean detectPlayer()
	{
		if ((GameScene.player.goalReached.isActive()) || (GameScene.player.falling.isActive()))
			return false;
		if ((minBox.x < GameScene.player.maxPos.x) &&
			(maxBox.x > GameScene.player.minPos.x) &&
			(minBox.z < GameScene.player.maxPos.z) &&
			(maxBox.z > GameScene.player.minPos.z))
		{
			return true;
		}
		return false;
	}
	
	private void updateBounds()
	{
		Vector3.addInto(minBox, position, minOffset);
		Vector3.addInto(maxBox, position, maxOffset);
	}
	
	private void updateHeight()
	{
		// x and z never change after construction, so only the box heights follow the fall.
		minBox.y = position.y + minOffset.y;
		maxBox.y = position.y + maxOffset.y;
	}
	
	public void draw(float timeStep)
	{
		Matrix.setIdentityM(modelMatrix,0);
		Matrix.translateM(modelMatrix, 0, position.x, position.y, position.z);
		Matrix.multiplyMM(rotationMatrix, 0, GameScene.viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(transformMatrix, 0, GameScene.projMatrix, 0, rotationMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.modelLocation, 1, false, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.mvpLocation, 1, false, transformMatrix, 0);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.crateMesh.vertexCount);
	}
	
	public void update()
	{
		if (!done)
		{
			// The tick that first sees the player only arms the crate. The next 80 ticks count
			// delayTicks down. Ticks 1 to 9 of the fall lower y by 0.15 each, reaching 0.15, and
			// tick 10 sets y to 0, marks done and plays the sound.
			if (!active)
			{
				active = detectPlayer();
				return;
			}
			else if (active)
			{
				if (!triggered)
				{
					delayTicks--;
					if (delayTicks == 0)
						triggered = true;
					return;
				}
				else if (triggered)
				{
					lifeTicks--;
					if (lifeTicks == 0)
					{
						position.y = 0.0f;
						done = true;
						SoundManager.SoundEffect sndSpikeTrap = SoundManager.SoundEffect.stingblockDown;
						// The distance from the player is what gets passed to playAttenuated.
						Vector3 sndPos = Vector3.subtract(position, GameScene.player.position);
						float sndVolume = sndPos.length();
						sndSpikeTrap.playAttenuated(sndVolume);
					}
					else
						position.y = position.y - 0.15f;
					updateHeight();
				}
			}
		}
		// Every earlier branch returns, so these run only while falling and after landing.
		stopPuffs();
		collideWithPlayer();
	}
}
