/*
 * Relays seek bar movement to the camera settings activity. Each progress change stores the new
 * position as the background alpha, then refreshes the alpha label and redraws the watermark view.
 * Touch start and touch stop do nothing.
 */
package app.core;

import android.widget.SeekBar;

import com.zalvorio.cam.CameraSettingsActivity;

public final class CameraSettingsSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final CameraSettingsActivity activity;

    public CameraSettingsSeekListener(CameraSettingsActivity cameraSettingsActivity) {
        this.activity = cameraSettingsActivity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int i, boolean z) {
        CameraSettingsActivity settingsActivity = this.activity;
        settingsActivity.backgroundAlpha = i;
        settingsActivity.updateAlphaLabel();
        this.activity.updateWatermarkView();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
