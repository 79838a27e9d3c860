/*
 * Runs TrunkLocator on a synthetic photo under Robolectric: a dark 400x300 bitmap crossed by a
 * light vertical band. It checks three results: the edges of the located trunk, its width in
 * centimetres through the calibration profile's cm-per-pixel, and the strategy name in the debug
 * info.
 */
package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import app.core.CalibrationProfile;
import app.core.DebugInfo;
import app.core.GridConfig;
import app.core.TrunkDetectionResult;
import app.core.TrunkLocator;

import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrunkLocatorTest {

    /** A dark 400x300 photo with a light trunk 100 px wide, x 150..249. */
    private static Bitmap photo() {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 40, 40));
        for (int y = 0; y < 300; y++) {
            // The band fills columns 150 to 249, so its right edge is expected at 250, one past
            // the last light column.
            for (int x = 150; x < 250; x++) bitmap.setPixel(x, y, Color.rgb(200, 190, 180));
        }
        return bitmap;
    }

    @Test
    public void aTrunkOnThePhotoMeasuresThroughTheProfile() {
        // 50 cm spanned 200 px on the reference photo: 0.25 cm per pixel.
        CalibrationProfile profile = new CalibrationProfile("p", "Field", 1.5f, 50f, 200f, 0.25f, 4f, 400, 300, "test", 1L, 1L);
        GridConfig grid = new GridConfig(200f, 150f, 120f, false);
        // The photo is passed together with the same 400 by 300 size it has, so the expected edges
        // are plain bitmap columns.
        Pair<TrunkDetectionResult, DebugInfo> found = TrunkLocator.locateTrunk(null, 0, 0, photo(), grid, 400, 300, 1f,
                System.currentTimeMillis() + 5_000L, profile.cmPerPixel);
        TrunkDetectionResult trunk = found.getFirst();
        assertNotNull(trunk);
        assertEquals(150f, trunk.leftX, 0.01f);
        assertEquals(250f, trunk.rightX, 0.01f);
        // Worked: the edges 150 and 250 are 100 px apart, and at 0.25 cm per pixel that gives 25
        // cm.
        assertEquals(25f, found.getSecond().getTrunkWidthCm(), 0.01f);
        assertEquals("large_trunk_fallback", found.getSecond().getStrategy());
    }
}
