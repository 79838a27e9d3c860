package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;

import android.widget.RadioGroup;
import android.widget.SeekBar;

import app.core.WatermarkOptions;
import app.core.WatermarkPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Camera settings are written to camera_prefs on save only, and a new screen reads them back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraSettingsTest {

    private CameraSettingsActivity open() {
        return Robolectric.buildActivity(CameraSettingsActivity.class).setup().get();
    }

    private void change(CameraSettingsActivity screen) {
        ((RadioGroup) screen.findViewById(R.id.watermarkPositionGroup)).check(R.id.posTopRight);
        ((SeekBar) screen.findViewById(R.id.bgAlphaSeekBar)).setProgress(90);
    }

    @Test
    public void savedSettingPersistsIntoNextScreen() {
        CameraSettingsActivity screen = open();
        change(screen);
        screen.findViewById(R.id.saveButton).performClick();

        CameraSettingsActivity again = open();
        assertEquals(WatermarkPosition.TOP_RIGHT, WatermarkOptions.loadPosition(again));
        assertEquals(R.id.posTopRight, ((RadioGroup) again.findViewById(R.id.watermarkPositionGroup)).getCheckedRadioButtonId());
        assertEquals(90, ((SeekBar) again.findViewById(R.id.bgAlphaSeekBar)).getProgress());
        assertEquals(90, again.getSharedPreferences("camera_prefs", 0).getInt("watermark_bg_alpha", 0));
    }

    @Test
    public void cancelLeavesStoredSettings() {
        CameraSettingsActivity screen = open();
        change(screen);
        screen.findViewById(R.id.cancelButton).performClick();
        assertEquals(160, screen.getSharedPreferences("camera_prefs", 0).getInt("watermark_bg_alpha", 160));
        assertEquals(R.id.posBottomLeft, ((RadioGroup) open().findViewById(R.id.watermarkPositionGroup)).getCheckedRadioButtonId());
    }
}
