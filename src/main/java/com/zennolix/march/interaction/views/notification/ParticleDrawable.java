/*
 * Draws a swirl of up to MAX_PARTICLES textured quads with one GLES 2.0 shader pair, making one
 * draw call per particle. Each Particle keeps a distance from the centre (alpha) and an angle.
 * advance shrinks the distance and adds sway, and the particle takes a new random start once the
 * distance falls below 0.15. emitCount sets both how many particles are drawn and how fast they
 * move: it grows each frame while running and shrinks once the renderer reports STOPPING, until
 * drawing stops.
 */
package com.zennolix.march.interaction.views.notification;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 粒子效果的绘制类
 */
public class ParticleDrawable extends GlDrawable {

    private final ShaderProgram program = new ShaderProgram();
    // number of coordinates per vertex

    static final int COORDS_PER_VERTEX = 3;
    /**
     * A 0.05-unit square centred on the origin, scaled per particle in drawFrame. Its four
     * vertices drawn as a triangle fan make the two triangles of the quad.
     */
    static final float VERTICES[] = { // in clockwise order:
            -0.025f, 0.025f, 0.0f,   // top left
            0.025f, 0.025f, 0.0f,   // top right
            0.025f, -0.025f, 0.0f,   // bottom right
            -0.025f, -0.025f, 0.0f}; // bottom left

    // texture coordinates
    static final float TEX_COORDS[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f};

    /**
     * Twelve floats at three per vertex gives 4.
     */
    static final int VERTEX_COUNT = VERTICES.length / COORDS_PER_VERTEX;
    private static final int BYTES_PER_FLOAT = 4;
    private static final int[] EMPTY_TEXTURES = new int[]{};
    private static final int PARTICLE_GROUP = 5;

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;" +
                    "attribute vec4 a_position;" +
                    "attribute vec2 a_texCoord;" +
                    "varying vec2 v_texCoord;" +
                    "void main() {" +
                    "    v_texCoord = a_texCoord;" +
                    "    gl_Position = uMVPMatrix * a_position;" +
                    "}";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;" +
                    "uniform sampler2D u_texture;" +
                    "varying vec2 v_texCoord;" +
                    "uniform highp float u_time;" +
                    "void main() {" +
                    "    gl_FragColor = texture2D(u_texture, v_texCoord);" +
                    "}";
    private static final float TWO_PI = (float) Math.PI * 2.0f;


    private static final int MAX_PARTICLES = 20;
    private static final float HALF_PI = ((float) Math.PI) / 2;
    private final FloatBuffer vertexBuffer;
    private final FloatBuffer texCoordBuffer;
    private final Particle[] particles = new Particle[MAX_PARTICLES];
    /**
     * Starts at PARTICLE_GROUP (5), so the first frame draws about 5 particles. It is a float so
     * that fractional per-frame steps accumulate.
     */
    private float emitCount = PARTICLE_GROUP;


