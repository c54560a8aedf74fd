// Stand-in for the GPU device (OpenGL ES) that Robolectric lacks; see README.
package com.velvezo.sixpack.abs.photoeditor.shadows;

import android.app.ActivityManager;
import android.content.pm.ConfigurationInfo;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * Robolectric reports reqGlEsVersion = 0 (a blank ConfigurationInfo), so GPUImage's constructor
 * throws "OpenGL ES 2.0 is not supported on this phone.". Report an OpenGL ES 2.0 device instead.
 */
@Implements(ActivityManager.class)
public class ShadowGlesActivityManager extends ShadowActivityManager {
    @Implementation
    @Override
    protected ConfigurationInfo getDeviceConfigurationInfo() {
        ConfigurationInfo info = new ConfigurationInfo(super.getDeviceConfigurationInfo());
        if (info.reqGlEsVersion == 0) {
            info.reqGlEsVersion = 0x20000;
        }
        return info;
    }
}
