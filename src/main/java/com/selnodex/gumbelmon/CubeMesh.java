/*
 * Builds a cube of 36 position-only vertices in a direct buffer once, then draws it with a given
 * shader program and cube-map texture. The constructor fills the buffer. draw() binds the program
 * and texture, points the position attribute at the buffer, uploads the matrix, issues the draw
 * and then disables the attribute again.
 */
package com.selnodex.gumbelmon;

import static android.opengl.GLES20.*;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CubeMesh {
	
	private FloatBuffer vertexBuffer;
	private ShaderProgram program;
	private int texture;
	/**
	 * Despite its name this holds the full size argument, so size 1 puts the corners at ±1 and
	 * gives an edge of 2.
	 */
	private float halfSize;
	
	
	CubeMesh(float size, ShaderProgram program, int texture) {
		this.program = program;
		this.texture = texture;
		this.halfSize = size;
		
		// 432 bytes hold 108 four-byte floats, which is 36 vertices of 3 coordinates: two
		// triangles for each of six faces. Native byte order is needed for GL to read the data
		// correctly.
		vertexBuffer = ByteBuffer.allocateDirect(432).order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		float[] data = new float[108];
		
		// Faces come in groups of 18 floats: z = -halfSize, x = -halfSize, x = +halfSize, z =
		// +halfSize, y = +halfSize, y = -halfSize.
		data[0] = -halfSize; data[1] = halfSize; data[2] = -halfSize;
		data[3] = -halfSize; data[4] = -halfSize; data[5] = -halfSize;
		data[6] = halfSize; data[7] = -halfSize; data[8] = -halfSize;
		data[9] = halfSize; data[10] = -halfSize; data[11] = -halfSize;
		data[12] = halfSize; data[13] = halfSize; data[14] = -halfSize;
		data[15] = -halfSize; data[16] = halfSize; data[17] = -halfSize;
		data[18] = -halfSize; data[19] = -halfSize; data[20] = halfSize;
		data[21] = -halfSize; data[22] = -halfSize; data[23] = -halfSize;
		data[24] = -halfSize; data[25] = halfSize; data[26] = -halfSize;
		data[27] = -halfSize; data[28] = halfSize; data[29] = -halfSize;
		data[30] = -halfSize; data[31] = halfSize; data[32] = halfSize;
		data[33] = -halfSize; data[34] = -halfSize; data[35] = halfSize;
		data[36] = halfSize; data[37] = -halfSize; data[38] = -halfSize;
		data[39] = halfSize; data[40] = -halfSize; data[41] = halfSize;
		data[42] = halfSize; data[43] = halfSize; data[44] = halfSize;
		data[45] = halfSize; data[46] = halfSize; data[47] = halfSize;
		data[48] = halfSize; data[49] = halfSize; data[50] = -halfSize;
		data[51] = halfSize; data[52] = -halfSize; data[53] = -halfSize;
		data[54] = -halfSize; data[55] = -halfSize; data[56] = halfSize;
		data[57] = -halfSize; data[58] = halfSize; data[59] = halfSize;
		data[60] = halfSize; data[61] = halfSize; data[62] = halfSize;
		data[63] = halfSize; data[64] = halfSize; data[65] = halfSize;
		data[66] = halfSize; data[67] = -halfSize; data[68] = halfSize;
		data[69] = -halfSize; data[70] = -halfSize; data[71] = halfSize;
		data[72] = -halfSize; data[73] = halfSize; data[74] = -halfSize;
		data[75] = halfSize; data[76] = halfSize; data[77] = -halfSize;
		data[78] = halfSize; data[79] = halfSize; data[80] = halfSize;
		data[81] = halfSize; data[82] = halfSize; data[83] = halfSize;
		data[84] = -halfSize; data[85] = halfSize; data[86] = halfSize;
		data[87] = -halfSize; data[88] = halfSize; data[89] = -halfSize;
		data[90] = -halfSize; data[91] = -halfSize; data[92] = -halfSize;
		data[93] = -halfSize; data[94] = -halfSize; data[95] = halfSize;
		data[96] = halfSize; data[97] = -halfSize; data[98] = -halfSize;
		data[99] = halfSize; data[100] = -halfSize; data[101] = -halfSize;
		data[102] = -halfSize; data[103] = -halfSize; data[104] = halfSize;
		data[105] = halfSize; data[106] = -halfSize; data[107] = halfSize;
		
		// put() leaves the buffer position at 108, which is why draw() rewinds it before use.
		vertexBuffer.put(data);
	}
	
	
	public void draw(float[] mvpMatrix) {
		glUseProgram(program.program);
		glBindTexture(GL_TEXTURE_CUBE_MAP, texture);
		
		((Buffer) vertexBuffer).position(0);
		glEnableVertexAttribArray(program.posLocation);
		glVertexAttribPointer(program.posLocation, 3, GL_FLOAT, false, 0, vertexBuffer);
		
		// Uniforms apply to the program in use, so this call must come after glUseProgram.
		glUniformMatrix4fv(program.mvpLocation, 1, false, mvpMatrix, 0);
		glDrawArrays(GL_TRIANGLES, 0, 36);
		
		// Disabling the attribute keeps later draws from reading this client array through the
		// same attribute index.
		glDisableVertexAttribArray(program.posLocation);
	}
}
