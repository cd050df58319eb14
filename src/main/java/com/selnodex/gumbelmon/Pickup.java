/*
 * Shares one countdown across all pickups; for one tick in every 270 that countdown marks every
 * pickup ready to spawn a monster along its stored cell.
 */
package com.selnodex.gumbelmon;

import app.render.Vector3;

public class Pickup
{
	public Vector3 position;
	public static int totalCount;
	private static boolean ready;
	private static long timer;
	private GridCell cell;
	
	Pickup(int x, int y, int dirX, int dirY)
	{
		this.position = new Vector3(x, 0.5f, y);
		cell = new GridCell(dirX, dirY);
	}
	
	/**
	 * This must run before tickTimer: from the default of 0, the first decrement goes negative and
	 * never reaches zero.
	 */
	public static void resetTimer()
	{
		ready = false;
		timer = 270;
	}
	
	public static void tickTimer()
	{	
		if (GameScene.pickups.length == 0)
			return;
		
		timer--;	
		if(timer == 0)
		{
			ready = true;
			timer = 270;
			float closestCannon = 0;
			for (int i = 0; i < GameScene.pickups.length; i++)
			{
				Vector3 difVec = Vector3.subtract(GameScene.pickups[i].position, GameScene.player.position);
				float distance = difVec.length();
				// Index 0 seeds the minimum, so the sound is attenuated by the distance to the
				// nearest pickup.
				if(i <= 0 || distance<closestCannon)
				{
					closestCannon = distance;
				}
			}
			SoundManager.SoundEffect pickupsnd = SoundManager.SoundEffect.ufoCannonShot;
			pickupsnd.playAttenuated(closestCannon);
		}
		else
			ready = false;
	}
	
	public void spawnMonsterIfDue()
	{
		if (ready)
		{			
			Monster.spawnOnPath(position, cell);
		}
	}
}
