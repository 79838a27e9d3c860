/*
 * Wraps the platform camera service so that, on Android API 28 only, a plain RuntimeException
 * raised from the shutter-sound setup frame becomes a CameraAccessCompatException, while other
 * failures pass through unchanged. Both getCameraCharacteristics and openCamera run their call in
 * a try block and consult isShutterSoundError before rethrowing. The availability-callback methods
 * forward straight to the CameraManager held in the inherited cameraManager field.
 */
package app.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class CameraManagerApi28 extends CameraManagerBase {
    // On API 28 a plain RuntimeException from _enableShutterSound means the camera is unavailable
    public static boolean isShutterSoundError(RuntimeException e) {
        StackTraceElement[] stackTrace;
        String methodName;
        // The class test uses equals, so subclasses of RuntimeException never match. The
        // assignments inside the condition run only after the earlier checks pass, and only the
        // top stack frame is inspected.
        if (Build.VERSION.SDK_INT == 28 && e.getClass().equals(RuntimeException.class) && (stackTrace = e.getStackTrace()) != null && stackTrace.length > 0 && (methodName = stackTrace[0].getMethodName()) != null && methodName.equals("_enableShutterSound")) {
            return true;
        }
        return false;
    }

    public CameraManagerApi28(Context context, CameraManagerBase cameraManagerBase) {
        super(context, cameraManagerBase);
    }

    @Override // app.core.CameraManagerBase
    public CameraCharacteristics getCameraCharacteristics(String str) throws CameraAccessCompatException {
        try {
            // Goes through the base-class implementation, unlike openCamera, which calls the
            // platform manager directly.
            return super.getCameraCharacteristics(str);
        } catch (RuntimeException e) {
            if (isShutterSoundError(e)) {
                throw new CameraAccessCompatException(e);
            }
            throw e;
        }
    }

    @Override // app.core.CameraManagerBase
    public void openCamera(String str, CameraExecutor cameraExecutor, CameraDevice.StateCallback stateCallback) throws CameraAccessCompatException {
        try {
            ((CameraManager) this.cameraManager).openCamera(str, cameraExecutor, stateCallback);
        } catch (CameraAccessException e) {
            throw new CameraAccessCompatException(e);
        } catch (IllegalArgumentException | SecurityException e) {
            throw e;
        } catch (RuntimeException e2) {
            if (isShutterSoundError(e2)) {
                throw new CameraAccessCompatException(e2);
            }
            throw e2;
        }
    }

    @Override // app.core.CameraManagerBase
    public final void registerAvailabilityCallback(CameraExecutor cameraExecutor, AvailabilityCallbackAdapter availabilityCallbackAdapter) {
        ((CameraManager) this.cameraManager).registerAvailabilityCallback(cameraExecutor, availabilityCallbackAdapter);
    }

    @Override // app.core.CameraManagerBase
    public final void unregisterAvailabilityCallback(CameraManager.AvailabilityCallback availabilityCallback) {
        ((CameraManager) this.cameraManager).unregisterAvailabilityCallback(availabilityCallback);
    }
}
