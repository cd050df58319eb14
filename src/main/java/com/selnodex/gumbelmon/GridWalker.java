/*
 * Moves an enemy across the level grid one cell at a time, rolling its mesh as it goes. update
 * slides position along facing by 1/stepFrames[variant] per frame and counts cooldown up. When
 * cooldown reaches stepFrames[variant], step(false) snaps the walker to the next cell and chooses
 * a new facing. update then rebuilds the x/z box held in velocity and target and tests it against
 * puffs, the block the GameController is moving, and the player.
 */
package com.selnodex.gumbelmon;

import android.opengl.GLES20;
import android.opengl.Matrix;
import app.render.MeshLibrary;
import app.render.Quaternion;
import app.render.Vector3;

public class GridWalker extends Actor
{
	public static int instanceCount = 0;
	Quaternion rotation;
	/**
	 * variant indexes stepFrames and speeds, so it must be 0 or 1; any other value makes update
	 * throw.
	 */
	public int variant;
	Vector3 heading;
	// Frames per grid step and rotation angle per frame, indexed by variant.
	public static final int[] stepFrames = { 29, 20 };
	public static final float[] speeds = { 4.2f, 6.1f};
	public static final Vector2 halfSize = new Vector2(0.8f, 0.8f);
	/**
	 * updateBounds adds these offsets to position, which gives a box 0.7 wide and 0.7 deep.
	 */
	private static final Vector3 minBounds = new Vector3(-0.35f, 0.0f, -0.35f);
	private static final Vector3 maxBounds = new Vector3(0.35f, 0.7f, 0.35f);
	
	GridWalker(int gridX, int gridY, int dirX, int dirY, int variant)
	{
		position = new Vector3(gridX, 0.0f, gridY);
		gridPos = new GridCell((int)position.x, (int)position.z);
		facing = new GridCell(dirX, dirY);
		this.variant = variant;
		this.rotation = new Quaternion(new Vector3(1,0,1),22.5f);
		this.heading = new Vector3(0,0,0);
		// With true, gridPos stays where it is and only facing is chosen; cooldown is reset to 0
		// if a way is found.
		this.step(true);
		updateBounds();
	}
	
	private void checkBlockCollision()
	{
		// Only a block the GameController is moving can be hit, and only x and z extents are
		// compared; an overlap ends that move.
		if (!GameController.isMoving())
			return;
		if (GameController.minBounds.x < target.x &&
			GameController.maxBounds.x > velocity.x &&
			GameController.minBounds.z < target.z &&
			GameController.maxBounds.z > velocity.z)
		{
			GameController.finishMove();
		}
	}
	
