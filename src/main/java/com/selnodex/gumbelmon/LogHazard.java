package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;

import achievements.Achievements;
import app.render.MeshLibrary;
import app.render.Vector3;

/**
 * 
 * Moves along its facing direction and starts falling once a puff reaches it.
 *
 */
public class LogHazard extends Actor {
	public static final Vector2 SMALL_SCALE = new Vector2(0.9f, 0.9f);
	public static final Vector2 FULL_SCALE = new Vector2(1.0f, 1.0f);
	
	private static final Vector3 MIN_BOUNDS = new Vector3(-0.35f, 0.2f, -0.35f);
	private static final Vector3 MAX_BOUNDS = new Vector3(0.35f, 1.0f, 0.35f);
	
	private boolean wasInZone;
	private boolean[] wasOnTile = new boolean[8];
	
	private float baseY;
	
	public int animState;
	public boolean landed;
	public boolean triggered;
	public boolean finished;
	private long timer;
	
	private Curve easing;
	
	public static int instanceCount = 0;
	
	/**
	 * 
	 * @param posX, posZ  spawn grid position
	 * @param indexX, indexZ  travel direction
	 */
	LogHazard(int posX, int posZ, int indexX, int indexZ){
		position = new Vector3(posX, 0, posZ);
		gridPos = new GridCell(posX, posZ);
		facing = new GridCell(indexX, indexZ);
		if(facing.row == 1){
			currentAngle = 0;
			targetAngle = 270;
		}else if(facing.row == -1){
			currentAngle = 0;
			targetAngle = 90;
		}else if(facing.col == 1){
			currentAngle = 0;
			targetAngle = 180;
		}else{
			currentAngle = 0;
			targetAngle = 0;
		}
		
		// Starting at 50, above the 35 threshold in update, keeps the log still in animState 1.
		// Update only counts cooldown up to 50, never down.
		cooldown = 50;
		easing = new Curve(1, 1);
		
		updateBounds();
	}
	
	/**
	 * velocity and target hold the min and max bounds corners, as set in updateBounds. An x-z
	 * overlap marks the player in the zone, and a full 3D overlap also calls startDeathFall. Leaving
	 * the x-z overlap afterwards unlocks the lucky achievement once per exit.
	 */
	private void checkZone(){
		if(Game.player.goalReached.isActive() || Game.player.falling.isActive()){
			return;
		}
		if(velocity.x < Game.player.maxPos.x && target.x > Game.player.minPos.x && velocity.z < Game.player.maxPos.z && target.z > Game.player.minPos.z){
			wasInZone = true;
			if(velocity.y < Game.player.maxPos.y && target.y > Game.player.minPos.y){
				Game.player.startDeathFall();
			}
		}else if(wasInZone){
			wasInZone = false;
			Achievements.unlockLucky();
		}
	}
	
    /**
     * Only the first puff with a full 3D overlap counts. It sets targetAngle from that puff's
     * gridX/gridY, sets the puff fading, and subtracts one from Actor.enemiesLeft. It then
     * notifies every enemy and ends the loop.
     */
    private boolean checkPuffHit(){
		for(int i = 0; i < 8; i++){
			if(Game.puffs[i].finished || Game.puffs[i].fading){
				continue;
			}
			if(velocity.x < Game.puffs[i].boundsMax.x && target.x > Game.puffs[i].boundsMin.x && velocity.z < Game.puffs[i].boundsMax.z && target.z > Game.puffs[i].boundsMin.z){
				wasOnTile[i] = true;
				if(velocity.y < Game.puffs[i].boundsMax.y && target.y > Game.puffs[i].boundsMin.y){
					SoundManager.SoundEffect.destroy.playAttenuated( Vector3.subtract(position, Game.player.position).length() );
					if(Game.puffs[i].gridX == -1){
						targetAngle = 270;
					}else if(Game.puffs[i].gridX == 1){
						targetAngle = 90;
					}else if(Game.puffs[i].gridY == -1){
						targetAngle = 180;
					}else if(Game.puffs[i].gridY == 1){
						targetAngle = 0;
					}
					Game.puffs[i].fading = true;
					triggered = true;
					Actor.enemiesLeft.add(-1);
					animState = 1;
					baseY = position.y;
					Achievements.recordShot(Game.puffs[i].phase, Game.levelTimer.get());
					for(int e = 0; e < Game.gumbels.length; e++){
						Game.gumbels[e].notifyTriggered();
					}
					return true;
				}
			}else if(wasOnTile[i]){
				wasOnTile[i] = false;
				Achievements.unlockUnlucky();
			}
		}
		return false;
	}
	
