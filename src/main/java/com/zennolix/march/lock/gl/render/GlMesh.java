/*
 * Holds a triangle mesh in direct float buffers and draws it with OpenGL ES 2.0. The constructor
 * copies positions (three floats per vertex) and texture coordinates (two per vertex) into
 * native-order buffers. draw then clears the frame, binds both buffers to the shader attributes
 * a_Position and a_TexCoordinate, and issues one triangle-list draw.
 */
package com.zennolix.march.lock.gl.render;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class GlMesh implements Renderable {
    int program;
    FloatBuffer positions;
    FloatBuffer texCoords;
    int vertexCount;

    public GlMesh(int program, float[] positions, float[] texCoords) {
        this.program = program;
        this.positions = toFloatBuffer(positions);
        this.texCoords = toFloatBuffer(texCoords);
        // This divides the parameter array, not the buffer field: 18 floats give 6 vertices, which
        // draw renders as 2 triangles.
        this.vertexCount = positions.length / 3;
    }

    private FloatBuffer toFloatBuffer(float[] a) {
        // GL reads these buffers outside the Java heap, so they must be direct and in native byte
        // order, at 4 bytes per float.
        FloatBuffer buffer = ByteBuffer.allocateDirect(a.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        buffer.put(a);
        buffer.position(0);
        return buffer;
    }

    @Override
    public void reset() {
        // clear moves the position back to zero without erasing data, so the next draw reads both
        // arrays from the start again.
        positions.clear();
        texCoords.clear();
    }

    @Override
    public void draw() {
        if (this.program <= 0) return;

        GLES20.glClearColor(0, 0, 0, 0);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Locations are looked up by name on every call, and draw never calls glUseProgram, so the
        // program must already be current on the GL thread.
        int pos = GLES20.glGetAttribLocation(this.program, "a_Position");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(
                pos, 3, GLES20.GL_FLOAT,
                false, 0, this.positions);

        int coord = GLES20.glGetAttribLocation(this.program, "a_TexCoordinate");
        GLES20.glEnableVertexAttribArray(coord);
        GLES20.glVertexAttribPointer(
                coord, 2, GLES20.GL_FLOAT,
                false, 0, this.texCoords);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, this.vertexCount);
    }
}
