/*
 * An obstacle on a grid cell that waits for a puff to overlap it, then rolls over and disappears.
 * update polls the puffs each tick until one hits and marks its grid cell. It then advances a roll
 * angle and a curve-driven height for 95 ticks before finishing with dust and a sound. draw adds a
 * flat quad to the shared dynamic buffers and draws the mesh at the current roll.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;

import app.render.MeshLibrary;
import app.render.Vector3;

/**
 * 
 * An obstacle that topples over once a puff reaches it.
 *
 */
public class Runner {
	public static final Vector2 HORIZONTAL_SIZE = new Vector2(1.1f, 0.25f);
	public static final Vector2 VERTICAL_SIZE = new Vector2(0.25f, 1.1f);
	
	public static Curve wobble = new Curve(90, 2.0f); // Y position over the fall animation
	/**
	 * At 12.6 degrees per tick the roll totals 1197 degrees over these 95 ticks.
	 */
	private static final int animFramesCount = 95;
	
	/**
	 * The START boxes span 1.0 in x and 0.15 in z for facing 0; the END boxes swap these for
	 * facing 90.
	 */
	private static final Vector3 START_MIN_BOUNDS = new Vector3(-0.5f, 0, -0.075f);
	private static final Vector3 START_MAX_BOUNDS = new Vector3(0.5f, 1, 0.075f);
	private static final Vector3 END_MIN_BOUNDS = new Vector3(-0.075f, 0, -0.5f);
	private static final Vector3 END_MAX_BOUNDS = new Vector3(0.075f, 1, 0.5f);
	
	GridCell gridPos;		//used only to identify the grid square to update
	Vector3 position;
	
    Vector3 boundsMin = new Vector3(0, 0, 0);
    Vector3 boundsMax = new Vector3(0, 0, 0);
    
    /**
     * Only 0 and 90 set bounds; any other value leaves both corners at zero.
     */
    private int facingDeg;
    private float rollAngle;
    
    private float[] modelMatrix = new float[16];
	private float[] tempMatrix = new float[16];
	private float[] mvpMatrix = new float[16];
	
	public boolean moving;
	public boolean finished;
	/**
	 * Copied from enableNext; when false, the hit also disables and deselects the ground square.
	 */
	private boolean keepsGrid;
	private long ticks;
	
	public static int instanceCount = 0;
	
	/**
	 * 
	 * @param x, z  map grid coordinates
	 * @param facing  either 0 or 90
	 * @param enableNext  if false, the grid square is disabled once the runner starts moving
	 */
	Runner(int x, int z, int facing, boolean enableNext){
		position = new Vector3(x, 0, z);
		gridPos = new GridCell(x, z);
		facingDeg = facing;
		moving = false;
		finished = false;
		keepsGrid = enableNext;
		ticks = 0;
		updateBounds();
	}
	
    /**
     * Tests x and z overlap only. The first live puff that overlaps is set fading, so objects
     * checked later skip it.
     */
    private boolean checkPuffHit(){
		for(int i = 0; i < 8; i++){
			if( Game.puffs[i].finished || Game.puffs[i].fading ){
				continue;
			}
			if(boundsMin.x < Game.puffs[i].boundsMax.x && boundsMax.x > Game.puffs[i].boundsMin.x && boundsMin.z < Game.puffs[i].boundsMax.z && boundsMax.z > Game.puffs[i].boundsMin.z){
				SoundManager.SoundEffect.destroy.playAttenuated( Vector3.subtract(position, Game.player.position).length() );
				Game.puffs[i].fading = true;
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Update bounds to new position.
	 */
	private void updateBounds(){
		if(facingDeg == 0){
			Vector3.addInto(boundsMin, position, START_MIN_BOUNDS);
			Vector3.addInto(boundsMax, position, START_MAX_BOUNDS);
		}else if(facingDeg == 90){
			Vector3.addInto(boundsMin, position, END_MIN_BOUNDS);
			Vector3.addInto(boundsMax, position, END_MAX_BOUNDS);
		}
	}
	
	public void draw(float partialTick){
		if(finished){
			return;
		}
		
		//draw quad
		Game.dynCount += TextureAtlas.frame2x2Index2.writeQuad(
				position.x, 0, position.z, (facingDeg == 0) ? HORIZONTAL_SIZE.x : VERTICAL_SIZE.x, (facingDeg == 0) ? HORIZONTAL_SIZE.y : VERTICAL_SIZE.y,
				Game.dynVertexData, Game.dynUvData, Game.dynCount);
		
		
		//draw mesh piece
		Matrix.setIdentityM(modelMatrix, 0);
		// Translate up to a pivot 0.7244 above the base, turn to the facing, roll about x, then
		// translate back, so the mesh tips over that pivot line.
		Matrix.translateM(modelMatrix, 0, position.x, position.y + 0.7244f, position.z);
		Matrix.rotateM(modelMatrix, 0, facingDeg, 0, 1, 0);
		Matrix.rotateM(modelMatrix, 0, rollAngle, 1, 0, 0);
		Matrix.translateM(modelMatrix, 0, 0, -0.7244f, 0);
		
		Matrix.multiplyMM(tempMatrix, 0, Game.viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(mvpMatrix, 0, Game.projMatrix, 0, tempMatrix, 0);
		
		GLES20.glUniformMatrix4fv(Game.progLit.modelLocation, 1, false, modelMatrix, 0);
		GLES20.glUniformMatrix4fv(Game.progLit.mvpLocation, 1, false, mvpMatrix, 0);
		
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.sentryMesh.vertexCount);
	}
	
	public void update(){
		if(finished){
			return;
		}
		
		if(!moving){
			moving = checkPuffHit();
			
			if(moving){
				// Grid arrays are indexed by row and negated col, so col must be zero or negative.
				Game.cellFlags[gridPos.row][-gridPos.col] = 1;
				if(!keepsGrid){
					Game.groundGrid[gridPos.row][-gridPos.col].enabled = false;
					Game.groundGrid[gridPos.row][-gridPos.col].selected = false;
				}
			}
		}
		
		if(moving){
			rollAngle += 12.6f;
			++ticks;
			position.y = wobble.evaluate(ticks);
			
			// Once finished is set, both update and draw return at once.
			if(ticks >= animFramesCount){
				finished = true;
				Dust.spawnBurst(position.x, position.z);
				SoundManager.SoundEffect.explosion.playAttenuated( Vector3.subtract(position, Game.player.position).length() );
			}
		}
	}
}
