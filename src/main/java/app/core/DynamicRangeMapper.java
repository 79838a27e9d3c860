/*
 * Two lookup tables are filled once at class load. The reverse table then picks, for a requested
 * DynamicRange, the first camera2 profile bit that the device reports as supported.
 */
package app.core;

import android.hardware.camera2.params.DynamicRangeProfiles;

import androidx.camera.core.DynamicRange;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Maps between camera2 DynamicRangeProfiles bits and DynamicRange values. Several bits map to
 * each Dolby Vision spec, and every other spec has exactly one.
 */
public abstract class DynamicRangeMapper {
    /**
     * Keys are boxed Long bits, each a single power of two.
     */
    public static final HashMap bitToProfile = new HashMap<>();
    /**
     * Values are lists of bits in the order findSupportedProfile tries them.
     */
    public static final HashMap profileToBits = new HashMap<>();

    static {
        Long bit = 1L;
        DynamicRange val = DynamicRange.SDR;
        bitToProfile.put(bit, val);
        profileToBits.put(val, Collections.singletonList(bit));

        bit = 2L;
        val = DynamicRange.HLG_10_BIT;
        bitToProfile.put(bit, val);
        profileToBits.put(val, Collections.singletonList(bit));

        bit = 4L;
        val = DynamicRange.HDR10_10_BIT;
        bitToProfile.put(bit, val);
        profileToBits.put(val, Collections.singletonList(bit));

        bit = 8L;
        val = DynamicRange.HDR10_PLUS_10_BIT;
        bitToProfile.put(bit, val);
        profileToBits.put(val, Collections.singletonList(bit));

        // This list order (64, 128, 16, 32) is the preference order used when more than one Dolby
        // Vision bit is supported.
        List<Long> bits = Arrays.asList(new Long[]{64L, 128L, 16L, 32L});
        for (Long individualBit : bits) {
            bitToProfile.put(individualBit, DynamicRange.DOLBY_VISION_10_BIT);
        }

        profileToBits.put(DynamicRange.DOLBY_VISION_10_BIT, bits);

        List<Long> bits2 = Arrays.asList(new Long[]{1024L, 2048L, 256L, 512L});

        for (Long individualBit : bits2) {
            bitToProfile.put(individualBit, DynamicRange.DOLBY_VISION_8_BIT);
        }

        profileToBits.put(DynamicRange.DOLBY_VISION_8_BIT, bits2);
    }

    /**
     * Returns null for a DynamicRange with no entry, or when none of its bits is in the supported
     * set. Example: for DOLBY_VISION_10_BIT with supported bits {16, 32}, 64 and 128 are skipped
     * and 16 is returned.
     */
    public static Long findSupportedProfile(DynamicRange profile, DynamicRangeProfiles supportedProfiles) {
        List bits = (List) profileToBits.get(profile);
        if (bits == null) {
            return null;
        }

        // contains compares boxed Long values, so it matches the bits stored above by value.
        Set supported = supportedProfiles.getSupportedProfiles();
        Iterator it = bits.iterator();

        Long bit;
        do {
            if (!it.hasNext()) {
                return null;
            }
            bit = (Long) it.next();
        } while (!supported.contains(bit));

        return bit;
    }
}
