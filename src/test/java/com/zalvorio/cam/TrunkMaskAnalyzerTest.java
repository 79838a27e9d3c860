package com.zalvorio.cam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.RectF;

import app.core.MaskBuffer;
import app.core.TrunkDetectionResult;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrunkMaskAnalyzerTest {

    /** A 100x100 mask with a trunk of cells x 40..59, rows 30..99, and a speck at the top left. */
    private static MaskBuffer mask() {
        float[] data = new float[100 * 100];
        for (int y = 30; y < 100; y++) {
            for (int x = 40; x < 60; x++) data[y * 100 + x] = 0.9f;
        }
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 4; x++) data[y * 100 + x] = 0.9f;
        }
        return new MaskBuffer(data, 100, 100);
    }

    @Test
    public void trunkEdgesComeOutInPhotoPixels() {
        // A 2000x1000 photo: each mask cell is 20 px wide, so the 20-cell trunk spans 800..1200.
        TrunkDetectionResult trunk = TrunkMaskAnalyzer.INSTANCE.selectBestTrunk(mask(), 2000, 1000, Collections.emptyList());
        assertNotNull(trunk);
        assertEquals(800f, trunk.leftX, 0.01f);
        assertEquals(1200f, trunk.rightX, 0.01f);
        // 15% of the blob height (700 px) above its bottom edge.
        assertEquals(895f, trunk.y, 0.01f);
        assertEquals(0.9f, trunk.confidence, 0.001f);
        assertEquals(new RectF(800f, 300f, 1200f, 1000f), trunk.trunkBounds);
    }

    @Test
    public void aTrunkAlreadyMeasuredIsNotFoundAgain() {
        List<RectF> measured = Collections.singletonList(new RectF(780f, 280f, 1220f, 1000f));
        assertNull(TrunkMaskAnalyzer.INSTANCE.selectBestTrunk(mask(), 2000, 1000, measured));
    }
}
