/*
 * A transparent GLSurfaceView drawn on top of its window that hosts CleanerRenderer and relays the
 * renderer's lifecycle to one CleanerListener. start stores the caller's listener and hands the
 * renderer an inner listener whose callbacks are re-posted to the UI thread. There the running
 * flag and render mode are switched: continuous from onStarted, and on demand and hidden from
 * onStopped. reset drops the listener so callbacks already queued become no-ops.
 */
package com.zennolix.march.interaction.views.notification;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * An OpenGL view that plays the notification cleaning animation.
 */
public class NotificationCleaner extends GLSurfaceView {

    private CleanerListener listener;
    private CleanerRenderer renderer;
    /**
     * Set true on the UI thread when the renderer reports onStarted and false after onStopped.
     * start does not set it.
     */
    private boolean running;

    public NotificationCleaner(Context context) {
        super(context);
        init();
    }

    private void init() {
        // GLSurfaceView requires the client version and config chooser to be set before
        // setRenderer, and setRenderMode only after it, hence this order.
        setEGLContextClientVersion(2);
        running = false;
        // Requests 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0); // get a transparent surface

        // set the renderer and let it run continuously.
        setZOrderOnTop(true);
        // Together with setZOrderOnTop, the translucent format lets transparent pixels show what
        // lies beneath the view.
        getHolder().setFormat(PixelFormat.TRANSLUCENT); // set format for see through view.
        renderer = new CleanerRenderer(this);
        setRenderer(renderer);
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public NotificationCleaner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setNotifications(ArrayList<String> apkNames) {
        // An empty list is ignored, leaving the renderer's previous notifications in place; a null
        // list throws.
        if (apkNames.size() > 0) {
            renderer.setNotifications(apkNames);
        }
    }

    /**
     * The listener is cleared first, so any callback still queued by post finds it null and does
     * nothing.
     */
    public void reset() {
        listener = null;
        renderer.reset();
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    // notifies the renderer and the listener on the UI thread
    public void dispatchFinished() {
        // post runs the block on the UI thread, so this method can be called from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                if (renderer != null) {
                    renderer.finish();
                }
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {


        // Consumes every touch so events do not reach views below; touches reach the renderer only
        // through touchAt.
        return true;
    }

    // passes the touch point to the renderer
    public void touchAt(float x, float y) {
        renderer.touchAt(x, y);
    }

    // starts the cleaning animation
    public void start(CleanerListener listener, long clickTime) {
        this.listener = listener;
        // The caller's listener is wrapped rather than passed on, so each renderer callback is
        // re-posted to the UI thread and checked against the current listener, which reset may
        // have cleared.
        renderer.start(new CleanerListener() {
            @Override
            public void onStarted() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationCleaner.this.listener != null) {
                            NotificationCleaner.this.listener.onStarted();
                        }
                        running = true;
                        setRenderMode(RENDERMODE_CONTINUOUSLY);
                    }
                });
            }

            @Override
            public void onUpdated() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationCleaner.this.listener != null) {
                            NotificationCleaner.this.listener.onUpdated();
                        }
                    }
                });
            }

            @Override
            public void onProgress(final long apkCount, final long apkSizeCount) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (NotificationCleaner.this.listener != null) {
                            NotificationCleaner.this.listener.onProgress(apkCount, apkSizeCount);
                        }
                    }
                });
            }

            @Override
            public void onStopped() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Rendering goes on demand and the view is hidden before the listener is
                        // told, so the listener sees the view already stopped.
                        setRenderMode(RENDERMODE_WHEN_DIRTY);
                        setVisibility(INVISIBLE);
                        if (NotificationCleaner.this.listener != null) {
                            NotificationCleaner.this.listener.onStopped();
                        }
                        running = false;
                    }
                });
            }


            // Empty: finishing is reported through dispatchFinished instead.
            @Override
            public void onFinished() {
            }
        }, clickTime);
        // The view becomes visible as soon as renderer.start returns, before onStarted has been
        // posted.
        setVisibility(VISIBLE);
    }


    public void stopAnimation() {

        if (renderer != null) {
            renderer.stop();
        }
    }


}