    protected ParticleDrawable(CleanerRenderer renderer) {
        super(renderer);

        // initialize vertex byte buffer for shape coordinates
        ByteBuffer bb = ByteBuffer.allocateDirect(
                // 每个浮点数占4个字节
                VERTICES.length * BYTES_PER_FLOAT);
        // glVertexAttribPointer reads client memory, which must be a direct buffer in native byte
        // order. The position is reset to 0 after put so GL reads from the first float.
        bb.order(ByteOrder.nativeOrder());
        vertexBuffer = bb.asFloatBuffer();
        vertexBuffer.put(VERTICES);
        ((Buffer) vertexBuffer).position(0);
        // initialize byte buffer for the draw coordinates
        ByteBuffer dlb = ByteBuffer.allocateDirect(
                TEX_COORDS.length * BYTES_PER_FLOAT);
        dlb.order(ByteOrder.nativeOrder());
        texCoordBuffer = dlb.asFloatBuffer();
        texCoordBuffer.put(TEX_COORDS);
        ((Buffer) texCoordBuffer).position(0);
        // A shader load failure is only printed, and construction continues.
        try {
            program.load(VERTEX_SHADER, FRAGMENT_SHADER);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // For an empty table, loadTextures returns false straight away without allocating
        // textureIds.
        loadEmptyTextures();
        float phi = 0.0f;



        // Base angles step by a quarter turn and wrap with the modulo (0, π/2, π, 3π/2, then round
        // again), so the 20 particles are spread five to each quarter of the circle.
        for (int i = 0; i < particles.length; i++) {
            particles[i] = new Particle(phi % TWO_PI);

            phi += HALF_PI;
        }

    }
    /**
     * Converts polar to Cartesian with x negated: r 0.5 at φ 0 gives (-0.5, 0, 0), and at φ π/2 it
     * gives (0, 0.5, 0).
     */
    private OffsetVector computeOffset(float r, float phi) {
        OffsetVector result = new OffsetVector();
        result.x = -r * (float) Math.cos(phi);
        result.y = r * (float) Math.sin(phi);
        result.z = 0.0f;
        return result;
    }
    private void loadEmptyTextures() {
        loadTextures(EMPTY_TEXTURES);
    }
    // draw the particles

    @Override
    public void drawFrame(float[] mvpMatrix) {
        // While running, emitCount rises 0.38 per frame, so from 5 it reaches the cap of 20 after
        // 40 frames ((20-5)/0.38 ≈ 39.5). While stopping it falls 0.25 per frame: from 20 it is
        // exactly 1 after 76 frames, and the 77th frame returns here before touching any GL state.
        if (isStopping()) {
            // if we are stopping, reduce the emit count, but still emit until
            // we have less than one
            emitCount -= 0.25f;
            if (emitCount < 1) {
                return;// 粒子已经结束了
            }
        }else{
            // increase the number of particles
            emitCount += 0.38f;
        }


        // Blending uses the texture's alpha. It is disabled again at the end so later drawables
        // see it off.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 使用着色器程序
        program.use();
        // setup the uniform matrix
        int mMVPMatrixHandle = program.getHandle("uMVPMatrix");
        int a_PositionHandle = program.getHandle("a_position");
        int a_TextureHandle = program.getHandle("a_texCoord");

        // Enable a handle to the triangle vertices
        GLES20.glEnableVertexAttribArray(a_PositionHandle);
        // Set the vertex positions
        GLES20.glVertexAttribPointer(a_PositionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        // Enable a handle to the texture coords
        GLES20.glEnableVertexAttribArray(a_TextureHandle);
        GLES20.glVertexAttribPointer(a_TextureHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        float[] mymat = new float[16];
        float[] tempMat = new float[16];
        // 最多显示20个粒子
        emitCount = emitCount > MAX_PARTICLES ? MAX_PARTICLES : emitCount;
        // emitCount was capped at MAX_PARTICLES just above, so the index stays inside particles;
        // truncation draws 7 particles for 7.9. Particles past that count are neither advanced nor
        // drawn, and they resume from where they stopped when emitCount grows again.
        for (int i = 0; i < (int) emitCount; i++) {
            particles[i].advance();

            // The finished matrix applies to each vertex right to left: rotate, then scale (z
            // squashed to 0), then translate by the orbit offset, then the MVP matrix.
            Matrix.setIdentityM(mymat, 0);
            Matrix.scaleM(mymat, 0, particles[i].scaleX, particles[i].scaleY, 0);

            // 设置粒子的旋转，需要乘以一个随机数
            particles[i].rotation += Math.random();
            Matrix.setIdentityM(tempMat, 0);
            // setRotateM takes degrees. rotation grows by a random 0..1 degree per frame and the
            // axis is drawn anew each frame, so the quad tumbles unevenly.
            Matrix.setRotateM(tempMat, 0, particles[i].rotation,
                    (float) Math.random(), (float) Math.random(),(float) Math.random());
            // Rotate around a random axis so the pieces look randomly oriented
            Matrix.multiplyMM(mymat, 0, mymat, 0, tempMat, 0);

            // The particle's alpha is used as the orbit radius, not as opacity.
            OffsetVector offset = computeOffset(particles[i].getAlpha(), particles[i].getOffsetAngle());

            // 映射到指定位置
            Matrix.setIdentityM(tempMat, 0);
            Matrix.translateM(tempMat, 0, offset.x, offset.y, offset.z);
            // model + translate to current location
            Matrix.multiplyMM(mymat, 0, tempMat, 0, mymat, 0);
            // add in model view projection
            Matrix.multiplyMM(mymat, 0, mvpMatrix, 0, mymat, 0);
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mymat, 0);
            // Set the active texture unit to texture unit 0.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            // Bind the texture to this unit.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);
            // One draw call per particle, with that particle's matrix uploaded just before it.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_FAN, 0, VERTEX_COUNT);
        }
        GLES20.glDisableVertexAttribArray(a_PositionHandle);
        GLES20.glDisableVertexAttribArray(a_TextureHandle);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    @Override
    public boolean updateState() {
        return false;
    }

    private class Particle {
        final float baseAngle;
        float angleOffset;
        float scaleX; // 粒子自身的大小
        float scaleY; // 粒子自身的大小
        float alpha; // 粒子距离中心点的距离
        // the rate at which the particle moves towards the center
        float fadeSpeed;
        float swaySpeed; // 飘动的速度
        float swayPhase; // 飘动的相位

        float lifetime;
        float spawnDelay;

        float rotation;// 旋转角度

        float drift;

        Particle(float baseAngle) {
            this.baseAngle = baseAngle;
            reset();
        }

        float getAlpha() {
            return alpha;
        }

        /**
         * Adds the fixed start angle to the sway phase wrapped to one turn, then negates the sum
         * for computeOffset. For example, angleOffset 1 and swayPhase 7 give -(1 + 0.717) ≈
         * -1.717.
         */
        float getOffsetAngle() {
            return -(angleOffset + (swayPhase % TWO_PI));
        }

        /**
         * Picks a fresh random start: scale 0.2..1.2 on each axis, radius (alpha) 0.25..0.75, fall
         * speed 0.01..0.02, sway speed 0..0.25, sway phase 0..100, and an angle within a quarter
         * turn past baseAngle. rotation is not reset and keeps accumulating.
         */
        void reset() {

            this.scaleX = 0.2f + (float) Math.random();
            this.scaleY = 0.2f + (float) Math.random();
            this.spawnDelay = (float) Math.random() * 5;
            this.fadeSpeed = (.01f + (.01f * (float) Math.random())); //数字越小越慢
            this.swaySpeed =  ((float) Math.random()*.25f);
            this.lifetime = 10;
            this.swayPhase = 100 * (float) Math.random();
            this.angleOffset =  (HALF_PI * (float) Math.random()) + baseAngle;

            this.alpha = .25f + ((float) Math.random() * 0.5f);
        }

        /**
         * Both steps scale with emitCount / MAX_PARTICLES, so motion speeds up as more particles
         * appear. At the full 20 with fadeSpeed 0.01, a radius of 0.75 drops to 0.15 after about
         * 60 frames ((0.75-0.15)/0.01).
         */
        void advance() {
                float percentage = emitCount / MAX_PARTICLES; //数字越大越快

                swayPhase += (swaySpeed * percentage);
                alpha -= fadeSpeed * percentage;
                if (alpha < .15f) {
                    reset();

                }
        }
    }


}
