package com.zennolix.march.interaction.views.notification;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer of the cleaning animation: particles run from start() until every notification has been
 * counted off (one per CLEAN_STEP_MS), then it reports stopped and the view finishes it.
 */
public class CleanerRenderer implements GLSurfaceView.Renderer {

    public enum RenderState {
        INVALID, READY, RUNNING, STOPPING, FINISHED
    }

    private static final long CLEAN_STEP_MS = 150;

    private final NotificationCleaner view;
    private final float[] projection = new float[16];
    private final float[] viewMatrix = new float[16];
    private final float[] mvp = new float[16];
    private volatile RenderState state = RenderState.INVALID;
    private final ArrayList<String> notifications = new ArrayList<>();
    private ParticleDrawable particles;
    private CleanerListener listener;
    private long startTime;
    private long cleaned;
    private float touchX;
    private float touchY;

    public CleanerRenderer(NotificationCleaner view) {
        this.view = view;
    }

    public Context getContext() {
        return view.getContext();
    }

    public int getRendererState() {
        return state.ordinal();
    }

    public RenderState getState() {
        return state;
    }

    public synchronized void setNotifications(ArrayList<String> names) {
        notifications.clear();
        notifications.addAll(names);
    }

    public synchronized void reset() {
        listener = null;
        cleaned = 0;
        state = RenderState.READY;
    }

    public void finish() {
        state = RenderState.FINISHED;
    }

    public void touchAt(float x, float y) {
        touchX = x;
        touchY = y;
    }

    public synchronized void start(CleanerListener listener, long clickTime) {
        this.listener = listener;
        this.startTime = clickTime > 0 ? clickTime : System.currentTimeMillis();
        this.cleaned = 0;
        state = RenderState.RUNNING;
        listener.onStarted();
    }

    public synchronized void stop() {
        if (state == RenderState.RUNNING) {
            state = RenderState.STOPPING;
            if (listener != null) {
                listener.onStopped();
            }
            view.dispatchFinished();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        particles = new ParticleDrawable(this);
        if (state == RenderState.INVALID) {
            state = RenderState.READY;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = height == 0 ? 1f : (float) width / height;
        Matrix.frustumM(projection, 0, -ratio, ratio, -1, 1, 3, 7);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, -3, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
        Matrix.multiplyMM(mvp, 0, projection, 0, viewMatrix, 0);
        if (particles != null && state != RenderState.FINISHED) {
            long now = System.currentTimeMillis();
            particles.setFrameTime(now);
            particles.updateState();
            particles.draw(mvp);
        }
        advance();
    }

    private synchronized void advance() {
        if (state != RenderState.RUNNING || listener == null) {
            return;
        }
        long due = Math.min(notifications.size(), (System.currentTimeMillis() - startTime) / CLEAN_STEP_MS);
        if (due > cleaned) {
            cleaned = due;
            listener.onUpdated();
            listener.onProgress(cleaned, notifications.size());
        }
        if (cleaned >= notifications.size()) {
            stop();
        }
    }
}
