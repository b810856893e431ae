package com.zennolix.march.interaction.views.notification;

import android.opengl.GLES20;

/**
 * A GLES 2 program built from a vertex and a fragment shader.
 */
public class ShaderProgram {
    private int program;

    public void load(String vertexSource, String fragmentSource) {
        int vertex = compile(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = compile(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int id = GLES20.glCreateProgram();
        GLES20.glAttachShader(id, vertex);
        GLES20.glAttachShader(id, fragment);
        GLES20.glLinkProgram(id);
        int[] status = new int[1];
        GLES20.glGetProgramiv(id, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetProgramInfoLog(id);
            GLES20.glDeleteProgram(id);
            throw new IllegalStateException("link failed: " + log);
        }
        program = id;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("compile failed: " + log);
        }
        return shader;
    }

    public void use() {
        GLES20.glUseProgram(program);
    }

    /**
     * The location of an attribute, or of a uniform when no attribute has that name.
     */
    public int getHandle(String name) {
        int handle = GLES20.glGetAttribLocation(program, name);
        if (handle == -1) {
            handle = GLES20.glGetUniformLocation(program, name);
        }
        return handle;
    }
}
