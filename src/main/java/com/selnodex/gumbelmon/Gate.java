/*
 * Gates share one static countdown that reset arms at 120 and tick lowers once per call, but only
 * while Game.gates is non-empty. On the call where it reaches 0, tick sets timeUp, rearms the
 * countdown and plays a sound. spawnMonsterIfDue then spawns a hovering monster at each gate's
 * position, and timeUp stays true until the next tick.
 */
package com.selnodex.gumbelmon;

import app.render.Vector3;

public class Gate {

	private static boolean timeUp;
	private static long countdown;
	
	public Vector3 position;
	public static int activeCount;

	Gate(int row, int col) {
		position = new Vector3(row, 0, col);
	}
	
	public static void reset() {
		timeUp = false;
		countdown = 120;
	}
	
	public void spawnMonsterIfDue() {
		if (timeUp) {
			Monster.spawnHovering(position);
		}
	}
	
	/**
	 * Shared 120-tick countdown that runs only while gates exist. timeUp is true only on the tick
	 * it hits 0; the sound is then attenuated by the nearest gate's distance.
	 */
	public static void tick() {
		if (GameScene.gates.length > 0) {
			countdown--;
			if (countdown == 0) {
				timeUp = true;
				countdown = 120;
				float minDistance = 0;
				for (int i = 0; i < GameScene.gates.length; i++) {
					float currentDistance = Vector3.subtract(GameScene.gates[i].position, GameScene.player.position).length();
					// The i <= 0 test takes the first gate's distance as the starting minimum, so
					// the initial 0 never wins.
					if (i <= 0 || currentDistance < minDistance) {
						minDistance = currentDistance;
					}
				}
				SoundManager.SoundEffect.vaseVulcanShot.playAttenuated(minDistance);
			} else {
				timeUp = false;
			}
		}
	}
	
}
