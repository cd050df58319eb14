/*
 * Builds the six vertices (two triangles) of a textured rectangle around a given centre, writing
 * 3-float positions and 2-float texture coordinates either into caller arrays at a vertex index or
 * appended to FloatBuffers. Each instance keeps twelve texture floats from setTexCoords plus two
 * flags that pick a layout: a rectangle that faces the eye, built from the eye position and the
 * axis held in tmpC; a rectangle lying in the plane y = cy; or one standing in the plane z = cz.
 * The rotated methods spin the corners within those two planes instead. All instances share the
 * static scratch vectors, the 18-float scratch array and the half-size fields, so initScratch must
 * run before any eye-facing or buffer call, and setNormalizedAxis must run before eye-facing
 * writes. The array writers return 6 so callers can advance their vertex index.
 */
package com.selnodex.gumbelmon;

import app.render.Vector3;
import java.nio.FloatBuffer;

public class TexturedQuad {
    /**
     * Twelve floats, one u,v pair for each of the six vertices, in the same order the write
     * methods emit corners.
     */
    private float[] texCoords;
    private boolean perspective;
    /**
     * True only when perspective is false; it selects the plane y = cy, with the quad's height
     * running along z instead of y.
     */
    private boolean flipped;

    TexturedQuad(Vector2 uvStart, Vector2 uvEnd, boolean perspective, boolean flipped) {
    this.perspective = perspective;
    // Forcing flipped off for eye-facing quads means the two flags never both hold. The rotated
    // methods ignore perspective, so an eye-facing quad is laid out upright there.
    this.flipped = (!perspective && flipped);

    // Twelve is six vertices times two texture components.
    this.texCoords = new float[12];
    this.setTexCoords(uvStart, uvEnd);
    }

    /**
     * Here flipped keeps its default false and every texture pair is (0,0), so all six vertices
     * sample one point until setTexCoords is called.
     */
    TexturedQuad(boolean perspective) {
        this.perspective = perspective;

        this.texCoords = new float[12];
        this.setTexCoords(new Vector2(0, 0), new Vector2(0, 0));
    }

    /**
     * Calling this again replaces tmpC with a fresh zero vector and drops the axis, so
     * setNormalizedAxis must be called again afterwards.
     */
    public static void initScratch() {
        tmpA = new Vector3();
        tmpB = new Vector3();
        tmpC = new Vector3();
        tmpD = new Vector3();
        scratch = new float[18];
    }

    // Takes the axis from the view matrix, divided by its own length.
    public static void setNormalizedAxis() {
        // tmpC is the up axis for every perspective branch below, so this must run before those
        // writes whenever the view matrix changes.
        float nx = Game.viewMatrix[4];
        float ny = Game.viewMatrix[5];
        float nz = Game.viewMatrix[6];
        // If elements 4 to 6 are all zero, d is 0 and the divisions give NaN, which then spreads
        // into every eye-facing vertex.
        float d = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);

        nx /= d;
        ny /= d;
        nz /= d;

