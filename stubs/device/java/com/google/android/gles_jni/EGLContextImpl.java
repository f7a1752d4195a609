// Stand-in for the device's EGL driver: a context handle with no GL behind it (the GPU is device.Gpu).
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    final long handle;

    public EGLContextImpl(long handle) {
        this.handle = handle;
    }

    @Override
    public GL getGL() {
        // Gives null in this stub, unlike the Android class, whose getGL returns a GL object.
        return null;
    }
}
