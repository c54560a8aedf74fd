// Stand-in for the GPU device (OpenGL ES) that Robolectric lacks; see README.
package com.velvezo.sixpack.abs.photoeditor.shadows;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for GPUImage's off-screen EGL pbuffer. The real PixelBuffer calls
 * javax.microedition.khronos.egl.EGLContext.getEGL(); Robolectric never loads javax.* classes in its
 * sandbox, so that class comes un-instrumented from android-all on the test classpath and dies with
 * UnsatisfiedLinkError in EGLImpl._nativeClassInit (a shadow for EGLImpl cannot help). This keeps the
 * renderer call sequence of the real class (created+changed on setRenderer, two frames per
 * getBitmap/destroy) on the calling thread and returns a blank ARGB_8888 bitmap of the requested size
 * where the device would glReadPixels the result.
 */
@Implements(className = "jp.co.cyberagent.android.gpuimage.PixelBuffer", isInAndroidSdk = false)
public class ShadowFakePixelBuffer {
    private int width;
    private int height;
    private GLSurfaceView.Renderer renderer;

    @Implementation
    protected void __constructor__(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Implementation
    protected void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, width, height);
    }

    @Implementation
    protected Bitmap getBitmap() {
        if (renderer == null) {
            return null;
        }
        renderer.onDrawFrame(null);
        renderer.onDrawFrame(null);
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Implementation
    protected void destroy() {
        // Only the two frames run here; the real destroy() also releases the EGL surface and
        // context.
        if (renderer != null) {
            renderer.onDrawFrame(null);
            renderer.onDrawFrame(null);
        }
    }
}
