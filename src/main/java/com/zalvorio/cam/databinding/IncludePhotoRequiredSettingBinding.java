/*
 * Verifies that the photo-required setting layout has its photoRequiredSwitch and a LinearLayout
 * root, and returns a binding with no fields. inflate hands its root to bind. An absent switch
 * ends in missingId's exception, and a root of another type ends in a ClassCastException.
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
 * View binding for include_photo_required_setting.
 */
public final class IncludePhotoRequiredSettingBinding {
    public IncludePhotoRequiredSettingBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludePhotoRequiredSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludePhotoRequiredSettingBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only supplies LayoutParams here. If attachToParent is true it must also be
        // non-null, because addView is called on it.
        View root = inflater.inflate(R.layout.include_photo_required_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static IncludePhotoRequiredSettingBinding bind(@NonNull View rootView) {
        // Only a null check. The switch found here is not kept, so users of this binding must look
        // it up again to read its state.
        if ((SwitchMaterial) TreeProfileUtils.findViewByIdDeep(rootView, R.id.photoRequiredSwitch) == null) {
            return missingId(rootView, R.id.photoRequiredSwitch);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Reached only after the switch lookup and the root cast have both passed.
        return new IncludePhotoRequiredSettingBinding();
    }

    @NonNull
    private static IncludePhotoRequiredSettingBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
