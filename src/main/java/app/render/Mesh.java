/*
 * Turns a packed byte array into mesh vertex data: a tag byte, then all positions, all texture
 * coordinates and, for tag 1, all normals, each stored as native-order floats. The constructor
 * keeps CPU-side float copies and also uploads each stream to its own GL array buffer, so it must
 * run with a GL context current. fillPositions and appendLit later copy the stored vertices,
 * turned and placed, into caller-owned buffers and advance them. Several meshes can therefore be
 * appended one after another into one batch.
 */
package app.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Mesh {

    /**
     * GL buffer names from glGenBuffers, one per stream; the normal buffer is created and filled
     * even when the tag gives no normals, in which case it holds zero bytes.
     */
    public int positionBufferId;
    public int texCoordBufferId;
    public int normalBufferId;
    private FloatBuffer positions;
    private FloatBuffer texCoords;
    private FloatBuffer normals;

    /**
     * Vertices per stream; stays 0 for an unknown tag, which makes both fill methods write no
     * positions or normals.
     */
    public int vertexCount = 0;

    Mesh(byte[] meshData) {
        int[] handles = new int[3];
        GLES20.glGenBuffers(3, handles, 0);
        this.positionBufferId = handles[0];
        this.texCoordBufferId = handles[1];
        this.normalBufferId = handles[2];

        int positionsSize = 0;
        int texCoordsSize = 0;
        int normalsSize = 0;

        // Byte 0 is a layout tag; 5 and 8 are the floats per vertex (3 + 2, and 3 + 2 + 3). Any
        // other tag leaves every size and vertexCount at 0.
        if (meshData[0] == 0) { // position, texCoords
            // The payload after the tag is split 3:2 (or 3:2:3) in order. For example, 81 bytes
            // with tag 0 gives 80 / 5 = 16, so 48 position bytes, 32 texCoord bytes and
            // vertexCount 4.
            positionsSize = ((meshData.length - 1) / 5) * 3;
            texCoordsSize = ((meshData.length - 1) / 5) * 2;
            // Dividing the per-component byte count by 4 bytes per float gives the vertex count.
            this.vertexCount = ((meshData.length - 1) / 5) / 4;
        } else if (meshData[0] == 1) { // position, texCoords, normal
            // For example, 97 bytes with tag 1 gives 96 / 8 = 12, so 36 position bytes, 24
            // texCoord bytes, 36 normal bytes and vertexCount 3.
            positionsSize = ((meshData.length - 1) / 8) * 3;
            texCoordsSize = ((meshData.length - 1) / 8) * 2;
            normalsSize = ((meshData.length - 1) / 8) * 3;
            this.vertexCount = ((meshData.length - 1) / 8) / 4;
        }

        // Heap buffers stage the raw slices; their native order makes the asFloatBuffer views
        // below read floats in the device's byte order.
        ByteBuffer positionsBytes = ByteBuffer.allocate(positionsSize).order(ByteOrder.nativeOrder());
        ByteBuffer texCoordsBytes = ByteBuffer.allocate(texCoordsSize).order(ByteOrder.nativeOrder());
        ByteBuffer normalsBytes = ByteBuffer.allocate(normalsSize).order(ByteOrder.nativeOrder());
        this.positions = ByteBuffer.allocateDirect(positionsSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.texCoords = ByteBuffer.allocateDirect(texCoordsSize).order(ByteOrder.nativeOrder()).asFloatBuffer();
        this.normals = ByteBuffer.allocateDirect(normalsSize).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Slices follow one another after the tag byte; for tag 0 the normal copy has length 0 and
        // copies nothing.
        positionsBytes.put(meshData, 1, positionsSize);
        texCoordsBytes.put(meshData, 1 + positionsSize, texCoordsSize);
        normalsBytes.put(meshData, 1 + positionsSize + texCoordsSize, normalsSize);

        // Rewinding after the puts makes each float view start at the first byte instead of at the
        // end of the copied data.
        positionsBytes.position(0);
        texCoordsBytes.position(0);
        normalsBytes.position(0);
        this.positions.put(positionsBytes.asFloatBuffer());
        this.texCoords.put(texCoordsBytes.asFloatBuffer());
        this.normals.put(normalsBytes.asFloatBuffer());

        // Rewinding lets glBufferData read from the start and lets the relative put of texCoords
        // in fillPositions copy the whole stream.
        this.positions.position(0);
        this.texCoords.position(0);
        this.normals.position(0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.positionBufferId);
        // The size in bytes is the float count times 4.
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            this.positions.capacity() * 4, this.positions,
            GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.texCoordBufferId);
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            this.texCoords.capacity() * 4, this.texCoords,
            GLES20.GL_STATIC_DRAW);
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, this.normalBufferId);
        GLES20.glBufferData(
            GLES20.GL_ARRAY_BUFFER,
            this.normals.capacity() * 4, this.normals,
            GLES20.GL_STATIC_DRAW);
        // While an array buffer is bound, GL takes the pointer of later glVertexAttribPointer
        // calls as an offset into it, so unbinding keeps client-side arrays such as the one
        // FadeOverlay passes working.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    /**
     * Writes this mesh into the caller's buffers, scaled per axis by scaleX, scaleY, scaleZ, turned
     * about Y, then moved by (x, y, z). The puts advance both destination buffers.
     */
    public void fillPositions(float x, float y, float z,
                              float scaleX, float scaleY, float scaleZ,
                              int rotation,
                              FloatBuffer positionsBuffer, FloatBuffer texCoordsBuffer) {
        // Only rotation 0, 90, 180 and 270 write positions; any other value writes none, yet the
        // texCoords below are still appended.
        if (rotation == 0) {
            for (int i = 0; i < this.vertexCount; ++i) {
                positionsBuffer.put(this.positions.get(i * 3) * scaleX + x);
                positionsBuffer.put(this.positions.get(i * 3 + 1) * scaleY + y);
                positionsBuffer.put(this.positions.get(i * 3 + 2) * scaleZ + z);
            }
        } else if (rotation == 90) {
            // Turns about Y after scaling: a scaled vertex (1, 0, 0) becomes (0, 0, -1) before the
            // offset is added.
            for (int i = 0; i < this.vertexCount; ++i) {
                Vector3 vertex = new Vector3(
                    this.positions.get(i * 3) * scaleX, this.positions.get(i * 3 + 1) * scaleY, this.positions.get(i * 3 + 2) * scaleZ);
                positionsBuffer.put(vertex.z + x);
                positionsBuffer.put(vertex.y + y);
                positionsBuffer.put(-1.0f * vertex.x + z);
            }
        } else if (rotation == 180) {
            // Negates X and Z, so a scaled vertex (1, 0, 2) becomes (-1, 0, -2) before the offset.
            for (int i = 0; i < this.vertexCount; ++i) {
                Vector3 vertex = new Vector3(
                    this.positions.get(i * 3) * scaleX, this.positions.get(i * 3 + 1) * scaleY, this.positions.get(i * 3 + 2) * scaleZ);
                positionsBuffer.put(-1.0f * vertex.x + x);
                positionsBuffer.put(vertex.y + y);
                positionsBuffer.put(-1.0f * vertex.z + z);
            }
        } else if (rotation == 270) {
            // Maps (x, y, z) to (-z, y, x), so a scaled vertex (1, 0, 0) becomes (0, 0, 1) before
            // the offset.
            for (int i = 0; i < this.vertexCount; ++i) {
                Vector3 vertex = new Vector3(
                    this.positions.get(i * 3) * scaleX, this.positions.get(i * 3 + 1) * scaleY, this.positions.get(i * 3 + 2) * scaleZ);
                positionsBuffer.put(-1.0f * vertex.z + x);
                positionsBuffer.put(vertex.y + y);
                positionsBuffer.put(vertex.x + z);
            }
        }
        // The relative bulk put copies from the position of texCoords to its limit and advances
        // both buffers; a destination without that much room throws BufferOverflowException.
        texCoordsBuffer.put(this.texCoords);
        // Without this rewind the next call would copy no coordinates at all.
        this.texCoords.position(0);
    }

    /**
     * Runs fillPositions, then appends one normal per vertex, turned by the same rotation but
     * neither scaled nor moved, since a normal is a direction. A tag 0 mesh has an empty normal
     * buffer, so the absolute get throws IndexOutOfBoundsException for any vertex.
     */
    public void appendLit(float x, float y, float z,
                            float scaleX, float scaleY, float scaleZ,
                            int rotation,
                            FloatBuffer positionsBuffer, FloatBuffer texCoordsBuffer, FloatBuffer normalsBuffer) {
        this.fillPositions(x, y, z, scaleX, scaleY, scaleZ, rotation, positionsBuffer, texCoordsBuffer);
        if (rotation == 0) {
            for (int i = 0; i < this.vertexCount; ++i) {
                normalsBuffer.put(this.normals.get(i * 3));
                normalsBuffer.put(this.normals.get(i * 3 + 1));
                normalsBuffer.put(this.normals.get(i * 3 + 2));
            }
        } else if (rotation == 90) {
            for (int i = 0; i < this.vertexCount; ++i) {
                normalsBuffer.put(this.normals.get(i * 3 + 2));
                normalsBuffer.put(this.normals.get(i * 3 + 1));
                normalsBuffer.put(-1.0f * this.normals.get(i * 3));
            }
        } else if (rotation == 180) {
            for (int i = 0; i < this.vertexCount; ++i) {
                normalsBuffer.put(-1.0f * this.normals.get(i * 3));
                normalsBuffer.put(this.normals.get(i * 3 + 1));
                normalsBuffer.put(-1.0f * this.normals.get(i * 3 + 2));
            }
        } else if (rotation == 270) {
            for (int i = 0; i < this.vertexCount; ++i) {
                normalsBuffer.put(-1.0f * this.normals.get(i * 3 + 2));
                normalsBuffer.put(this.normals.get(i * 3 + 1));
                normalsBuffer.put(this.normals.get(i * 3));
            }
        }
    }
}