        // tmpC is written only here in the shown code; the write methods read it but never change
        // it.
        tmpC.x = nx;
        tmpC.y = ny;
        tmpC.z = nz;
    }


    /**
     * The pairs go (maxX,minY), (minX,maxY), (minX,minY), (maxX,minY), (maxX,maxY), (minX,maxY).
     * For uvStart (0,0) and uvEnd (0.5,1) that is 0.5,0, 0,1, 0,0, 0.5,0, 0.5,1, 0,1. Vertices 0
     * and 3 repeat one corner, as do 1 and 5, matching the shared diagonal. No ordering is
     * checked, so passing a start larger than the end mirrors the image.
     */
    public void setTexCoords(Vector2 uvStart, Vector2 uvEnd) {
        float minX = uvStart.x;
        float minY = uvStart.y;
        float maxX = uvEnd.x;
        float maxY = uvEnd.y;

        texCoords[0] = maxX;
        texCoords[1] = minY;
        texCoords[2] = minX;
        texCoords[3] = maxY;
        texCoords[4] = minX;
        texCoords[5] = minY;
        texCoords[6] = maxX;
        texCoords[7] = minY;
        texCoords[8] = maxX;
        texCoords[9] = maxY;
        texCoords[10] = minX;
        texCoords[11] = maxY;
    }

    /**
     * vertexIndex counts vertices, not floats. For vertexIndex 4, positions fill slots 12 to 29
     * and texture pairs fill slots 8 to 19. The texCoords parameter hides the field of the same
     * name, and the field is read through this. Arrays that are too short throw
     * ArrayIndexOutOfBoundsException after some slots are already written.
     */
    public int writeQuad(float cx, float cy, float cz, float w, float h, float[] vertexCoords, float[] texCoords, int vertexIndex) {
    // The statics are set as well as the locals because the eye-facing branch reads halfWidth and
    // negHalfWidth from them. For w 2 and h 4 this gives 1, -1, 2 and -2.
    float hw = TexturedQuad.halfWidth = w / 2;
    float nhw = TexturedQuad.negHalfWidth = w / -2;
    float hh = TexturedQuad.halfHeight = h / 2;
    float nhh = TexturedQuad.negHalfHeight = h / -2;

    int arrIndex = vertexIndex * 3;
    int texArrIndex = vertexIndex * 2;

        // Every layout emits its corners as (+w,-h), (-w,+h), (-w,-h), (+w,-h), (+w,+h), (-w,+h)
        // in its own two axes. That makes two triangles sharing the diagonal from (+w,-h) to
        // (-w,+h), and this order is what the texture layout from setTexCoords assumes.
        if(perspective) {
        // turn the quad towards the eye
        TexturedQuad.tmpA.x = Game.eyePos.x - cx;
        TexturedQuad.tmpA.y = Game.eyePos.y - cy;
        TexturedQuad.tmpA.z = (Game.eyePos.z - cz);

        float norm = 1.0F / tmpA.length();

        TexturedQuad.tmpA.x *= norm;
        TexturedQuad.tmpA.y *= norm;
        // norm is reused to carry tmpA.z into the cross product below, so the next three lines
        // read it as that component.
        norm = (TexturedQuad.tmpA.z *= norm);

        // tmpD is tmpC cross tmpA, which is perpendicular to both the axis and the direction
        // toward the eye, giving the quad's width direction. If tmpC is parallel to tmpA the cross
        // product is zero and normalising yields NaN.
        TexturedQuad.tmpD.x = TexturedQuad.tmpC.y * norm - TexturedQuad.tmpA.y * TexturedQuad.tmpC.z;
        TexturedQuad.tmpD.y = TexturedQuad.tmpA.x * TexturedQuad.tmpC.z - norm * TexturedQuad.tmpC.x;
        TexturedQuad.tmpD.z = TexturedQuad.tmpC.x * TexturedQuad.tmpA.y - TexturedQuad.tmpC.y * TexturedQuad.tmpA.x;

        norm = 1.0F / tmpD.length();

        TexturedQuad.tmpD.x *= norm;
        TexturedQuad.tmpD.y *= norm;
        // norm now carries tmpD.z into the next cross product.
        norm = (TexturedQuad.tmpD.z *= norm);

        // tmpB is tmpA cross tmpD, which is perpendicular to both, giving the quad's height
        // direction within the plane facing the eye. Since tmpA and tmpD are unit length and
        // perpendicular, the normalisation that follows only trims rounding.
        TexturedQuad.tmpB.x = TexturedQuad.tmpA.y * norm - TexturedQuad.tmpA.z * TexturedQuad.tmpD.y;
        TexturedQuad.tmpB.y = TexturedQuad.tmpD.x * TexturedQuad.tmpA.z - norm * TexturedQuad.tmpA.x;
        TexturedQuad.tmpB.z = TexturedQuad.tmpA.x * TexturedQuad.tmpD.y - TexturedQuad.tmpA.y * TexturedQuad.tmpD.x;

        norm = 1.0F / tmpB.length();

        TexturedQuad.tmpB.x *= norm;
        TexturedQuad.tmpB.y *= norm;
        TexturedQuad.tmpB.z *= norm;

            // Each corner is the centre plus a signed half width along tmpD and a signed half
            // height along tmpB.
            vertexCoords[arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
        vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

        } else if (!perspective) {
            // Flipped quads lie flat at height cy. The corner at z = cz + hh gets texture minY, so
            // v grows toward negative z.
            if (flipped) {
                //up
                vertexCoords[arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;
            } else {
                //upright
                vertexCoords[arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;
            }
        }

        //texCoords
        for (int i = 0; i < 12; ++i) {
            // The pairs go to slot vertexIndex * 2, so they line up with the same six vertices
            // whose positions were written at vertexIndex * 3.
            texCoords[texArrIndex + i] = this.texCoords[i];
        }
        // Six vertices are written in every branch.
        return 6;
    }

    /**
     * Same geometry as writeQuad, but appended at each buffer's current position through relative
     * puts, which advance the positions by 18 and 12. All three branches fill scratch, so
     * initScratch must have run. A put with too little room left throws BufferOverflowException;
     * if only texBuffer lacks room, vBuffer has already advanced and the two buffers fall out of
     * step.
     */
    public void addToBuffers(float cx, float cy, float cz,
                               float w, float h,
                               FloatBuffer vBuffer, FloatBuffer texBuffer) {
        float hw = TexturedQuad.halfWidth = w / 2;
        float nhw = TexturedQuad.negHalfWidth =  w / -2;
        float hh = TexturedQuad.halfHeight = h / 2;
        float nhh = TexturedQuad.negHalfHeight = h / -2;

        if(perspective) {
            // turn the quad towards the eye
            TexturedQuad.tmpA.x = Game.eyePos.x - cx;
            TexturedQuad.tmpA.y = Game.eyePos.y - cy;
            TexturedQuad.tmpA.z = (Game.eyePos.z - cz);

        float norm = 1.0F / tmpA.length();

        TexturedQuad.tmpA.x *= norm;
        TexturedQuad.tmpA.y *= norm;
        norm = (TexturedQuad.tmpA.z *= norm);

        TexturedQuad.tmpD.x = TexturedQuad.tmpC.y * norm - TexturedQuad.tmpA.y * TexturedQuad.tmpC.z;
        TexturedQuad.tmpD.y = TexturedQuad.tmpA.x * TexturedQuad.tmpC.z - norm * TexturedQuad.tmpC.x;
        TexturedQuad.tmpD.z = TexturedQuad.tmpC.x * TexturedQuad.tmpA.y - TexturedQuad.tmpC.y * TexturedQuad.tmpA.x;

        norm = 1.0F / tmpD.length();

        TexturedQuad.tmpD.x *= norm;
        TexturedQuad.tmpD.y *= norm;
        norm = (TexturedQuad.tmpD.z *= norm);

        TexturedQuad.tmpB.x = TexturedQuad.tmpA.y * norm - TexturedQuad.tmpA.z * TexturedQuad.tmpD.y;
        TexturedQuad.tmpB.y = TexturedQuad.tmpD.x * TexturedQuad.tmpA.z - norm * TexturedQuad.tmpA.x;
        TexturedQuad.tmpB.z = TexturedQuad.tmpA.x * TexturedQuad.tmpD.y - TexturedQuad.tmpA.y * TexturedQuad.tmpD.x;

        norm = 1.0F / tmpB.length();

        TexturedQuad.tmpB.x *= norm;
        TexturedQuad.tmpB.y *= norm;
        TexturedQuad.tmpB.z *= norm;

            // The same six corners as the eye-facing branch of writeQuad, placed in fixed slots 0
            // to 17.
            scratch[0] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.x + cx;
            scratch[1] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.y + cy;
            scratch[2] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.z + cz;
            scratch[3] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + TexturedQuad.halfHeight * TexturedQuad.tmpB.x + cx;
            scratch[4] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + TexturedQuad.halfHeight * TexturedQuad.tmpB.y + cy;
            scratch[5] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + TexturedQuad.halfHeight * TexturedQuad.tmpB.z + cz;
            scratch[6] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.x + cx;
            scratch[7] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.y + cy;
            scratch[8] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.z + cz;
            scratch[9] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.x + cx;
            scratch[10] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.y + cy;
            scratch[11] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + TexturedQuad.negHalfHeight * TexturedQuad.tmpB.z + cz;
            scratch[12] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + TexturedQuad.halfHeight * TexturedQuad.tmpB.x + cx;
            scratch[13] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + TexturedQuad.halfHeight * TexturedQuad.tmpB.y + cy;
            scratch[14] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + TexturedQuad.halfHeight * TexturedQuad.tmpB.z + cz;
            scratch[15] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + TexturedQuad.halfHeight * TexturedQuad.tmpB.x + cx;
            scratch[16] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + TexturedQuad.halfHeight * TexturedQuad.tmpB.y + cy;
            scratch[17] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + TexturedQuad.halfHeight * TexturedQuad.tmpB.z + cz;

        } else if (!perspective) {
            if (flipped) {
                //up
                scratch[0] = hw + cx;
                scratch[1] = cy;
                scratch[2] = hh + cz;
                scratch[3] = nhw + cx;
                scratch[4] = cy;
                scratch[5] = nhh + cz;
                scratch[6] = nhw + cx;
                scratch[7] = cy;
                scratch[8] = hh + cz;
                scratch[9] = hw + cx;
                scratch[10] = cy;
                scratch[11] = hh + cz;
                scratch[12] = hw + cx;
                scratch[13] = cy;
                scratch[14] = nhh + cz;
                scratch[15] = nhw + cx;
                scratch[16] = cy;
                scratch[17] = nhh + cz;
            } else {
                //upright
                scratch[0] = hw + cx;
                scratch[1] = nhh + cy;
                scratch[2] = cz;

                scratch[3] = nhw + cx;
                scratch[4] = hh + cy;
                scratch[5] = cz;

                scratch[6] = nhw + cx;
                scratch[7] = nhh + cy;
                scratch[8] = cz;

                scratch[9] = hw + cx;
                scratch[10] = nhh + cy;
                scratch[11] = cz;

                scratch[12] = hw + cx;
                scratch[13] = hh + cy;
                scratch[14] = cz;

                scratch[15] = nhw + cx;
                scratch[16] = hh + cy;
                scratch[17] = cz;
            }
        }

        // put copies the floats, so the next call may overwrite scratch without changing what was
        // appended here.
        vBuffer.put(scratch);
        texBuffer.put(texCoords);
    }

    /**
     * Appends only the twelve texture floats, for callers that supply positions some other way.
     */
    public void putTexCoords(FloatBuffer texBuffer) {
        texBuffer.put(texCoords);
    }

    /**
     * This is the texture half of writeQuad; called with the same vertexIndex as
     * writeQuadPositions, the two fill the same slots writeQuad would.
     */
    public int writeTexCoords(float[] texCoords, int vertexIndex) {
        int texArrIndex = vertexIndex * 2;

        for (int i = 0; i < 12; ++i) {
            texCoords[texArrIndex + i] = this.texCoords[i];
        }
        return 6;
    }

    /**
     * This is the position half of writeQuad, with the same layouts and the same use of the static
     * half sizes. The texture array is left untouched.
     */
    public int writeQuadPositions(float cx, float cy, float cz,
                                  float w, float h, float[] vertexCoords, int vertexIndex) {
        float hw = TexturedQuad.halfWidth = w / 2;
        float nhw = TexturedQuad.negHalfWidth = w / -2;
        float hh = TexturedQuad.halfHeight = h / 2;
        float nhh = TexturedQuad.negHalfHeight = h / -2;

        int arrIndex = vertexIndex * 3;

        if(perspective) {
            // turn the quad towards the eye
            TexturedQuad.tmpA.x = Game.eyePos.x - cx;
            TexturedQuad.tmpA.y = Game.eyePos.y - cy;
            TexturedQuad.tmpA.z = (Game.eyePos.z - cz);

            float norm = 1.0F / tmpA.length();

            TexturedQuad.tmpA.x *= norm;
            TexturedQuad.tmpA.y *= norm;
            norm = (TexturedQuad.tmpA.z *= norm);

            TexturedQuad.tmpD.x = TexturedQuad.tmpC.y * norm - TexturedQuad.tmpA.y * TexturedQuad.tmpC.z;
            TexturedQuad.tmpD.y = TexturedQuad.tmpA.x * TexturedQuad.tmpC.z - norm * TexturedQuad.tmpC.x;
            TexturedQuad.tmpD.z = TexturedQuad.tmpC.x * TexturedQuad.tmpA.y - TexturedQuad.tmpC.y * TexturedQuad.tmpA.x;

            norm = 1.0F / tmpD.length();

            TexturedQuad.tmpD.x *= norm;
            TexturedQuad.tmpD.y *= norm;
            norm = (TexturedQuad.tmpD.z *= norm);

            TexturedQuad.tmpB.x = TexturedQuad.tmpA.y * norm - TexturedQuad.tmpA.z * TexturedQuad.tmpD.y;
            TexturedQuad.tmpB.y = TexturedQuad.tmpD.x * TexturedQuad.tmpA.z - norm * TexturedQuad.tmpA.x;
            TexturedQuad.tmpB.z = TexturedQuad.tmpA.x * TexturedQuad.tmpD.y - TexturedQuad.tmpA.y * TexturedQuad.tmpD.x;

            norm = 1.0F / tmpB.length();

            TexturedQuad.tmpB.x *= norm;
            TexturedQuad.tmpB.y *= norm;
            TexturedQuad.tmpB.z *= norm;

            vertexCoords[arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + nhh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + nhh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + nhh * TexturedQuad.tmpB.z + cz;

            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.halfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.x + hh * TexturedQuad.tmpB.x + cx;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.y + hh * TexturedQuad.tmpB.y + cy;
            vertexCoords[++arrIndex] = TexturedQuad.negHalfWidth * TexturedQuad.tmpD.z + hh * TexturedQuad.tmpB.z + cz;

        } else if (!perspective) {
            if (flipped){
                //up
                vertexCoords[arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = hh + cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = cy;
                vertexCoords[++arrIndex] = nhh + cz;
            } else {
                //upright
                vertexCoords[arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = nhh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = hw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;

                vertexCoords[++arrIndex] = nhw + cx;
                vertexCoords[++arrIndex] = hh + cy;
                vertexCoords[++arrIndex] = cz;
            }
        }

        return 6;
    }

    /**
     * Rotates the corners by rotDeg degrees about the centre within the quad's plane. It never
     * reads perspective, never touches the static half sizes, tmp vectors or scratch, and so runs
     * without initScratch. Indexing, return value and the shadowed texCoords parameter work as in
     * writeQuad.
     */
    public int writeRotatedQuad(float cx, float cy, float cz, float rotDeg, float scale, float baseWidth, float baseHeight, float[] vertexCoords,  float[] texCoords, int vertexIndex) {
        double rotRad = Math.toRadians(rotDeg);
        float cosTheta = (float) Math.cos(rotRad);
        float sinTheta = (float) Math.sin(rotRad);
        float hw = baseWidth / 2;
        float nhw = -hw;
        float hh = baseHeight / 2;
        float nhh = -hh;

    // Before rotation, slot 0 is (hw,hh), slot 1 is (-hw,-hh), slot 2 is (-hw,hh) and slot 3 is
    // (hw,-hh).
    Vector2[] texelLocations = new Vector2[4];
    // Each slot uses x' = x cos - y sin and y' = x sin + y cos, and only x' is divided by scale.
    // For rotDeg 90, base 2 by 4 and scale 1, cos is close to 0 and sin is 1, giving (-2,1),
    // (2,-1), (-2,-1), (2,1). Scale 2 halves the first components to -1, 1, -1, 1. A scale of 0
    // makes them infinite or NaN.
    texelLocations[0] = new Vector2(((hw * cosTheta) - (hh * sinTheta)) / scale, (hw * sinTheta) + (hh * cosTheta));
    texelLocations[1] = new Vector2(((nhw * cosTheta) - (nhh * sinTheta)) / scale, (nhw * sinTheta) + (nhh * cosTheta));
    texelLocations[2] = new Vector2((((nhw * cosTheta) - (hh * sinTheta)) / scale), ((nhw * sinTheta) + (hh * cosTheta)));
    texelLocations[3] = new Vector2(((((hw * cosTheta) - (nhh * sinTheta)) / scale)), ((hw * sinTheta) + (nhh * cosTheta)));

    int arrIndex = vertexIndex * 3;
        int texArrIndex = vertexIndex * 2;

        // Flipped uses slots 0,1,2,0,3,1 with the rotated second component going to z; upright
        // uses 3,2,1,3,0,2 with it going to y. At rotDeg 0 both orders reproduce the corner order
        // of writeQuad's matching branch, so setTexCoords' layout still fits.
        if (flipped) {
            //up
            vertexCoords[arrIndex] = texelLocations[0].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[0].y + cz;

            vertexCoords[++arrIndex] = texelLocations[1].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[1].y + cz;

            vertexCoords[++arrIndex] = texelLocations[2].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[2].y + cz;

            vertexCoords[++arrIndex] = texelLocations[0].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[0].y + cz;

            vertexCoords[++arrIndex] = texelLocations[3].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[3].y + cz;

            vertexCoords[++arrIndex] = texelLocations[1].x +cx;
            vertexCoords[++arrIndex] = cy;
            vertexCoords[++arrIndex] = texelLocations[1].y + cz;
        } else {
            //upright
            vertexCoords[arrIndex] = texelLocations[3].x +cx;
            vertexCoords[++arrIndex] = texelLocations[3].y + cy;
            vertexCoords[++arrIndex] = cz;

            vertexCoords[++arrIndex] = texelLocations[2].x +cx;
            vertexCoords[++arrIndex] = texelLocations[2].y + cy;
            vertexCoords[++arrIndex] = cz;

            vertexCoords[++arrIndex] = texelLocations[1].x +cx;
            vertexCoords[++arrIndex] = texelLocations[1].y + cy;
            vertexCoords[++arrIndex] = cz;

            vertexCoords[++arrIndex] = texelLocations[3].x +cx;
            vertexCoords[++arrIndex] = texelLocations[3].y + cy;
            vertexCoords[++arrIndex] = cz;

            vertexCoords[++arrIndex] = texelLocations[0].x +cx;
            vertexCoords[++arrIndex] = texelLocations[0].y + cy;
            vertexCoords[++arrIndex] = cz;

            vertexCoords[++arrIndex] = texelLocations[2].x +cx;
            vertexCoords[++arrIndex] = texelLocations[2].y + cy;
            vertexCoords[++arrIndex] = cz;
        }

        //texCoords
        for (int i = 0; i < 12; ++i) {
            // Texture pairs are copied unrotated, so the image turns together with the corners.
            texCoords[texArrIndex + i] = this.texCoords[i];
        }
        return 6;
    }

    /**
     * Rotated counterpart of addToBuffers. It fills the shared scratch array, then appends 18
     * position floats and 12 texture floats.
     */
    public void putRotatedQuadBuffers(float cx, float cy, float cz, float rotDeg, float scale, float baseWidth, float baseHeight, FloatBuffer vBuffer, FloatBuffer texBuffer) {
        double rotRad = Math.toRadians(rotDeg);
        float cosTheta = (float) Math.cos(rotRad);
        float sinTheta = (float) Math.sin(rotRad);
        float hw = baseWidth / 2;
        float nhw = -hw;
        float hh = baseHeight / 2;
        float nhh = -hh;

        // The corners and their slot meanings are the same as in writeRotatedQuad, and a new
        // four-element array is allocated on every call.
        Vector2[] texelLocations = new Vector2[4];
        texelLocations[0] = new Vector2(((hw * cosTheta) - (hh * sinTheta)) / scale, (hw * sinTheta) + (hh * cosTheta));
        texelLocations[1] = new Vector2(((nhw * cosTheta) - (nhh * sinTheta)) / scale, (nhw * sinTheta) + (nhh * cosTheta));
        texelLocations[2] = new Vector2((((nhw * cosTheta) - (hh * sinTheta)) / scale), ((nhw * sinTheta) + (hh * cosTheta)));
        texelLocations[3] = new Vector2(((((hw * cosTheta) - (nhh * sinTheta)) / scale)), ((hw * sinTheta) + (nhh * cosTheta)));

        // The vertex orders match writeRotatedQuad's, with the result held in scratch instead of a
        // caller array.
        if(flipped) {
            //up
            scratch[0] = texelLocations[0].x + cx;
            scratch[1] = cy;
            scratch[2] = texelLocations[0].y + cz;
            scratch[3] = texelLocations[1].x + cx;
            scratch[4] = cy;
            scratch[5] = texelLocations[1].y + cz;
            scratch[6] = texelLocations[2].x + cx;
            scratch[7] = cy;
            scratch[8] = texelLocations[2].y + cz;
            scratch[9] = texelLocations[0].x + cx;
            scratch[10] = cy;
            scratch[11] = texelLocations[0].y + cz;
            scratch[12] = texelLocations[3].x + cx;
            scratch[13] = cy;
            scratch[14] = texelLocations[3].y + cz;
            scratch[15] = texelLocations[1].x + cx;
            scratch[16] = cy;
            scratch[17] = texelLocations[1].y + cz;
        } else {
            //upright
            scratch[0] = texelLocations[3].x +cx;
            scratch[1] = texelLocations[3].y + cy;
            scratch[2] = cz;

            scratch[3] = texelLocations[2].x +cx;
            scratch[4] = texelLocations[2].y + cy;
            scratch[5] = cz;

            scratch[6] = texelLocations[1].x +cx;
            scratch[7] = texelLocations[1].y + cy;
            scratch[8] = cz;

            scratch[9] = texelLocations[3].x +cx;
            scratch[10] = texelLocations[3].y + cy;
            scratch[11] = cz;

            scratch[12] = texelLocations[0].x +cx;
            scratch[13] = texelLocations[0].y + cy;
            scratch[14] = cz;

            scratch[15] = texelLocations[2].x +cx;
            scratch[16] = texelLocations[2].y + cy;
            scratch[17] = cz;
        }

        // scratch must exist here, so initScratch is needed even though this rotated path uses
        // none of the tmp vectors.
        vBuffer.put(scratch);
        texBuffer.put(texCoords);
    }

    /**
     * These half sizes are rewritten by every non-rotated write and read by the eye-facing
     * branches right after being set, so values from one call never feed the next.
     */
    private static float halfWidth;

    private static float negHalfWidth;
    private static float halfHeight;
    private static float negHalfHeight;

    /**
     * tmpA holds the direction toward the eye, tmpB the height direction, tmpC the axis from
     * setNormalizedAxis and tmpD the width direction. All four are null until initScratch runs.
     */
    private static Vector3 tmpA;
    private static Vector3 tmpB;
    private static Vector3 tmpC;
    private static Vector3 tmpD;

    /**
     * Eighteen floats hold one quad's six positions; each buffer call overwrites it before
     * appending.
     */
    private static float[] scratch;
}
