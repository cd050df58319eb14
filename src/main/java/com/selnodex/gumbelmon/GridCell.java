/*
 * Mutable integer row/column pair for grid positions and directions; difference and copy return
 * new cells, add changes this one.
 */
package com.selnodex.gumbelmon;

/**
 * 
 * A minimal bi-coordinate class.
 *
 */
public class GridCell {
	public int row;
	public int col;
	
	GridCell(){
		row = 0;
		col = 0;
	}
	
	GridCell(int r, int c){
		row = r;
		col = c;
	}
	
	public static GridCell difference(GridCell a, GridCell b){
		return new GridCell(a.row - b.row, a.col - b.col);
	}
	
	public void add(GridCell b){
		row += b.row;
		col += b.col;
	}
	
	public GridCell copy(){
		return new GridCell(row, col);
	}
}
