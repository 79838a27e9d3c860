/*
 * Verifies that a calibration profile list item contains its four buttons (delete, edit,
 * recalibrate, select) and three TextViews (active badge, meta, name), plus a LinearLayout root.
 * It returns a binding with no fields. inflate hands its root to bind. The first absent ID ends in
 * missingId's exception, and a root of another type ends in a ClassCastException.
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
 * View binding for item_calibration_profile.
 */
public final class ItemCalibrationProfileBinding {
    public ItemCalibrationProfileBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfileBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attachment is done with addView afterwards, so a true attachToParent needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_calibration_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemCalibrationProfileBinding bind(@NonNull View rootView) {
        // Checks follow ID-name order: the four buttons first, then profileActiveBadge,
        // profileMeta and profileName. An item missing both btnSelectProfile and profileName
        // reports btnSelectProfile.
        if ((Button) TreeProfileUtils.findViewByIdDeep(rootView, R.id.btnDeleteProfile) == null) {
            return missingId(rootView, R.id.btnDeleteProfile);
        }
        if ((Button) TreeProfileUtils.findViewByIdDeep(rootView, R.id.btnEditProfile) == null) {
            return missingId(rootView, R.id.btnEditProfile);
        }
        if ((Button) TreeProfileUtils.findViewByIdDeep(rootView, R.id.btnRecalibrateProfile) == null) {
            return missingId(rootView, R.id.btnRecalibrateProfile);
        }
        if ((Button) TreeProfileUtils.findViewByIdDeep(rootView, R.id.btnSelectProfile) == null) {
            return missingId(rootView, R.id.btnSelectProfile);
        }
        // Each result is only cast and compared with null. A view with a matching ID but a class
        // that is not a TextView fails with ClassCastException instead of the missing-ID message.
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.profileActiveBadge) == null) {
            return missingId(rootView, R.id.profileActiveBadge);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.profileMeta) == null) {
            return missingId(rootView, R.id.profileMeta);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.profileName) == null) {
            return missingId(rootView, R.id.profileName);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // None of the seven views is kept, so row setup must look them up again from the root.
        return new ItemCalibrationProfileBinding();
    }

    @NonNull
    private static ItemCalibrationProfileBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
