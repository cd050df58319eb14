/*
 * Grid movement for one actor. tryMove inspects the four neighbours of gridPos in a Cell grid and,
 * when a move is allowed, passes the open directions to chooseDirection. chooseDirection picks one
 * at random, with extra weight toward the player, writes it to facing and targetAngle, and
 * reserves the target cell. Columns are stored as zero or negative numbers, so the grid is indexed
 * [row][-col]. The methods read GameScene's level size and player, and all actors share turnSpeed
 * and enemiesLeft.
 */
package com.selnodex.gumbelmon;

import app.render.Vector3;
import util.Counter;

/**
 * Grid walker that picks one of four neighbour cells and reserves it in a Cell grid.
 */
public class Actor {
	
	/**
	 * Shared by all actors; evaluate gives 2 at t = 45 and 0 at t = 90.
	 */
	public static Curve turnSpeed = new Curve(90f, 2f);
	public static Counter enemiesLeft = new Counter();
	
	public Vector3 velocity = new Vector3(0, 0, 0);
	public Vector3 position;
	public Vector3 target = new Vector3(0, 0, 0);
	/**
	 * row indexes the first grid dimension directly, while col is negated for the second.
	 */
	public GridCell gridPos;
	/**
	 * A unit step: north is col -1, east row +1, south col +1 and west row -1; chooseDirection
	 * zeroes it before setting one axis.
	 */
	public GridCell facing;
	public float currentAngle;
	/**
	 * Reset to 0 whenever chooseDirection commits a move.
	 */
	public int cooldown;
	public float targetAngle;
	
	/**
	 * Per-actor scratch matrices, so actors never share transform state.
	 */
	public float[] mvpMatrix = new float[16];
	public float[] modelMatrix = new float[16];
	public float[] viewMatrix = new float[16];
	public float[] projectionMatrix = new float[16];
	public float[] tempMatrix = new float[16];
	
	/**
	 * Returns false without choosing when forceUp is off and some neighbour is enabled but not
	 * selected. Otherwise it picks among neighbours whose enabled flag is off, returning true only
	 * if one was passed on to chooseDirection.
	 */
	public boolean tryMove(boolean forceUp, boolean immediate, Cell[][] test, boolean forward, boolean randomlySelectDirection, float minDistance, int move_state) {
		boolean north;
		boolean east;
		boolean south;
		boolean west;
		boolean possibleNorth;
		boolean possibleEast;
		boolean possibleSouth;
		boolean possibleWest;
		
		// grid columns are stored negated
		if (!forceUp) {
			// Each neighbour is bounds-checked on its outer side only, so gridPos must already be
			// in range. North is col - 1, stored at index -col + 1.
			north = (gridPos.col - 1) * -1 < GameScene.levelHeight ? test[gridPos.row][(gridPos.col - 1) * -1].enabled && !test[gridPos.row][(gridPos.col - 1) * -1].selected : false;
			// East and west are bounded by levelWidth on row; north and south are bounded by
			// levelHeight on the negated col.
			east = gridPos.row + 1 < GameScene.levelWidth ? test[gridPos.row + 1][gridPos.col * -1].enabled && !test[gridPos.row + 1][gridPos.col * -1].selected : false;
			// For col = -3, north reads index 4 and south index 2; at col = 0, south's index would
			// be -1, so it counts as absent.
			south = (gridPos.col + 1) * -1 >= 0 ? test[gridPos.row][(gridPos.col + 1) * -1].enabled && !test[gridPos.row][(gridPos.col + 1) * -1].selected : false;
			west = gridPos.row - 1 >= 0 ? test[gridPos.row - 1][gridPos.col * -1].enabled && !test[gridPos.row - 1][gridPos.col * -1].selected : false;
			// With forward off, the cell behind the current facing does not count as blocking;
			// facing.col == 1 is south, so north is behind.
			if (!forward) {
				if (facing.col == 1) {
					north = false;
				} else if (facing.row == -1) {
					east = false;
				} else if (facing.col == -1) {
					south = false;
				} else if (facing.row == 1) {
					west = false;
				}
			}
			// Returning here leaves facing, targetAngle and the grid untouched.
			if (north || east || south || west)
			{
				return false;
			}
		}
		
		// Unlike the blocking check, selected is ignored here: any cell whose enabled flag is off
		// is a candidate.
		possibleNorth = (gridPos.col - 1) * -1 < GameScene.levelHeight ? !test[gridPos.row][(gridPos.col - 1) * -1].enabled : false;
		possibleEast = gridPos.row + 1 < GameScene.levelWidth ? !test[gridPos.row + 1][gridPos.col * -1].enabled : false;
		possibleSouth = (gridPos.col + 1) * -1 >= 0 ? !test[gridPos.row][(gridPos.col + 1) * -1].enabled : false;
		possibleWest = gridPos.row - 1 >= 0 ? !test[gridPos.row - 1][gridPos.col * -1].enabled : false;
		// The reversing direction is left out here and is used only as a fallback when forward is
		// set and no other free cell exists.
		north = facing.col != 1 ? possibleNorth : false;
		east = facing.row != -1 ? possibleEast : false;
		south = facing.col != -1 ? possibleSouth : false;
		west = facing.row != 1 ? possibleWest : false;
		
		// Example: an actor facing south with only north free has north dropped above. With
		// forward set, the fallback passes possibleNorth and the actor reverses; otherwise tryMove
		// returns false.
		if (north || east || south || west) {
			chooseDirection(north, east, south, west, immediate, test, randomlySelectDirection, minDistance, move_state);
			return true;
		} else if (forward && (possibleNorth || possibleEast || possibleSouth || possibleWest)) {
			chooseDirection(possibleNorth, possibleEast, possibleSouth, possibleWest, immediate, test, randomlySelectDirection, minDistance, move_state);
			return true;
		}
		
		return false;
		
	}
	
