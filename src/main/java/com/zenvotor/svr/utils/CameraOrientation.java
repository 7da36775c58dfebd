package com.zenvotor.svr.utils;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Orientation arithmetic for the legacy camera. All values are degrees: 0, 90, 180 or 270.
 */
public class CameraOrientation {

    public static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * The rotation to apply to the camera's frames so they stand upright on this display. A
     * front camera turns with the display, a back camera against it. For example, a back sensor
     * at 90 on a display at 0 gives 90; a front sensor at 270 on a display at 90 gives 0.
     */
    public static int computeOrientation(int sensorOrientation, int displayRotation, boolean frontFacing) {
        if (frontFacing) {
            return (sensorOrientation + displayRotation) % 360;
        }
        return (sensorOrientation - displayRotation + 360) % 360;
    }

    /**
     * A front camera's preview is mirrored, which swaps 90 and 270. That changes the display
     * orientation only when it is 90 or 270, that is, for the upright display rotations 0 and
     * 180 with a sensor mounted at 90 or 270.
     */
    public static boolean requiresMirror(int displayRotation) {
        return displayRotation == 0 || displayRotation == 180;
    }

    public static int mirrorOrientation(int orientation) {
        return (360 - orientation) % 360;
    }
}
