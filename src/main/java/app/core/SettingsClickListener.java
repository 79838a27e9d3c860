/*
 * Click handler for CameraSettingsActivity buttons. Mode 1 saves the activity's current watermark
 * and guide choices into the "camera_prefs" preferences and then closes the screen; every other
 * mode closes it without saving.
 */
package app.core;

import android.view.View;

import com.zalvorio.cam.CameraSettingsActivity;

import java.util.ArrayList;

public final class SettingsClickListener implements View.OnClickListener {
    public final int mode;
    public final CameraSettingsActivity activity;

    public SettingsClickListener(CameraSettingsActivity cameraSettingsActivity, int i) {
        this.mode = i;
        this.activity = cameraSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        int i;
        int i2;
        int i3;
        int i4;
        CameraSettingsActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                i4 = CameraSettingsActivity.DEFAULT_INDEX;
                activity.finish();
                return;
            case 1:
                i = CameraSettingsActivity.DEFAULT_INDEX;
                activity.getClass();
                ArrayList options = WatermarkPrefs.options;
                WatermarkPosition position = activity.watermarkPosition;
                // Each enum choice must be non-null and is stored by its constant name, so the
                // stored text changes if a constant is renamed.
                NullChecks.checkNotNullParameter(position, "position");
                // Each setting gets its own edit and apply, so the writes are queued one at a time
                // and run asynchronously instead of as a single commit.
                activity.getSharedPreferences("camera_prefs", 0).edit().putString("watermark_position", position.name()).apply();
                WatermarkSize size = activity.watermarkSize;
                NullChecks.checkNotNullParameter(size, "size");
                activity.getSharedPreferences("camera_prefs", 0).edit().putString("watermark_size", size.name()).apply();
                WatermarkColor colorOption = activity.watermarkColor;
                NullChecks.checkNotNullParameter(colorOption, "color");
                activity.getSharedPreferences("camera_prefs", 0).edit().putString("watermark_color", colorOption.name()).apply();
                BackgroundStyle mode = activity.backgroundStyle;
                NullChecks.checkNotNullParameter(mode, "mode");
                activity.getSharedPreferences("camera_prefs", 0).edit().putString("watermark_bg_mode", mode.name()).apply();
                i2 = activity.backgroundColor;
                activity.getSharedPreferences("camera_prefs", 0).edit().putInt("watermark_bg_color", i2).apply();
                i3 = activity.backgroundAlpha;
                // Alpha goes through RangeUtils.clamp with bounds 0 and 255 before it is stored.
                activity.getSharedPreferences("camera_prefs", 0).edit().putInt("watermark_bg_alpha", RangeUtils.clamp(i3, 0, 255)).apply();
                activity.getSharedPreferences("camera_prefs", 0).edit().putBoolean("show_diameter_base_guide", activity.showDiameterGuide).apply();
                // finish runs only after every apply call has been issued.
                activity.finish();
                return;
            default:
                i2 = CameraSettingsActivity.DEFAULT_INDEX;
                activity.finish();
                return;
        }
    }
}
