/*
 * Cuts EffectEmitter regions out of sprite sheets laid out as grids of several sizes, and keeps
 * each one in a public static field for drawing code. Puff.queueSprites, for example, draws its
 * shadow with cell2x2_3. initRegions walks the grids in turn: for each cell it asks TextureUtils
 * to write the cell's u and v ranges into shared scratch vectors, then builds an emitter from them
 * straight away. Most regions are single cells. Some pair the u range of one cell with the v2
 * range of a later cell to cover several cells. Several cells are cut more than once into separate
 * emitters. Nothing may read a field before initRegions has run.
 */
package com.selnodex.gumbelmon;

import app.render.TextureUtils;

/**
 * Static holder of EffectEmitter regions cut from sprite sheet grids. Every field stays null until
 * initRegions runs, and each further call replaces all of them with new objects.
 */
public class TextureAtlas
{
   // Builds every effect region from cells of the sprite sheet grids.
   public static void initRegions()
   {
      // Scratch ranges reused for every cell below. u and v receive each cell's ranges; u2 and v2
      // are filled only where a region spans two cells.
      Vector2 u = new Vector2();
      // Overwritten by every setSpriteUv call, like u, so neither holds anything meaningful
      // between calls.
      Vector2 v = new Vector2();
      Vector2 u2 = new Vector2();
      Vector2 v2 = new Vector2();
      // The first grid is 4 columns by 4 rows, shared by the tile group and the by-index group
      // that follow.
      int numColumns = 4;
      int numRows = 4;
      
      // Only the setSpriteUvInset call for insetTile2x8Col0Row0 takes this value; every other cell
      // is cut without an inset.
      float inset = 0.0015F;
      
      // Arguments run columns, rows, then the cell's column and row. The call rewrites u and v in
      // place, so each cell's emitter has to be built right after its own call and before the next
      // one. Swapping that order hands the emitter the neighbouring cell's ranges.
      TextureUtils.setSpriteUv(numColumns, numRows, 0, 3, u, v);
      // floorTile is cell column 0, row 3 of the 4x4 grid.
      floorTile = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 2, 2, u, v);
      // Row 2 is cut in column order 2, 3, 0, 1, and each emitter is built before the next call
      // overwrites u and v.
      tile4x4Col2Row2 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 3, 2, u, v);
      tile4x4Col3Row2 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 0, 2, u, v);
      tile4x4Col0Row2 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 1, 2, u, v);
      tile4x4Col1Row2 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 0, 1, u, v);
      // Row 1 follows in plain column order 0 to 3.
      tile4x4Col0Row1 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 1, 1, u, v);
      tile4x4Col1Row1 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 2, 1, u, v);
      tile4x4Col2Row1 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUv(numColumns, numRows, 3, 1, u, v);
      tile4x4Col3Row1 = new EffectEmitter(u, v, false, true);

      // These take a single cell index on the same 4x4 grid instead of a column and row. They pass
      // true, false as flags, where the tiles above pass false, true, so keep the flags with their
      // group when moving entries.
      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 0, u, v);
      // Indices 0 to 5 are cut in order. Each index names one cell of the 16 on this grid, so
      // valid values are 0 to 15.
      frame4x4Index0 = new EffectEmitter(u, v, true, false);

      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 1, u, v);
      frame4x4Index1 = new EffectEmitter(u, v, true, false);

      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 2, u, v);
      frame4x4Index2 = new EffectEmitter(u, v, true, false);

      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 3, u, v);
      frame4x4Index3 = new EffectEmitter(u, v, true, false);

      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 4, u, v);
      new EffectEmitter(u, v, true, false);

      TextureUtils.setSpriteUvByIndex(numColumns, numRows, 5, u, v);
      // frame4x4Index5 takes the ranges written by this call, not the ones from index 4.
      frame4x4Index5 = new EffectEmitter(u, v, true, false);
      
      // 2x2 grid; these two go back to the false, true flags of the 4x4 tiles.
      int numColumns2 = 2;
      int numRows2 = 2;

      TextureUtils.setSpriteUvByIndex(numColumns2, numRows2, 3, u, v);
      // Puff.queueSprites writes its shadow quad through this emitter, so it must exist before any
      // puff is queued.
      cell2x2_3 = new EffectEmitter(u, v, false, true);

      TextureUtils.setSpriteUvByIndex(numColumns2, numRows2, 2, u, v);
      // Index 2 is cut after index 3. Its field is assigned from the ranges of this call alone.
      frame2x2Index2 = new EffectEmitter(u, v, false, true);
      
      // Built from fixed ranges rather than a sheet cell, so no setSpriteUv call precedes it, and
      // the scratch u and v are left as they were.
      region30x12 = new EffectEmitter(new Vector2(0, 0), new Vector2(30, 12), false, false);
      // Like region30x12, this emitter gets its own new Vector2 objects and shares nothing with
      // the scratch vectors or the other regions.
      region1x1 = new EffectEmitter(new Vector2(0, 0), new Vector2(1, 1), false, false);
      
      // 8x8 grid. From here on every region passes false, false.
      int numColumns3 = 8;
      int numRows3 = 8;
      
      // Row 5 of the 8x8 grid is cut in column order 0 to 7, then row 4 the same way, then row 3
      // from column 0.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 5, u, v);
      tile8x8Col0Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 5, u, v);
      tile8x8Col1Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 2, 5, u, v);
      tile8x8Col2Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 3, 5, u, v);
      tile8x8Col3Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 4, 5, u, v);
      tile8x8Col4Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 5, 5, u, v);
      tile8x8Col5Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 6, 5, u, v);
      tile8x8Col6Row5 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 7, 5, u, v);
      tile8x8Col7Row5 = new EffectEmitter(u, v, false, false);
      
      // Row 4, columns 0 to 7.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 4, u, v);
      tile8x8Col0Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 4, u, v);
      tile8x8Col1Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 2, 4, u, v);
      tile8x8Col2Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 3, 4, u, v);
      tile8x8Col3Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 4, 4, u, v);
      tile8x8Col4Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 5, 4, u, v);
      tile8x8Col5Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 6, 4, u, v);
      tile8x8Col6Row4 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 7, 4, u, v);
      tile8x8Col7Row4 = new EffectEmitter(u, v, false, false);
      
      // Row 3 stops at column 6 here. Column 7 of row 3 is cut only at the very end of the method,
      // as tile8x8Col7Row3.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 3, u, v);
      tile8x8Col0Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 3, u, v);
      tile8x8Col1Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 2, 3, u, v);
      tile8x8Col2Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 3, 3, u, v);
      tile8x8Col3Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 4, 3, u, v);
      tile8x8Col4Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 5, 3, u, v);
      tile8x8Col5Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 6, 3, u, v);
      tile8x8Col6Row3 = new EffectEmitter(u, v, false, false);
      
      // the region takes its first corner from one cell and its second corner from the next cell
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 1, u, v);
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 2, u2, v2);
      // Only v2 from the second call is passed, paired with u from the first, so this region
      // covers both cell (0, 1) and cell (0, 2) of the 8x8 grid instead of a single cell.
      tile8x8Col0Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      // The same two-row span for column 1: u from cell (1, 1) and v2 from cell (1, 2).
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 1, u, v);
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 2, u2, v2);
      tile8x8Col1Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      // Row 6, columns 0 to 2. The run breaks for a repeat of (4, 5) and then continues with
      // columns 3 and 4.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 0, 6, u, v);
      tile8x8Col0Row6 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 1, 6, u, v);
      tile8x8Col1Row6 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 2, 6, u, v);
      tile8x8Col2Row6 = new EffectEmitter(u, v, false, false);
      
      // Same cell as tile8x8Col4Row5 earlier. new makes a separate object, so the two fields never
      // refer to the same emitter.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 4, 5, u, v);
      secondTile8x8Col4Row5 = new EffectEmitter(u, v, false, false);
      
      // Columns 3 and 4 of row 6. Later, secondTile8x8Col3Row6 and secondTile8x8Col4Row6 cut the
      // same cells again as separate emitters.
      TextureUtils.setSpriteUv(numColumns3, numRows3, 3, 6, u, v);
      tile8x8Col3Row6 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numColumns3, numRows3, 4, 6, u, v);
      tile8x8Col4Row6 = new EffectEmitter(u, v, false, false);
      
      // The 16x16 grid holds both ten-entry arrays and their extra fields. It is also halved
      // further down to give an 8x8 grid.
      int numNumberColumns = 16;
      // Square grid: rows follow columns, so changing numNumberColumns changes both.
      int numNumberRows = numNumberColumns;
      
      // Ten slots, filled in order. Indices 0 to 5 are columns 10 to 15 of row 13, then indices 6
      // to 9 wrap to columns 10 to 13 of row 12. The length must cover the highest index written,
      // or that assignment throws ArrayIndexOutOfBoundsException.
      tiles16x16FromCol10Row13 = new EffectEmitter[10];
      // Each array slot is filled straight after its own setSpriteUv call, which keeps slot i
      // paired with the cell listed for it.
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 10, 13, u, v);
      tiles16x16FromCol10Row13[0] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 11, 13, u, v);
      tiles16x16FromCol10Row13[1] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 12, 13, u, v);
      tiles16x16FromCol10Row13[2] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 13, 13, u, v);
      tiles16x16FromCol10Row13[3] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 14, 13, u, v);
      tiles16x16FromCol10Row13[4] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 15, 13, u, v);
      tiles16x16FromCol10Row13[5] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 10, 12, u, v);
      tiles16x16FromCol10Row13[6] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 11, 12, u, v);
      tiles16x16FromCol10Row13[7] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 12, 12, u, v);
      tiles16x16FromCol10Row13[8] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 13, 12, u, v);
      tiles16x16FromCol10Row13[9] = new EffectEmitter(u, v, false, false);
      // The last two cells of row 12, after the ten array entries, get fields of their own.
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 14, 12, u, v);
      tile16x16Col14Row12 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 15, 12, u, v);
      tile16x16Col15Row12 = new EffectEmitter(u, v, false, false);
      
      // Grids given as literals: 4 columns by 16 rows here, then 2 by 8 and 2 by 16.
      TextureUtils.setSpriteUv(4, 16, 2, 15, u, v);
      // Columns 2 and 3 of the 4x16 grid, cutting row 15 before row 14 in each column.
      tile4x16Col2Row15 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(4, 16, 2, 14, u, v);
      tile4x16Col2Row14 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(4, 16, 3, 15, u, v);
      tile4x16Col3Row15 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(4, 16, 3, 14, u, v);
      tile4x16Col3Row14 = new EffectEmitter(u, v, false, false);
      
      // Column 0 of the 2x8 grid, row 7 and then row 5. The row 7 cell is cut again a few lines
      // below.
      TextureUtils.setSpriteUv(2, 8, 0, 7, u, v);
      tile2x8Col0Row7 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(2, 8, 0, 5, u, v);
      tile2x8Col0Row5 = new EffectEmitter(u, v, false, false);
      
      // On the 2x16 grid: column 0 rows 9 and 8, then column 1 row 9.
      TextureUtils.setSpriteUv(2, 16, 0, 9, u, v);
      tile2x16Col0Row9 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(2, 16, 0, 8, u, v);
      tile2x16Col0Row8 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(2, 16, 1, 9, u, v);
      tile2x16Col1Row9 = new EffectEmitter(u, v, false, false);
      
      // Same 2x8 cell (0, 7) as tile2x8Col0Row7, built again as a second, separate emitter.
      TextureUtils.setSpriteUv(2, 8, 0, 7, u, v);
      secondTile2x8Col0Row7 = new EffectEmitter(u, v, false, false);
      // Column 1 of row 7, beside the repeated (0, 7) cell.
      TextureUtils.setSpriteUv(2, 8, 1, 7, u, v);
      tile2x8Col1Row7 = new EffectEmitter(u, v, false, false);
      
      // Same layout as tiles16x16FromCol10Row13, two rows up. Indices 0 to 5 are columns 10 to 15
      // of row 11, and indices 6 to 9 are columns 10 to 13 of row 10.
      tiles16x16FromCol10Row11 = new EffectEmitter[10];
      // Slot order matches tiles16x16FromCol10Row13, so an index picks the same relative cell in
      // either array.
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 10, 11, u, v);
      tiles16x16FromCol10Row11[0] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 11, 11, u, v);
      tiles16x16FromCol10Row11[1] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 12, 11, u, v);
      tiles16x16FromCol10Row11[2] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 13, 11, u, v);
      tiles16x16FromCol10Row11[3] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 14, 11, u, v);
      tiles16x16FromCol10Row11[4] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 15, 11, u, v);
      tiles16x16FromCol10Row11[5] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 10, 10, u, v);
      tiles16x16FromCol10Row11[6] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 11, 10, u, v);
      tiles16x16FromCol10Row11[7] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 12, 10, u, v);
      tiles16x16FromCol10Row11[8] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 13, 10, u, v);
      tiles16x16FromCol10Row11[9] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 14, 10, u, v);
      new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 15, 10, u, v);
      // Column 15 of row 10, stored in its own field after the array entries.
      tile16x16Col15Row10 = new EffectEmitter(u, v, false, false);
      // Same 16x16 cell as tile16x16Col15Row12, built again as a separate object.
      TextureUtils.setSpriteUv(numNumberColumns, numNumberRows, 15, 12, u, v);
      secondTile16x16Col15Row12 = new EffectEmitter(u, v, false, false);
      
      // 16 >> 1 is 8, so this block cuts an 8x8 grid, the same size as numColumns3. It is tied to
      // numNumberColumns, though, so changing that value changes this grid too.
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 0, 0, u, v);
      // Row 0 of the halved grid, columns 0 to 3 in order.
      tile8x8Col0Row0 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 1, 0, u, v);
      tile8x8Col1Row0 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 2, 0, u, v);
      tile8x8Col2Row0 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 3, 0, u, v);
      tile8x8Col3Row0 = new EffectEmitter(u, v, false, false);
      
      // As with tile8x8Col0Rows1To2, u comes from row 1 and v2 from row 2 of the same column,
      // giving one region over both cells.
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 4, 1, u, v);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 4, 2, u2, v2);
      tile8x8Col4Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      // The same two-cell span for columns 5, 6 and 7, each taking u from row 1 and v2 from row 2.
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 5, 1, u, v);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 5, 2, u2, v2);
      tile8x8Col5Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 6, 1, u, v);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 6, 2, u2, v2);
      tile8x8Col6Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 7, 1, u, v);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 7, 2, u2, v2);
      tile8x8Col7Rows1To2 = new EffectEmitter(u, v2, false, false);

      // Single cells on the halved grid: (2, 2), then (2, 1), then columns 3 to 7 of row 2. Cells
      // (4, 2) to (7, 2) were already the second cells of the spans above, and here they become
      // separate emitters.
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 2, 2, u, v);
      tile8x8Col2Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 2, 1, u, v);
      tile8x8Col2Row1 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 3, 2, u, v);
      tile8x8Col3Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 4, 2, u, v);
      tile8x8Col4Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 5, 2, u, v);
      tile8x8Col5Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 6, 2, u, v);
      tile8x8Col6Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(numNumberColumns >> 1, numNumberRows >> 1, 7, 2, u, v);
      tile8x8Col7Row2 = new EffectEmitter(u, v, false, false);

      // These three arrays of three walk row 7 of the 8x8 grid in column order: 0 to 2, 3 to 5,
      // and 6 to 7. The third slot of the last array wraps to column 0 of row 6.
      tiles8x8FromCol0Row7 = new EffectEmitter[3];
      // These calls use the literal 8, which matches numColumns3 and the halved 16 but is not tied
      // to either value.
      TextureUtils.setSpriteUv(8, 8, 0, 7, u, v);
      tiles8x8FromCol0Row7[0] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 1, 7, u, v);
      tiles8x8FromCol0Row7[1] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 2, 7, u, v);
      tiles8x8FromCol0Row7[2] = new EffectEmitter(u, v, false, false);

      tiles8x8FromCol3Row7 = new EffectEmitter[3];
      TextureUtils.setSpriteUv(8, 8, 3, 7, u, v);
      tiles8x8FromCol3Row7[0] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 4, 7, u, v);
      tiles8x8FromCol3Row7[1] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 5, 7, u, v);
      tiles8x8FromCol3Row7[2] = new EffectEmitter(u, v, false, false);

      tiles8x8FromCol6Row7 = new EffectEmitter[3];
      TextureUtils.setSpriteUv(8, 8, 6, 7, u, v);
      tiles8x8FromCol6Row7[0] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 7, 7, u, v);
      tiles8x8FromCol6Row7[1] = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 0, 6, u, v);
      tiles8x8FromCol6Row7[2] = new EffectEmitter(u, v, false, false);
      
      // Non-square grid of 16 columns by 8 rows, so column indices run to 15 but row indices only
      // to 7.
      int numAmountColumns = 16;
      int numAmountRows = 8;
      // Columns 14 and 15 of row 3, then column 6 of row 1, all on the 16x8 grid.
      TextureUtils.setSpriteUv(numAmountColumns, numAmountRows, 14, 3, u, v);
      tile16x8Col14Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numAmountColumns, numAmountRows, 15, 3, u, v);
      tile16x8Col15Row3 = new EffectEmitter(u, v, false, false);
      
      TextureUtils.setSpriteUv(numAmountColumns, numAmountRows, 6, 1, u, v);
      tile16x8Col6Row1 = new EffectEmitter(u, v, false, false);
      
      // The only cell cut with the inset. The 2x4 cell that follows uses a different grid than its
      // 2x8 neighbours.
      TextureUtils.setSpriteUvInset(2, 8, 0, 0, u, v, inset);
      insetTile2x8Col0Row0 = new EffectEmitter(u, v, false, false);
      // The 2x4 grid here has cell (1, 0) beside the inset 2x8 cell (0, 0), but the two cells come
      // from grids of different row counts.
      TextureUtils.setSpriteUv(2, 4, 1, 0, u, v);
      tile2x4Col1Row0 = new EffectEmitter(u, v, false, false);

      // Two-cell span on the 2x8 grid: u from cell (0, 1), v2 from cell (0, 2).
      TextureUtils.setSpriteUv(2, 8, 0, 1, u, v);
      TextureUtils.setSpriteUv(2, 8, 0, 2, u2, v2);
      tile2x8Col0Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      // Cell (3, 3) is cut three times in this block and again further down. Each field gets its
      // own emitter, with u and v recomputed before each one.
      TextureUtils.setSpriteUv(8, 8, 0, 3, u, v);
      secondTile8x8Col0Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 3, 3, u, v);
      secondTile8x8Col3Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 1, 3, u, v);
      secondTile8x8Col1Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 3, 3, u, v);
      thirdTile8x8Col3Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 2, 3, u, v);
      secondTile8x8Col2Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 3, 3, u, v);
      fourthTile8x8Col3Row3 = new EffectEmitter(u, v, false, false);
      
      // A 2x2 block of 16x16 cells, columns 8 to 9 and rows 6 to 7, each its own emitter.
      TextureUtils.setSpriteUv(16, 16, 8, 7, u, v);
      tile16x16Col8Row7 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(16, 16, 9, 7, u, v);
      tile16x16Col9Row7 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(16, 16, 8, 6, u, v);
      tile16x16Col8Row6 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(16, 16, 9, 6, u, v);
      tile16x16Col9Row6 = new EffectEmitter(u, v, false, false);

      // One column by four rows, so the column index can only be 0.
      TextureUtils.setSpriteUv(1, 4, 0, 2, u, v);
      tile1x4Col0Row2 = new EffectEmitter(u, v, false, false);
      
      // Two-cell span on the 4x8 grid: u from cell (0, 1), v2 from cell (0, 2).
      TextureUtils.setSpriteUv(4, 8, 0, 1, u, v);
      TextureUtils.setSpriteUv(4, 8, 0, 2, u2, v2);
      tile4x8Col0Rows1To2 = new EffectEmitter(u, v2, false, false);
      
      // Row 6, columns 3 to 7. Columns 3 and 4 repeat tile8x8Col3Row6 and tile8x8Col4Row6 as new
      // emitters.
      TextureUtils.setSpriteUv(8, 8, 3, 6, u, v);
      secondTile8x8Col3Row6 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 4, 6, u, v);
      secondTile8x8Col4Row6 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 5, 6, u, v);
      tile8x8Col5Row6 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 6, 6, u, v);
      tile8x8Col6Row6 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 7, 6, u, v);
      tile8x8Col7Row6 = new EffectEmitter(u, v, false, false);
      
      // Each entry spans along a row rather than a column. Entry 0 takes u from column 4 and v2
      // from column 6 of row 8, so it reaches across three cells. Entries 1 and 2 do the same from
      // column 5 to 7 on rows 7 and 6.
      wideTiles8x16 = new EffectEmitter[3];
      // Each entry needs two calls. u comes from the first cell and v2 from the third, and the v
      // and u2 written along the way are not passed on.
      TextureUtils.setSpriteUv(8, 16, 4, 8, u, v);
      TextureUtils.setSpriteUv(8, 16, 6, 8, u2, v2);
      wideTiles8x16[0] = new EffectEmitter(u, v2, false, false);
      TextureUtils.setSpriteUv(8, 16, 5, 7, u, v);
      TextureUtils.setSpriteUv(8, 16, 7, 7, u2, v2);
      wideTiles8x16[1] = new EffectEmitter(u, v2, false, false);
      TextureUtils.setSpriteUv(8, 16, 5, 6, u, v);
      TextureUtils.setSpriteUv(8, 16, 7, 6, u2, v2);
      wideTiles8x16[2] = new EffectEmitter(u, v2, false, false);
      
      // Repeats cells already cut above, such as (0, 3) and (3, 3), as new, separate emitters.
      TextureUtils.setSpriteUv(8, 8, 0, 3, u, v);
      thirdTile8x8Col0Row3 = new EffectEmitter(u, v, false, false);
      // (2, 2) repeats tile8x8Col2Row2 from the halved grid, because 16 >> 1 is also 8.
      TextureUtils.setSpriteUv(8, 8, 2, 2, u, v);
      secondTile8x8Col2Row2 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 1, 3, u, v);
      thirdTile8x8Col1Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 2, 3, u, v);
      thirdTile8x8Col2Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 3, 3, u, v);
      fifthTile8x8Col3Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 4, 3, u, v);
      secondTile8x8Col4Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 5, 3, u, v);
      secondTile8x8Col5Row3 = new EffectEmitter(u, v, false, false);
      TextureUtils.setSpriteUv(8, 8, 6, 3, u, v);
      secondTile8x8Col6Row3 = new EffectEmitter(u, v, false, false);
      // Column 7 of row 3 is the last region built, and it is cut only here.
      TextureUtils.setSpriteUv(8, 8, 7, 3, u, v);
      tile8x8Col7Row3 = new EffectEmitter(u, v, false, false);
   }

   /**
    * Every field below is assigned only by initRegions, which also fixes the array lengths at 10,
    * 3 and 3.
    */
   public static EffectEmitter floorTile;
   /**
    * The 4x4 tile cells. They are declared in the order initRegions assigns them: row 2, then row
    * 1.
    */
   public static EffectEmitter tile4x4Col2Row2;
   public static EffectEmitter tile4x4Col3Row2;
   public static EffectEmitter tile4x4Col0Row2;
   public static EffectEmitter tile4x4Col1Row2;
   public static EffectEmitter tile4x4Col0Row1;
   public static EffectEmitter tile4x4Col1Row1;
   public static EffectEmitter tile4x4Col2Row1;
   public static EffectEmitter tile4x4Col3Row1;
   /**
    * Cells picked by index on the 4x4 grid. Only indices 0 to 3 and 5 have fields.
    */
   public static EffectEmitter frame4x4Index0;
   public static EffectEmitter frame4x4Index1;
   public static EffectEmitter frame4x4Index2;
   public static EffectEmitter frame4x4Index3;
   public static EffectEmitter frame4x4Index5;
   /**
    * 2x2 index 3, used for the puff shadow.
    */
   public static EffectEmitter cell2x2_3;
   public static EffectEmitter frame2x2Index2;
   /**
    * Built from literal ranges rather than a sheet cell.
    */
   public static EffectEmitter region30x12;
   public static EffectEmitter region1x1;
   /**
    * 8x8 rows 3 to 5. They are declared in a different order than initRegions assigns them, which
    * has no effect because each field is set by name.
    */
   public static EffectEmitter tile8x8Col0Row5;
   public static EffectEmitter tile8x8Col4Row5;
   public static EffectEmitter tile8x8Col0Row4;
   public static EffectEmitter tile8x8Col4Row4;
   public static EffectEmitter tile8x8Col0Row3;
   public static EffectEmitter tile8x8Col1Row5;
   public static EffectEmitter tile8x8Col5Row5;
   public static EffectEmitter tile8x8Col1Row4;
   public static EffectEmitter tile8x8Col5Row4;
   public static EffectEmitter tile8x8Col1Row3;
   public static EffectEmitter tile8x8Col2Row5;
   public static EffectEmitter tile8x8Col6Row5;
   public static EffectEmitter tile8x8Col2Row4;
   public static EffectEmitter tile8x8Col6Row4;
   public static EffectEmitter tile8x8Col2Row3;
   public static EffectEmitter tile8x8Col3Row5;
   public static EffectEmitter tile8x8Col7Row5;
   public static EffectEmitter tile8x8Col3Row4;
   public static EffectEmitter tile8x8Col7Row4;
   public static EffectEmitter tile8x8Col3Row3;
   public static EffectEmitter tile8x8Col4Row3;
   /**
    * 2x8 cells (0, 7) and (0, 5), declared among the 8x8 fields.
    */
   public static EffectEmitter tile2x8Col0Row7;
   public static EffectEmitter tile2x8Col0Row5;
   public static EffectEmitter tile8x8Col2Row6;
   /**
    * A separate emitter for the same 8x8 cell as tile8x8Col4Row5.
    */
   public static EffectEmitter secondTile8x8Col4Row5;
   public static EffectEmitter tile8x8Col3Row6;
   public static EffectEmitter tile8x8Col4Row6;
   public static EffectEmitter tile8x8Col0Row6;
   public static EffectEmitter tile8x8Col1Row6;
   public static EffectEmitter tile8x8Col5Row3;
   public static EffectEmitter tile8x8Col6Row3;
   /**
    * Two-cell spans: u from row 1 and v2 from row 2 of the same column.
    */
   public static EffectEmitter tile8x8Col0Rows1To2;
   public static EffectEmitter tile8x8Col1Rows1To2;
   /**
    * Ten entries: columns 10 to 15 of 16x16 row 13, then columns 10 to 13 of row 12.
    */
   public static EffectEmitter[] tiles16x16FromCol10Row13;
   
   /**
    * Row 12 columns 14 and 15, kept outside the ten-entry array.
    */
   public static EffectEmitter tile16x16Col14Row12;
   public static EffectEmitter tile16x16Col15Row12;
   /**
    * 4x16 cells in columns 2 and 3, rows 14 and 15.
    */
   public static EffectEmitter tile4x16Col2Row15;
   public static EffectEmitter tile4x16Col2Row14;
   public static EffectEmitter tile4x16Col3Row15;
   public static EffectEmitter tile4x16Col3Row14;
   /**
    * 2x16 cells (0, 9), (0, 8) and (1, 9).
    */
   public static EffectEmitter tile2x16Col0Row9;
   public static EffectEmitter tile2x16Col0Row8;
   public static EffectEmitter tile2x16Col1Row9;
   /**
    * A separate emitter for 2x8 cell (0, 7), next to its neighbour (1, 7).
    */
   public static EffectEmitter secondTile2x8Col0Row7;
   public static EffectEmitter tile2x8Col1Row7;
   /**
    * Ten entries: columns 10 to 15 of 16x16 row 11, then columns 10 to 13 of row 10.
    */
   public static EffectEmitter[] tiles16x16FromCol10Row11; 
   /**
    * Row 10 column 15, kept outside the second array.
    */
   public static EffectEmitter tile16x16Col15Row10;
   /**
    * A separate emitter for 16x16 cell (15, 12), which is also held by tile16x16Col15Row12.
    */
   public static EffectEmitter secondTile16x16Col15Row12;

   /**
    * Row 0 of the grid made by halving 16.
    */
   public static EffectEmitter tile8x8Col0Row0;
   public static EffectEmitter tile8x8Col1Row0;
   public static EffectEmitter tile8x8Col2Row0;
   public static EffectEmitter tile8x8Col3Row0;
   /**
    * Columns 4 to 7, each spanning rows 1 and 2.
    */
   public static EffectEmitter tile8x8Col4Rows1To2;
   public static EffectEmitter tile8x8Col5Rows1To2;
   public static EffectEmitter tile8x8Col6Rows1To2;
   public static EffectEmitter tile8x8Col7Rows1To2;

   /**
    * Single cells of row 2, plus (2, 1), on the halved grid.
    */
   public static EffectEmitter tile8x8Col2Row2;
   public static EffectEmitter tile8x8Col2Row1;
   public static EffectEmitter tile8x8Col3Row2;
   public static EffectEmitter tile8x8Col4Row2;
   public static EffectEmitter tile8x8Col5Row2;
   public static EffectEmitter tile8x8Col6Row2;
   public static EffectEmitter tile8x8Col7Row2;
   /**
    * Three entries each. Together they hold row 7 of the 8x8 grid, plus cell (0, 6) in the last
    * slot of the third array.
    */
   public static EffectEmitter[] tiles8x8FromCol0Row7;
   public static EffectEmitter[] tiles8x8FromCol3Row7;
   public static EffectEmitter[] tiles8x8FromCol6Row7;
   /**
    * Cells of the 16-by-8 grid: (14, 3), (15, 3) and (6, 1).
    */
   public static EffectEmitter tile16x8Col14Row3;
   public static EffectEmitter tile16x8Col15Row3;
   public static EffectEmitter tile16x8Col6Row1;
   /**
    * The only region cut with an inset.
    */
   public static EffectEmitter insetTile2x8Col0Row0;
   /**
    * 2x4 cell (1, 0).
    */
   public static EffectEmitter tile2x4Col1Row0;
   /**
    * 2x8 span over rows 1 and 2 of column 0.
    */
   public static EffectEmitter tile2x8Col0Rows1To2;

   /**
    * Repeats of 8x8 row 3 cells. There are three further emitters for (3, 3) in this group.
    */
   public static EffectEmitter secondTile8x8Col0Row3;
   public static EffectEmitter secondTile8x8Col3Row3;
   public static EffectEmitter secondTile8x8Col1Row3;
   public static EffectEmitter thirdTile8x8Col3Row3;
   public static EffectEmitter secondTile8x8Col2Row3;
   public static EffectEmitter fourthTile8x8Col3Row3;
   /**
    * The 2x2 block of 16x16 cells at columns 8 to 9 and rows 6 to 7.
    */
   public static EffectEmitter tile16x16Col8Row7;
   public static EffectEmitter tile16x16Col9Row7;
   public static EffectEmitter tile16x16Col8Row6;
   public static EffectEmitter tile16x16Col9Row6;

   /**
    * 1x4 cell (0, 2), then the 4x8 span over rows 1 and 2 of column 0.
    */
   public static EffectEmitter tile1x4Col0Row2;
   public static EffectEmitter tile4x8Col0Rows1To2;

   /**
    * 8x8 row 6, columns 3 to 7. The first two repeat earlier cells as separate emitters.
    */
   public static EffectEmitter secondTile8x8Col3Row6;
   public static EffectEmitter secondTile8x8Col4Row6;
   public static EffectEmitter tile8x8Col5Row6;
   public static EffectEmitter tile8x8Col6Row6;
   public static EffectEmitter tile8x8Col7Row6;
   /**
    * Three regions, each three cells wide on the 8x16 grid.
    */
   public static EffectEmitter[] wideTiles8x16;

   /**
    * The last group of repeats over 8x8 row 3, plus (2, 2), ending with the only emitter for (7,
    * 3).
    */
   public static EffectEmitter thirdTile8x8Col0Row3;
   public static EffectEmitter secondTile8x8Col2Row2;
   public static EffectEmitter thirdTile8x8Col1Row3;
   public static EffectEmitter thirdTile8x8Col2Row3;
   public static EffectEmitter fifthTile8x8Col3Row3;
   public static EffectEmitter secondTile8x8Col4Row3;
   public static EffectEmitter secondTile8x8Col5Row3;
   public static EffectEmitter secondTile8x8Col6Row3;
   public static EffectEmitter tile8x8Col7Row3;
}
