/*
 * Verifies that a calibration profile picker item has its btnPickerSelect button, three TextViews
 * (active badge, meta and name) and a LinearLayout root, and returns a binding with no fields.
 * inflate passes its root to bind. The first absent ID ends in missingId's exception, and a root
 * of another type ends in a ClassCastException.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * View binding for item_calibration_profile_picker.
 */
public final class ItemCalibrationProfilePickerBinding {
    public ItemCalibrationProfilePickerBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfilePickerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfilePickerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only supplies LayoutParams here. Attaching requires a non-null parent, since
        // addView is called on it.
        View root = inflater.inflate(R.layout.item_calibration_profile_picker, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfilePickerBinding bind(@NonNull View rootView) {
        // The button is checked first, then pickerActiveBadge, pickerProfileMeta and
        // pickerProfileName. An item lacking both the badge and the name reports
        // pickerActiveBadge.
        if ((Button) TreeProfileUtils.findViewByIdDeep(rootView, R.id.btnPickerSelect) == null) {
            return missingId(rootView, R.id.btnPickerSelect);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.pickerActiveBadge) == null) {
            return missingId(rootView, R.id.pickerActiveBadge);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.pickerProfileMeta) == null) {
            return missingId(rootView, R.id.pickerProfileMeta);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.pickerProfileName) == null) {
            return missingId(rootView, R.id.pickerProfileName);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Reached only when all four views exist and the root is a LinearLayout. The views
        // themselves are not kept.
        return new ItemCalibrationProfilePickerBinding();
    }

    @NonNull
    private static ItemCalibrationProfilePickerBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
