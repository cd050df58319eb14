/*
 * Holds state only, with no methods. Code such as Puff passes these fields straight into glUniform
 * and glVertexAttribPointer calls, so each one used must be filled after linking and before any
 * draw.
 */
package com.selnodex.gumbelmon;

/**
 * A linked GL program and the attribute and uniform locations Game looks up for it; -1 where unused.
 */
public class ShaderProgram {
    /**
     * The linked program handle. It is 0 until assigned.
     */
    public int program;
    public int mvpLocation = -1;
    public int modelLocation = -1;
    public int texLocation = -1;
    public int lightLocation = -1;
    public int posLocation = -1;
    public int uvLocation = -1;
    public int normalLocation = -1;
    public int transparencyLocation = -1;
    public int alphaLocation = -1;
    public int distanceLocation = -1;
    public int glowLocation = -1;
    public int centerLocation = -1;
    public int center2Location = -1;
    public int discardLocation = -1;
    public int colorLocation = -1;
    public int cameraLocation = -1;
    public int sizeLocation = -1;
    public int rotationLocation = -1;
    public int colorUniform = -1;
}
