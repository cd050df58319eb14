/*
 * A static timer shared by all instances: after reset, tick counts down a 360-frame wait, then
 * fires 20 pulses that each set warning and play a sound, and spawnMonsterIfDue spawns a monster
 * at each instance's position while warning is set.
 */
package com.selnodex.gumbelmon;

import app.render.Vector3;

/**
 * 
 * Hazard that shows a warning effect in pulses; the pulse timer is shared by all instances.
 *
 */
public class BugHazard {
	private static boolean warning;
	private static boolean growing;
	private static long cycleFrames;
	private static long waitFrames;
	private static long pulseCount;
	
	public static int count = 0;
	public Vector3 position;
	
	BugHazard(int x, int z){
		position = new Vector3(x, 0, z);
	}
	
	/**
	 * Resets the shared pulse timer.
	 */
	public static void reset(){
		growing = true;
		warning = false;
		cycleFrames = 360;
		waitFrames = 0;
		pulseCount = 0;
	}
	
	public static void tick(){
		if(Game.switches.length <= 0){
			return;
		}
		if(growing){
			if(cycleFrames == 0){
				cycleFrames = 360;
				growing = false;
			}else{
				--cycleFrames;
			}
		}else if(!growing){
			if(pulseCount == 20){
				pulseCount = 0;
				warning = false;
				growing = true;
			}else if(waitFrames == 0){
				// warning stays true only until the next tick clears it, so spawnMonsterIfDue must
				// run between ticks to see it; pulses come every 31 ticks.
				warning = true;
				waitFrames = 30;
				++pulseCount;
				float triggerDist = 0;
				float temp;
				for(int i = 0; i < Game.switches.length; i++){
					temp = Vector3.subtract(Game.switches[i].position, Game.player.position).length();
					// Index 0 seeds the minimum, so triggerDist ends as the nearest switch's
					// distance to the player.
					if(i <= 0 || temp < triggerDist){
						triggerDist = temp;
					}
				}
			    SoundManager.SoundEffect.vaseVulcanShot.playAttenuated(triggerDist);
				return;
			}else{
				warning = false;
				--waitFrames;
			}
		}
	}
	
	public void spawnMonsterIfDue(){
		if(warning){
			Monster.spawnHeavyHovering(position);
		}
	}
}
