// Stand-in for the GPU device (OpenGL ES) that Robolectric lacks; see README.
package com.velvezo.sixpack.abs.photoeditor.shadows;

import android.opengl.GLSurfaceView;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Stand-in for the GPU render thread. Robolectric's SurfaceView never creates a surface, so the real
 * GLSurfaceView.GLThread waits forever and anything that waits for a frame (GPUImage's
 * getBitmapWithFilterApplied) blocks. This shadow drives the Renderer on one daemon "FakeGLThread"
 * per view: onSurfaceCreated once, onSurfaceChanged when the view size changes, onDrawFrame for each
 * requestRender(); queueEvent() runs on the same thread. GLES20 calls are Robolectric no-op stubs, so
 * nothing is really drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowFakeGLSurfaceView extends ShadowSurfaceView {
    @RealObject private GLSurfaceView realView;

    private GLSurfaceView.Renderer renderer;
    private ThreadPoolExecutor glThread;
    private int renderMode = GLSurfaceView.RENDERMODE_CONTINUOUSLY;
    private boolean surfaceCreated;
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;
    private volatile Throwable lastError;

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        // Daemon + idle timeout: never keeps the JVM alive and does not pile up across tests.
        glThread = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
            Thread t = new Thread(r, "FakeGLThread");
            t.setDaemon(true);
            return t;
        });
        glThread.allowCoreThreadTimeOut(true);
    }

    @Implementation
    protected void requestRender() {
        runOnGlThread(this::drawFrame);
    }

    @Implementation
    protected void queueEvent(Runnable r) {
        runOnGlThread(r);
    }

    @Implementation
    protected void setRenderMode(int renderMode) {
        // Only stored, unlike GLSurfaceView: RENDERMODE_CONTINUOUSLY draws nothing on its own
        // here, so frames come only from requestRender().
        this.renderMode = renderMode;
    }

    @Implementation
    protected int getRenderMode() {
        return renderMode;
    }

    @Implementation
    protected void onPause() {}

    @Implementation
    protected void onResume() {}

    /** Last exception thrown by the renderer on the fake GL thread, if any. */
    public Throwable getLastError() {
        return lastError;
    }

    private void runOnGlThread(Runnable r) {
        if (glThread == null) {
            return; // no renderer yet: the real GLSurfaceView would throw, GPUImage never does this
        }
        glThread.execute(() -> {
            try {
                r.run();
            } catch (Throwable t) {
                lastError = t;
                t.printStackTrace();
            }
        });
    }

    private void drawFrame() {
        if (!surfaceCreated) {
            renderer.onSurfaceCreated(null, null);
            surfaceCreated = true;
        }
        int w = Math.max(1, realView.getWidth());
        int h = Math.max(1, realView.getHeight());
        if (w != surfaceWidth || h != surfaceHeight) {
            renderer.onSurfaceChanged(null, w, h);
            surfaceWidth = w;
            surfaceHeight = h;
        }
        renderer.onDrawFrame(null);
    }
}
