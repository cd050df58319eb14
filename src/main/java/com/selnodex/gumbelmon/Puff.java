/*
 * Models one short-lived flying effect that lives in Game.puffs and is reused through
 * findFreeSlot. Once per step, advance either moves a live puff 0.09 along its direction until it
 * passes target, or counts fadeTimer down while fading, and sets finished when it is done. draw
 * builds one world-space quad from position, frame and fade state and issues it with the
 * transparency program. queueSprites appends a shadow quad to Game's shared dynamic arrays. Every
 * method returns at once for a finished puff. updateBounds keeps position and the bounds in step,
 * and all three are public.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import app.render.TextureUtils;
import app.render.Vector3;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A pooled puff: it is spawned one tile edge away from a grid cell, flies in a straight line along
 * gridX or gridY, and then fades out on a teleport sprite.
 */
public class Puff {
	
	/**
	 * Travel direction. At most one axis is expected to be ±1, and the first match in the order
	 * gridY -1, gridX 1, gridY 1, gridX -1 decides the movement.
	 */
	public int gridX, gridY;
	/**
	 * Shadow quad size passed to writeQuad. It starts at 0.5 and only shrinks while fading.
	 */
	private float scale;
	
	/**
	 * Stop point. target.x is compared with world x and target.y with world z.
	 */
	private Vector2 target;
	/**
	 * Starts at 1.25 and grows by 0.09 per moving step. It is only written in this class.
	 */
	public float phase;
	/**
	 * Fade countdown. It starts at 0.60 and also sizes the teleport sprite in draw.
	 */
	private float fadeTimer;
	/**
	 * Sprite frame on the 4x4 sheet, always kept in 0..15 by advance.
	 */
	private int frameIndex;
	
	/**
	 * Scratch UV corners that draw refills each call before handing them to mesh.
	 */
	private Vector2 uvStart;
	private Vector2 uvEnd;
	
	/**
	 * Builds the six-vertex quad into vertexBuffer and texCoordBuffer. It is null in the pool
	 * placeholder, which never draws.
	 */
	private EffectEmitter mesh;
	/**
	 * Direct native-order buffers, because GLES20 reads client-side arrays from them.
	 */
	private FloatBuffer vertexBuffer;
	private FloatBuffer texCoordBuffer;
	
	/**
	 * World position. y stays at 0.5 while x and z move.
	 */
	public Vector3 position;
	/**
	 * Only the x and z bounds change after construction. The y range is fixed at 0.25..0.75.
	 */
	public Vector3 boundsMin;
	public Vector3 boundsMax;
	
	/**
	 * When true, draw uses the teleport texture and advance counts fadeTimer down instead of
	 * moving.
	 */
	public boolean fading;
	/**
	 * Pool state. A true value makes the slot free for findFreeSlot and makes every per-step
	 * method skip this puff.
	 */
	public boolean finished;
	
	/**
	 * Reused on every draw. modelMatrix ends up holding the MVP that is uploaded.
	 */
	private float[] modelMatrix = new float[16];
	private float[] tempMatrix = new float[16];
	
	
	/**
	 * Pool placeholder. It starts finished, so findFreeSlot can hand it out at once and draw,
	 * queueSprites and advance all return early.
	 */
	Puff() {
		finished = true;
		
		position = new Vector3();
		boundsMin = new Vector3();
		boundsMax = new Vector3();
	}
	