	private void updateBounds(){
		Vector3.addInto(velocity, position, MIN_BOUNDS);
		Vector3.addInto(target, position, MAX_BOUNDS);
	}
	
	public void draw(float partialTick){
		if(finished){
			return;
		}
		
		if(animState == 0){ // draw quad
			Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0, position.z,
				SMALL_SCALE.x, SMALL_SCALE.y,
				Game.dynVertexData, Game.dynUvData, Game.dynCount);
		}else{
			Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x, 0, position.z,
				FULL_SCALE.x, FULL_SCALE.y,
				Game.dynVertexData, Game.dynUvData, Game.dynCount);
		}
		
		// mvpMatrix holds the model transform here and tempMatrix the final projection times view
		// times model. The pivot sits 0.503 above the base.
		Matrix.setIdentityM(mvpMatrix, 0);
		Matrix.translateM(mvpMatrix, 0, position.x, position.y + 0.503f, position.z);
		Matrix.rotateM(mvpMatrix, 0, targetAngle, 0, 1, 0);
		Matrix.rotateM(mvpMatrix, 0, currentAngle, 1, 0, 0);
		Matrix.translateM(mvpMatrix, 0, 0, -0.503f, 0);
		
		Matrix.multiplyMM(projectionMatrix, 0, Game.viewMatrix, 0, mvpMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, Game.projMatrix, 0, projectionMatrix, 0);
		
		GLES20.glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, mvpMatrix, 0);
		GLES20.glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, tempMatrix, 0);
		
		// animState picks the mesh, so every value it takes needs an entry in rollerMeshes.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.rollerMeshes[animState].vertexCount);
	}
	
	public void update(){
		if(finished){
			return;
		}
		
		if(!landed){
			landed = checkPuffHit();
		}
		
		if(landed){
			currentAngle += 15;
			++timer;
			position.y = baseY + Actor.turnSpeed.evaluate(timer);
			
			// Falling ends only once y reaches 0 or below, so baseY plus the curve value must drop
			// that far.
			if(position.y <= 0){
				finished = true;
				Dust.spawnBurst(position.x, position.z);
				SoundManager.SoundEffect.explosion.playAttenuated( Vector3.subtract(position, Game.player.position).length() );
			}
		}else{
			if(cooldown < 35){ // moves while the cooldown is below 35, otherwise animState 1
			    animState = 0;
				if(facing.row == 1){
					// 0.028571429 is 1/35, so 35 moving ticks cover exactly one cell. y follows
					// easing of the distance travelled from the start cell.
					position.x += 0.028571429f;
				    position.y = easing.evaluate( position.x - gridPos.row );
				}else if(facing.row == -1){
					position.x -= 0.028571429f;
				    position.y = easing.evaluate( gridPos.row - position.x );
				}else if(facing.col == 1){
					position.z += 0.028571429f;
				    position.y = easing.evaluate( position.z - gridPos.col );
				}else if(facing.col == -1){
					position.z -= 0.028571429f;
				    position.y = easing.evaluate( gridPos.col - position.z );
				}
				updateBounds();
			}else{
				animState = 1;
			}
			
			if(cooldown < 50){
				++cooldown;
			}
			
			checkZone();
		}
	}
}