	private void checkPlayerCollision()
	{
		// While the player is reaching the goal or already falling, no new death fall is started.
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
	
	private void stopPuffs()
	{
		// Exactly eight puffs are read, so GameScene.puffs needs at least eight; a live puff whose
		// centre lies strictly inside the x/z footprint is finished.
		for (int i = 0; i < 8; i++)
		{
			if ((GameScene.puffs[i].finished) || (GameScene.puffs[i].fading))
				continue;
			if (velocity.x < GameScene.puffs[i].position.x &&
				target.x > GameScene.puffs[i].position.x &&
				velocity.z < GameScene.puffs[i].position.z &&
				target.z > GameScene.puffs[i].position.z)
			{
				GameScene.puffs[i].finished = true;	
			}
		}
	}
	
	private void updateBounds()
	{
		// At position (3,0,-2) the box spans x 2.65 to 3.35 and z -2.35 to -1.65.
		Vector3.addInto(velocity, position, minBounds);
		Vector3.addInto(target, position, maxBounds);
	}
	
	public boolean step(boolean firstIteration)
	{
		// Snapping position to the new cell clears the drift from adding 1/29 or 1/20 each frame.
		if (!firstIteration)
		{
			gridPos.row += facing.row;
			gridPos.col += facing.col;
			position.x = gridPos.row;
			position.z = gridPos.col;
		}
		boolean canBeHere = false;
		int lProbeX = 0;
		int rProbeX = 0;
		int lProbeZ = 0;
		int rProbeZ = 0;
		// Columns are zero or negative and groundGrid is indexed by their negation, so the cell
		// ahead needs row in [0, levelWidth) and col in (-levelHeight, 0]. It is open if its entry
		// is disabled, or if it is the cursor cell while a move runs and wasOccupied is false.
		if (gridPos.row + facing.row < GameScene.levelWidth && gridPos.row + facing.row >= 0 &&
			(gridPos.col + facing.col) * -1 < GameScene.levelHeight && gridPos.col + facing.col <= 0)
		{
			if (GameScene.groundGrid[gridPos.row + facing.row][(gridPos.col + facing.col) * -1].enabled == false)
				canBeHere = true;
			else
				if (GameController.isMoving() == true &&
					GameController.cursor.row == gridPos.row + facing.row && GameController.cursor.col == gridPos.col + facing.col &&
					GameController.wasOccupied == false)
				{
					canBeHere = true;
				}
		}
		if (facing.row == 0 && facing.col == 0)
			canBeHere = false;
		if (canBeHere == true)
		{
			cooldown = 0;
			return true;
		}
		else
		{
			// Probes cover col-1 (lProbeZ), row+1 (rProbeX), col+1 (rProbeZ) and row-1 (lProbeX).
			// Each uses the same open rule and bounds only the edge its direction can cross.
			if ((gridPos.col - 1) * -1 < GameScene.levelHeight)
			{
				if (GameScene.groundGrid[gridPos.row][(gridPos.col - 1) * -1].enabled == false)
					lProbeZ = 1;
				else
				{
					if (GameController.isMoving() == true && GameController.wasOccupied == false &&
						GameController.cursor.row == gridPos.row && GameController.cursor.col == gridPos.col - 1)
					{
						lProbeZ = 1;
					}
				}
			}
			if (gridPos.row + 1 < GameScene.levelWidth)
			{
				if (GameScene.groundGrid[gridPos.row + 1][gridPos.col * -1].enabled == false)
					rProbeX = 1;
				else
				{
					if (GameController.isMoving() == true && GameController.wasOccupied == false &&
						GameController.cursor.row == gridPos.row + 1 && GameController.cursor.col == gridPos.col)
					{
						rProbeX = 1;
					}
				}
			}
			if ((gridPos.col + 1) * -1 >= 0)
			{
				if (GameScene.groundGrid[gridPos.row][(gridPos.col + 1) * -1].enabled == false)
					rProbeZ = 1;
				else
				{
					if (GameController.isMoving() == true && GameController.wasOccupied == false &&
						GameController.cursor.row == gridPos.row && GameController.cursor.col == gridPos.col + 1)
					{
						rProbeZ = 1;
					}
				}
			}
			if (gridPos.row - 1 >= 0)
			{
				if (GameScene.groundGrid[gridPos.row - 1][gridPos.col * -1].enabled == false)
					lProbeX = 1;
				else
				{
					if (GameController.isMoving() == true && GameController.wasOccupied == false &&
						GameController.cursor.row == gridPos.row - 1 && GameController.cursor.col == gridPos.col)
					{
						lProbeX = 1;
					}
				}
			}
			// Don't turn back the way we came while another exit is open.
			int lProbeZKept = lProbeZ;
			int rProbeXKept = rProbeX;
			int rProbeZKept = rProbeZ;
			int lProbeXKept = lProbeX;
			// For example, a walker facing col 1 with lProbeZ and rProbeX open loses lProbeZKept,
			// so it turns to row 1.
			if (facing.col == 1 && (rProbeX == 1 || rProbeZ == 1 || lProbeX == 1))
				lProbeZKept = 0;
			if (facing.row == -1 && (lProbeZ == 1 || rProbeZ == 1 || lProbeX == 1))
				rProbeXKept = 0;
			if (facing.col == -1 && (lProbeZ == 1 || rProbeX == 1 || lProbeX == 1))
				rProbeZKept = 0;
			if (facing.row == 1 && (lProbeZ == 1 ||  rProbeX == 1 || rProbeZ == 1))
				lProbeXKept = 0;
			// facing is cleared first; if no probe is open it stays zero and step returns false.
			facing.row = 0;
			facing.col = 0;
			
			// Kept probes win in the order col-1, row+1, col+1, row-1. Only when none is kept does
			// the inner chain pick from the unfiltered probes in that same order.
			if (lProbeZKept != 1)
			{
				if (rProbeXKept != 1)
				{
					if (rProbeZKept != 1)
					{
						if (lProbeXKept != 1)
						{
							if (lProbeZ == 1)
							{
								facing.col = -1;
							}
							else if (rProbeX == 1)
							{
								facing.row = 1;
							}
							else if (rProbeZ == 1)
							{
								facing.col = 1;
							}
							else if (lProbeX == 1)
							{
								facing.row = -1;
							}
						}
						else
							facing.row = -1;
					}
					else
						facing.col = 1;
				}
				else
					facing.row = 1;
			}
			else
				facing.col = -1;			
			
			if (facing.row == 0 && facing.col == 0)
				canBeHere = false;
			else
				canBeHere = true;
			
			// After a false result facing is zero, so update neither moves nor counts. cooldown
			// stays at stepFrames, and step(false) probes again each frame.
			if (canBeHere == true)
			{
				cooldown = 0;
				return true;
			}
			return false;
		}
	}
		
	public void draw(float timeStep)
	{
		if (cooldown == 32)
			cooldown = cooldown++;
		GameScene.dynCount += TextureAtlas.cell2x2_3.writeQuad(position.x,0,position.z,halfSize.x,halfSize.y, GameScene.dynVertexData,GameScene.dynUvData,GameScene.dynCount);

		// TODO: Adjust math to avoid all these weird offsets.
		Matrix.setIdentityM(mvpMatrix, 0);
		// The mesh turns about a pivot 0.581 above position: translate up, rotate, then translate
		// back down. viewMatrix holds the model transform sent as the model uniform, and
		// tempMatrix holds projection times view times model.
		if (variant == 0)
			Matrix.translateM(mvpMatrix, 0, position.x, position.y + 0.581f, position.z);
		else if (variant == 1)
			Matrix.translateM(mvpMatrix, 0, position.x, position.y + 0.581f, position.z);
		
		// Convert rotation quaternion into a matrix.
		Quaternion.toMatrix(rotation, modelMatrix);
		// Transform the mesh.
		Matrix.multiplyMM(viewMatrix, 0, mvpMatrix, 0, modelMatrix, 0);
		if (variant == 0)
			Matrix.translateM(viewMatrix, 0, 0.0f, -0.581f, 0.0f);
		else if (variant == 1)
			Matrix.translateM(viewMatrix, 0, 0.0f, -0.581f, 0.0f);
		Matrix.multiplyMM(projectionMatrix, 0, GameScene.viewMatrix, 0, viewMatrix, 0);
		Matrix.multiplyMM(tempMatrix, 0, GameScene.projMatrix, 0, projectionMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.modelLocation, 1, false, viewMatrix, 0);
		GLES20.glUniformMatrix4fv(GameScene.progLit.mvpLocation, 1, false, tempMatrix, 0);
		if (variant == 0)
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.arrowMesh.vertexCount);
		else if (variant == 1)
			GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, MeshLibrary.arrowMeshAlt.vertexCount);
	}
	
	public void update()
	{
		if (cooldown == stepFrames[variant])
		{
			step(false);
		}
			
		if (facing.row == 1)
		{
			position.x += 1.0f/stepFrames[variant];
			cooldown++;
		}
		else if (facing.row == -1)
		{
			position.x -= 1.0f/stepFrames[variant];
			cooldown++;
		}
		else if (facing.col == 1)
		{
			position.z += 1.0f/stepFrames[variant];
			cooldown++;
		}
		else if (facing.col == -1)
		{
			position.z -= 1.0f/stepFrames[variant];
			cooldown++;
		}
		// Roll around the axis perpendicular to the movement direction.
		if (facing.row != 0 || facing.col != 0)
		{
			// Facing row 1 gives the axis (0,-1,0) x (1,0,0) = (0,0,1); each frame's turn is
			// applied before the rotation built up so far.
			heading =  Vector3.cross(new Vector3(0,-1,0), new Vector3(facing.row,0,facing.col)).normalize();
			rotation = Quaternion.multiply(new Quaternion(heading,speeds[variant]),rotation);
		}
		updateBounds();
		stopPuffs();
		checkBlockCollision();
		checkPlayerCollision();
	}
}