	/**
	 * x and y are the grid cell, with y mapping to world z. The bounds and target are set here,
	 * but the x and z bounds stay 0 until the first advance calls updateBounds.
	 */
	Puff(float x, float y, int gridX, int gridY) {
		this.gridX = gridX;		// Keep track of direction for checking movements
		this.gridY = gridY;
		mesh = new EffectEmitter(true);
		uvStart = new Vector2();
		uvEnd = new Vector2();
		
		scale = 0.5f;
		phase = 1.25f;
		fadeTimer = 0.60f;
		
		Vector3 spawnPos;
		// Spawn 0.25 ahead in the travel direction. A zero direction spawns centred and never
		// moves.
		if (this.gridY == -1) spawnPos = new Vector3(x, 0.5f, y - 0.25f);
		else if (this.gridX == 1) spawnPos = new Vector3(x + 0.25f, 0.5f, y);
		else if (this.gridY == 1) spawnPos = new Vector3(x, 0.5f, y + 0.25f);
		else if (this.gridX == -1) spawnPos = new Vector3(x - 0.25f, 0.5f, y);
		else spawnPos = new Vector3(x, 0.5f, y);
		// position holds this same object and later moves it in place.
		position = spawnPos;
		
		// A fixed vertical extent of 0.5 centred on the spawn height.
		boundsMin = new Vector3(0, position.y - 0.25f, 0);
		boundsMax = new Vector3(0, position.y + 0.25f, 0);
		
		// The target comes from the player's rounded tile and the direction, not from x and y.
		target = Game.nextPosition(
				new GridCell(Math.round(Game.player.position.x), Math.round(Game.player.position.z)),
				new GridCell(this.gridX, this.gridY));
		
		// Animation always starts at the first cell of the sheet.
		frameIndex = 0;
		
		// 72 bytes is 18 floats, which is 6 vertices of xyz. 48 bytes is 12 floats, which is 6
		// vertices of uv. Both match glDrawArrays(..., 6).
		vertexBuffer = ByteBuffer.allocateDirect(72).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(48).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}
	
	
	/**
	 * Returns the first finished slot of the 8. If none is finished, it returns the live puff
	 * farthest from the player, measured by squared distance. If every live puff has distance 0,
	 * it returns slot 0.
	 */
	public static int findFreeSlot() {
		
		
		// Starting at 0 means a live puff wins only with a strictly positive distance. Equal
		// distances keep the earlier slot because the test is strict.
		int result = 0;
		float maxDist = 0;
		
		// Assumes Game.puffs holds at least 8 non-null entries, which the placeholder constructor
		// provides.
		for (int i = 0; i < 8; i++) {
			// If the puff hasn't been spawned in yet or is already finished, use it
			if (Game.puffs[i].finished) {
				result = i;
				break;
			}
			else {
				// Otherwise, find which puff is farthest from the player
				float distSquared = (
					(Game.puffs[i].position.x - Game.player.tile.row) *
					(Game.puffs[i].position.x - Game.player.tile.row)) +
					((Game.puffs[i].position.z - Game.player.tile.col) *
					(Game.puffs[i].position.z - Game.player.tile.col));
				if (distSquared > maxDist) {
					result = i;
					maxDist = distSquared;
				}
			}
		}
		return result;
	}
	
	
	/**
	 * A 0.5-wide square centred on position in x and z. The y bounds from the constructor are left
	 * alone.
	 */
	private void updateBounds() {
		boundsMin.x = position.x - 0.25f;
		boundsMax.x = position.x + 0.25f;
		boundsMin.z = position.z - 0.25f;
		boundsMax.z = position.z + 0.25f;
	}
	
