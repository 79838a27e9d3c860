/*
 * Verifies that the diameter-measure setting layout has its diameterMeasureButtonSwitch and a
 * LinearLayout root, and returns a binding with no fields. inflate passes its new root to bind. A
 * missing switch ends in missingId's exception, and a root of another type ends in a
 * ClassCastException.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding for include_diameter_measure_setting.
 */
public final class IncludeDiameterMeasureSettingBinding {
    public IncludeDiameterMeasureSettingBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludeDiameterMeasureSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludeDiameterMeasureSettingBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent, if any, supplies LayoutParams only. A true attachToParent then needs it to
        // be non-null for addView.
        View root = inflater.inflate(R.layout.include_diameter_measure_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludeDiameterMeasureSettingBinding bind(@NonNull View rootView) {
        // The lookup result is only compared with null. The switch is not kept, so code using this
        // binding needs its own lookup to read or change it.
        if ((SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, R.id.diameterMeasureButtonSwitch) == null) {
            return missingId(rootView, R.id.diameterMeasureButtonSwitch);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Reached only after the switch check and the root cast have both passed.
        return new IncludeDiameterMeasureSettingBinding();
    }

    @NonNull
    private static IncludeDiameterMeasureSettingBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