	/**
	 * Clears facing, then picks one direction at random. Preferred directions step toward the
	 * rounded x/z of GameScene.player.mvpMatrix: state 0 prefers them within minDistance, state 1
	 * beyond it. Any other state picks nothing, leaving facing at 0,0 and the grid unchanged.
	 */
	public void chooseDirection(boolean possibleNorth, boolean possibleEast, boolean possibleSouth, boolean possibleWest, boolean immediate, Cell[][] test, boolean randomlySelectDirection, float minDistance, int selectDirection_state) {
		int currentOption;
		boolean preferredDirection_North;
		boolean preferredDirection_East;
		boolean preferredDirection_South;
		boolean preferredDirection_West;
		int optionCount;
		
		facing.row = 0;
		facing.col = 0;
		
		// The squared distance in the x/z plane is compared with minDistance squared, so no square
		// root is needed.
		float distanceSquared = (GameScene.player.position.x - gridPos.row) * (GameScene.player.position.x - gridPos.row) +
				(GameScene.player.position.z - gridPos.col) * (GameScene.player.position.z - gridPos.col);
		
		// preferred directions count twice in the random pick
		switch(selectDirection_state) {
		case 0: {
			optionCount = 0;
			if (possibleNorth) {
				// North lowers col, so it is preferred when col is above the player's rounded z;
				// east raises row and is preferred when row is below the rounded x. South and west
				// mirror these.
				if (distanceSquared <= minDistance * minDistance && gridPos.col > Math.round(GameScene.player.position.z)) {
					preferredDirection_North = true;
					optionCount++;
				} else {
					preferredDirection_North = false;
				}
				// Every possible direction adds one slot, and a preferred one adds a second.
				optionCount++;
			} else {
				preferredDirection_North = false;
			}
			if (possibleEast) {
				if (distanceSquared <= minDistance * minDistance && gridPos.row < Math.round(GameScene.player.position.x)) {
					preferredDirection_East = true;
					optionCount++;
				} else {
					preferredDirection_East = false;
				}
				optionCount++;
			} else {
				preferredDirection_East = false;
			}
			if (possibleSouth) {
				if (distanceSquared <= minDistance * minDistance && gridPos.col < Math.round(GameScene.player.position.z)) {
					preferredDirection_South = true;
					optionCount++;
				} else {
					preferredDirection_South = false;
				}
				optionCount++;
			} else {
				preferredDirection_South = false;
			}
			if (possibleWest) {
				if (distanceSquared <= minDistance * minDistance && gridPos.row > Math.round(GameScene.player.position.x)) {
					preferredDirection_West = true;
					optionCount++;
				} else {
					preferredDirection_West = false;
				}
				optionCount++;
			} else {
				preferredDirection_West = false;
			}
			break;
		}
		case 1: {
			optionCount = 0;
			if (possibleNorth) {
				// Same counting as state 0 with the distance test inverted, so preference applies
				// only when the player is farther than minDistance.
				if (distanceSquared > minDistance * minDistance && gridPos.col > Math.round(GameScene.player.position.z)) {
					preferredDirection_North = true;
					optionCount++;
				} else {
					preferredDirection_North = false;
				}
				optionCount++;
			} else {
				preferredDirection_North = false;
			}
			if (possibleEast) {
				if (distanceSquared > minDistance * minDistance && gridPos.row < Math.round(GameScene.player.position.x)) {
					preferredDirection_East = true;
					optionCount++;
				} else {
					preferredDirection_East = false;
				}
				optionCount++;
			} else {
				preferredDirection_East = false;
			}
			if (possibleSouth) {
				if (distanceSquared > minDistance * minDistance && gridPos.col < Math.round(GameScene.player.position.z)) {
					preferredDirection_South = true;
					optionCount++;
				} else {
					preferredDirection_South = false;
				}
				optionCount++;
			} else {
				preferredDirection_South = false;
			}
			if (possibleWest) {
				if (distanceSquared > minDistance * minDistance && gridPos.row > Math.round(GameScene.player.position.x)) {
					preferredDirection_West = true;
					optionCount++;
				} else {
					preferredDirection_West = false;
				}
				optionCount++;
			} else {
				preferredDirection_West = false;
			}
			break;
		}
		// Any state other than 0 or 1 leaves optionCount at 0, so the selection block below is
		// skipped.
		default: {
			preferredDirection_North = false;
			preferredDirection_East = false;
			preferredDirection_South = false;
			preferredDirection_West = false;
			optionCount = 0;
		}
		}
		
		// With no possible direction nothing is chosen: facing stays 0,0, no cell is reserved and
		// cooldown is untouched.
		if (optionCount > 0) {
			// Slots run N, E, S, W, one each and two for a preferred direction: with north
			// preferred and east possible, 0 or 1 picks north and 2 picks east.
			currentOption = (int)(Math.random() * optionCount);
			// Math.random is below 1, so currentOption runs from 0 to optionCount - 1. With all
			// four directions possible and east preferred, 5 slots give north 0, east 1 and 2,
			// south 3 and west 4. The count restarts here as a cursor over those slots.
			optionCount = 0;

			if (possibleNorth) {
				// Once a direction matches, optionCount moves past currentOption, so no later
				// direction can match and exactly one is chosen.
				if (!preferredDirection_North && currentOption == optionCount || preferredDirection_North && (currentOption == optionCount || currentOption == optionCount + 1)) {
					facing.col = -1;
					// targetAngle changes only when randomlySelectDirection is on: north 0, east
					// 270, south 180, west 90.
					targetAngle = randomlySelectDirection ? 0 : targetAngle;
					optionCount++;
				}
				if (preferredDirection_North) {
					optionCount++;
				}
				// Without a match, the cursor advances by exactly this direction's slot count, 1
				// or 2, which keeps it aligned with the counting in the switch.
				optionCount++;
			}
			if (possibleEast) {
				if (!preferredDirection_East && currentOption == optionCount || preferredDirection_East && (currentOption == optionCount || currentOption == optionCount + 1)) {
					facing.row = 1;
					targetAngle = randomlySelectDirection ? 270 : targetAngle;
					optionCount++;
				}
				if (preferredDirection_East) {
					optionCount++;
				}
				optionCount++;
			}
			if (possibleSouth) {
				if (!preferredDirection_South && currentOption == optionCount || preferredDirection_South && (currentOption == optionCount || currentOption == optionCount + 1)) {
					facing.col = 1;
					targetAngle = randomlySelectDirection ? 180 : targetAngle;
					optionCount++;
				}
				if (preferredDirection_South) {
					optionCount++;
				}
				optionCount++;
			}
			if (possibleWest) {
				if (!preferredDirection_West && currentOption == optionCount || preferredDirection_West && (currentOption == optionCount || currentOption == optionCount + 1)) {
					facing.row = -1;
					targetAngle = randomlySelectDirection ? 90 : targetAngle;
					optionCount++;
				}
				if (preferredDirection_West) {
					optionCount++;
				}
				optionCount++;
			}
			if (immediate) {
				// With immediate set, the cell being left is released before the destination is
				// reserved.
				test[gridPos.row][-gridPos.col].enabled = false;
				test[gridPos.row][-gridPos.col].selected = false;
			}

			// Marking the destination enabled and selected reserves it, because tryMove only
			// treats cells whose enabled flag is off as possible.
			test[gridPos.row + facing.row][-(gridPos.col + facing.col)].enabled = true;
			test[gridPos.row + facing.row][-(gridPos.col + facing.col)].selected = true;
			
			cooldown = 0;
		}
	}

}