	/**
	 * Relies on the transparency program being current with texShot bound. It fills a fresh quad
	 * each call and draws it with projection * view.
	 */
	public void draw(float interpolation) {
		
		if (finished) return;
		
		// Non-zero only while fading, when the sprite is lifted by 0.2.
		Vector3 drawOffset = new Vector3(0, 0, 0);
		
		// Half-size of the quad, since addToBuffers receives twice this value, making the quad
		// 0.64 wide by default.
		float puffDrawScale = 0.32f;
		if (fading) {
			glBindTexture(GL_TEXTURE_2D, Game.texTeleport);
			glUniform1i(Game.progTransparency.texLocation, 0);
			puffDrawScale = 1.5f * fadeTimer;
			drawOffset.y = 0.2f;
		}
		else {
			// Shrink the puff as it nears the edge of the level
			if (position.x < -4) {
				// This is linear, so the scale is continuous at the threshold. At x = -4 the
				// factor is 0.75 * 1.33333 = 1, giving the full 0.32. At x = -4.5 it is 0.25 *
				// 0.32 * 1.33333 ≈ 0.107.
				puffDrawScale = (position.x + 5 - 0.25f) * puffDrawScale * 1.33333f;
			}
			else if (position.z > 4) {
				// Only one edge applies per draw, in this else-if order. At z = 4 the factor (4.75
				// - z) is 0.75, which keeps the full size, and it reaches 0 at z = 4.75.
				puffDrawScale = (-position.z + 5 - 0.25f) * puffDrawScale * 1.33333f;
			}
			else if (position.x > Game.levelWidth - 1 + 5 - 1) {
				// The threshold is levelWidth + 3. There the factor (levelWidth + 3.75 - x) is
				// 0.75, so with levelWidth 10 shrinking starts past x = 13.
				puffDrawScale = (-position.x + Game.levelWidth - 1 + 5 - 0.25f) * puffDrawScale * 1.33333f;
			}
			else if (position.z < -Game.levelHeight + 1 - 5 + 1) {
				// The threshold is -levelHeight - 3. With levelHeight 8, shrinking starts below z
				// = -11, where z + 11.75 gives 0.75.
				puffDrawScale = (position.z + Game.levelHeight - 1 + 5 - 0.25f) * puffDrawScale * 1.33333f;
			}
		}
		
		// A 4x4 sheet, so frameIndex must stay within 0..15.
		TextureUtils.setSpriteUvByIndex(4, 4, frameIndex, uvStart, uvEnd);
		// The UVs must be set before addToBuffers so that the new quad picks up this frame's cell.
		mesh.setTexCoords(uvStart, uvEnd);
		
		// After filling, both buffers are rewound, because glVertexAttribPointer reads from a
		// buffer's current position.
		mesh.addToBuffers(
			position.x + drawOffset.x, position.y + drawOffset.y, position.z + drawOffset.z,
			puffDrawScale * 2, puffDrawScale * 2, vertexBuffer, texCoordBuffer);
		((Buffer) vertexBuffer).position(0);
		((Buffer) texCoordBuffer).position(0);
		glVertexAttribPointer(Game.progTransparency.posLocation, 3, GL_FLOAT, false, 0, vertexBuffer);
		glEnableVertexAttribArray(Game.progTransparency.posLocation);
		glVertexAttribPointer(Game.progTransparency.uvLocation, 2, GL_FLOAT, false, 0, texCoordBuffer);
		glEnableVertexAttribArray(Game.progTransparency.uvLocation);
		
		// The quad is already in world space, so the model part is identity and this yields
		// projection * view.
		Matrix.setIdentityM(modelMatrix, 0);
		// modelMatrix is reused as the output of the second multiply, and tempMatrix carries view
		// * identity in between.
		Matrix.multiplyMM(tempMatrix, 0, Game.viewMatrix, 0, modelMatrix, 0);
		Matrix.multiplyMM(modelMatrix, 0, Game.projMatrix, 0, tempMatrix, 0);
		glUniformMatrix4fv(Game.progTransparency.mvpLocation, 1, false, modelMatrix, 0);
		
		// Six vertices form two triangles, which matches the 18 position and 12 UV floats.
		glDrawArrays(GL_TRIANGLES, 0, 6);
		
		// Put texShot back, because other puffs drawn with this program expect it bound.
		if (fading) {
			glBindTexture(GL_TEXTURE_2D, Game.texShot);
			glUniform1i(Game.progTransparency.texLocation, 0);
		}
		
	}
	
	
	/**
	 * Appends this puff's shadow to Game's shared dynamic arrays, so it must run between whatever
	 * resets and consumes Game.dynCount.
	 */
	public void queueSprites() {
		if (finished) return;
		
		if (fading) {
			// From 0.5 the shadow reaches 0 after 10 calls, then stays clamped at 0.
			scale -= 0.05f;
			if (scale <= 0) scale = 0;
		}
		
		// The shadow sits at height 0 under the puff. writeQuad writes at offset dynCount and its
		// return value moves dynCount past this quad.
		Game.dynCount += TextureAtlas.cell2x2_3.writeQuad(
			position.x, 0, position.z,
			scale, scale,
			Game.dynVertexData, Game.dynUvData, Game.dynCount);
	}
	
	
	/**
	 * Runs once per step. A step that finishes the puff returns without updating bounds, so the
	 * bounds keep the previous step's values.
	 */
	public void advance() {
		
		if (finished) return;
		
		// Cycles through all 16 frames, from 15 back to 0, both while moving and while fading.
		if (frameIndex < 15) frameIndex++;
		else frameIndex = 0;
		
		if (fading) {
			// Starts at 0.60, so it finishes after about 8 calls. The draw size 1.5 * fadeTimer
			// starts at 0.9.
			fadeTimer -= 0.075f;
			if (fadeTimer <= 0) finished = true;
		}
		else {
			// Each step moves 0.09, so covering 1.8 units takes 20 calls.
			phase += 0.09f;
			
			if (gridY == -1) {
				position.z -= 0.09f;
				// The puff finishes once it passes target. target.y is compared against world z.
				if (position.z <= target.y) finished = true;
				else updateBounds();
				return;
			}
			else if (gridX == 1) {
				position.x += 0.09f;
				// The positive directions finish at or beyond target and the negative ones at or
				// below it, so landing exactly on target also finishes.
				if (position.x >= target.x) finished = true;
				else updateBounds();
				return;
			}
			else if (gridY == 1) {
				position.z += 0.09f;
				if (position.z >= target.y) finished = true;
				else updateBounds();
				return;
			}
			else if (gridX == -1) {
				position.x -= 0.09f;
				if (position.x <= target.x) finished = true;
				else updateBounds();
				return;
			}
		}
		
		// Only reached while fading, or with a zero direction.
		updateBounds();
	}
	
}
