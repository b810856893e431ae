package com.zennolix.march.interaction.views.notification;

import android.content.Context;
import android.opengl.GLES20;

abstract public class GlDrawable {

    private Object lock = new Object();
    public static final int STATE_ACTIVE = 1;
    public static final int STATE_DONE = 2;
    public static final int STATE_HALTED = 3;

    protected final CleanerRenderer renderer;
    private final Context context;
    protected int[] textureIds; // ids of GL textures


    protected GlDrawable(CleanerRenderer renderer) {
        super();
        this.renderer = renderer;
        this.context = renderer.getContext();
        this.lastRenderTime = 0;
    }

    // indicates whether the animation is ready
    public final boolean isReady() {
        // False until loadTextures has allocated textureIds.
        return textureIds != null && shouldDraw();
    }

    // deletes any potential textures from memory
    protected void deleteTextures() {
        int[] textures = getValidTextures();
        if (textures != null) {
            GLES20.glDeleteTextures(textures.length, textures, 0);
        }
    }

    // perform a drawing of the frame
    public final void draw(float[] mvpMatrix) {
        // Frames are skipped once the renderer state is FINISHED.
        if (!isFinished()) {
            drawFrame(mvpMatrix);
        }
    }

    // abstract method to do real draw frame
    public abstract void drawFrame(float[] mvpMatrix);

    // accessor for the context
    public final Context getContext() {
        return context;
    }

    protected int getRendererState() {
        return renderer.getRendererState();
    }

    protected CleanerRenderer.RenderState getState() {
        if (renderer != null) {
            return renderer.getState();
        }
        // Falls back to INVALID, so isFinished and isStopping both report false.
        return CleanerRenderer.RenderState.INVALID;
    }

    // returns an array of valid textures for this drawable
    protected int[] getValidTextures() {
        int[] result = null;
        if (textureIds != null && textureIds.length > 0) {
            int[] temp = new int[textureIds.length];
            int count = 0;
            for (int i : textureIds) {
                if (i != 0) {
                    temp[count++] = i;
                }
            }
            int[] stripped = new int[count];
            for (int i = 0; i < count; i++) {
                stripped[i] = temp[i];
            }
            if (count > 0) {
                result = stripped;
            }
        }
        return result;
    }

    // returns true if the cleaner has finished
    protected boolean isFinished() {
        return getState() == CleanerRenderer.RenderState.FINISHED;
    }

    // returns true if the cleaner is stopping
    protected boolean isStopping() {
        return getState() == CleanerRenderer.RenderState.STOPPING;
    }

    // load textures from a list into an array of textures
    protected boolean loadTextures(int[] textureMap) {
        // A null or empty map returns false and leaves textureIds untouched. Otherwise the array
        // is reused when the length matches and replaced when it does not.
        if (textureMap != null && textureMap.length > 0) {
            if (textureIds == null || textureIds.length != textureMap.length) {
                textureIds = new int[textureMap.length];
            }
            return TextureUtils.loadTextures(getContext(), textureMap, textureIds);
        }
        return false;
    }

    /**
     * Clears the paused flag and updates the state
     */
    public final void restart() {
        // paused is cleared before updateState runs, so the update sees the unpaused state.
        paused = false;
        updateState();
    }

    /**
     * Determine if we should draw
     *
     * @return true - if we want to draw the animation frame, false otherwise
     */
    public boolean shouldDraw() {
        return true;
    }

    // updates the state and returns true to continue rendering.
    public abstract boolean updateState();

    long lastRenderTime;
    public void setFrameTime(long renderTime) {
        lastRenderTime = renderTime;
    }

    boolean paused = false;

}
