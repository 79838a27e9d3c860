/*
 * Keeps a camera2 OutputConfiguration inside an OutputConfigKey handle, unwraps it for getHandle
 * and forwards the physical camera id to it.
 */
package app.core;

import android.hardware.camera2.params.OutputConfiguration;

public class OutputConfigWrapper extends OutputConfigBase {
    public OutputConfigWrapper(Object outputConfig) {
        super(outputConfig);
    }

    @Override
    public Object getHandle() {
        Object handle = this.handle;
        // Throws through Checks.checkArgument unless the handle is an OutputConfigKey.
        Checks.checkArgument(handle instanceof OutputConfigKey);
        return ((OutputConfigKey) handle).config;
    }

    @Override
    public final String getLogicalId() {
        return null;
    }

    @Override
    public void setTimestamp(long timestamp) {
        ((OutputConfigKey) handle).version = timestamp;
    }

    @Override
    public final void setPhysicalCameraId2(String physicalCameraId) {
        ((OutputConfiguration) getHandle()).setPhysicalCameraId(physicalCameraId);
    }

}
