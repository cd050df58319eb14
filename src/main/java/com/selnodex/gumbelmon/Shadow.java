/*
 * Draws one fixed quad over a grid tile, slightly below ground level, with the teleporter shader.
 * The constructor writes the quad once into the shadow's own direct buffers, and draw rebinds them
 * each frame, passing the tile as the shader's center and Game.scrollOffset as its distance.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Shadow {
    public static int count;

    public static final Vector2 SCALE = new Vector2(1, 1);

    public GridCell tile;
    private FloatBuffer vertices;
    private FloatBuffer texCoords;
    private float[] matrix = new float[16];

    Shadow(int row, int col) {
        tile = new GridCell(row, col);
        vertices = ByteBuffer.allocateDirect(3 * 4 * 6).order(ByteOrder.nativeOrder()).asFloatBuffer();	// 4 bytes per float, 6 vertices per quad, 3 positions per vertex
        texCoords = ByteBuffer.allocateDirect(2 * 4 * 6).order(ByteOrder.nativeOrder()).asFloatBuffer();	// 4 bytes per float, 6 vertices per quad, 2 positions per vertex
        // The vertices are written in world coordinates at y -0.01, which is why draw passes only
        // projection times view, with no model matrix.
        TextureAtlas.tile4x4Col2Row2.addToBuffers(tile.row, -0.01f, tile.col, SCALE.x, SCALE.y, vertices, texCoords);
    }

    public void draw(float frameInterval) {
        // addToBuffers advanced both buffers, and GL reads from the current position, so both
        // must be rewound.
        vertices.position(0);
        texCoords.position(0);

        // No program or texture is selected here, so the caller must have progTeleporter in use
        // when draw runs.
        glEnableVertexAttribArray(Game.progTeleporter.posLocation);
        glVertexAttribPointer(Game.progTeleporter.posLocation, 3, GL_FLOAT, false, 0, vertices);

        glEnableVertexAttribArray(Game.progTeleporter.uvLocation);
        glVertexAttribPointer(Game.progTeleporter.uvLocation, 2, GL_FLOAT, false, 0, texCoords);

        Matrix.multiplyMM(matrix, 0, Game.projMatrix, 0, Game.viewMatrix, 0);
        glUniform2f(Game.progTeleporter.centerLocation, tile.row, tile.col);
        glUniform1f(Game.progTeleporter.distanceLocation, Game.scrollOffset);
        glUniformMatrix4fv(Game.progTeleporter.mvpLocation, 1, false, matrix, 0);
        glDrawArrays(GL_TRIANGLES, 0, 6);

        glDisableVertexAttribArray(Game.progTeleporter.posLocation);
        glDisableVertexAttribArray(Game.progTeleporter.uvLocation);
    }
}
