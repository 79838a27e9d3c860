package com.zalvorio.cam;

import android.content.Context;

import app.core.TileMath;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test-only shadow of the integrity check: it stands for a check that the signed release copy has
 * already passed, so tests begin behind it. Main code keeps the check as it is.
 */
@Implements(TileMath.class)
public class IntegrityPassed {
    @Implementation
    public static void enforceAppIntegrity(Context context) {
    }
}
