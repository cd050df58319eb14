/*
 * Thin GLES20 wrappers: compile a vertex source and a fragment source, then link the two handles
 * with attribute names, checking for 0 at each step. Every call needs a current GL context on the
 * calling thread.
 */
package app.render;

import android.opengl.GLES20;
import android.util.Log;

/**
 * Compiles shader sources and links them into programs. Both return 0 on failure, after logging
 * the GL info log.
 */
public class ShaderCompiler {

    private static final String TAG = "ShaderCompiler";

    /**
     * A null source (ResourceReader failed to read it) is logged and gives 0.
     */
    public static int compile(int type, String source) {
        if (source == null) {
            Log.e(TAG, "No source for shader type " + type);
            return 0;
        }

        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        final int[] status = new int[1];
        // Compile errors do not throw; they show only in GL_COMPILE_STATUS, where 0 means failure.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        if (status[0] == 0) {
            Log.e(TAG, "Error compiling shader: " + GLES20.glGetShaderInfoLog(shader));
            // The failed shader is deleted so it does not leak, and callers must test for 0 before
            // linking.
            GLES20.glDeleteShader(shader);
            return 0;
        }

        return shader;
    }

    /**
     * Attribute i is bound to location i before linking, so attributes[0] gets location 0.
     */
    public static int link(int vertexShader, int fragmentShader, String[] attributes) {
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);

        // Bindings take effect only at link time, so they must come before glLinkProgram.
        for (int i = 0; i < attributes.length; ++i) {
            GLES20.glBindAttribLocation(program, i, attributes[i]);
        }

        GLES20.glLinkProgram(program);

        final int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);

        if (status[0] == 0) {
            Log.e(TAG, "Error linking program: " + GLES20.glGetProgramInfoLog(program));
            // Only the program is deleted on failure; the attached shaders remain the caller's to
            // delete.
            GLES20.glDeleteProgram(program);
            return 0;
        }

        return program;
    }
}
