/*
 * Checks that the species edit layout contains its two required EditText views and has a
 * LinearLayout root, then returns a binding that holds no references. inflate passes its new root
 * to bind, and the first absent ID ends in the exception thrown by missingId. Any view a caller
 * needs has to be looked up again from the root.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * View binding for dialog_species_edit.
 */
public final class DialogSpeciesEditBinding {
    public DialogSpeciesEditBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static DialogSpeciesEditBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static DialogSpeciesEditBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Attachment is done with addView after inflation, so a true attachToParent needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.dialog_species_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static DialogSpeciesEditBinding bind(@NonNull View rootView) {
        // editGeorgianName is checked before editLatinName, so if both are absent the error names
        // editGeorgianName.
        if ((EditText) TreeProfileUtils.findViewByIdDeep(rootView, R.id.editGeorgianName) == null) {
            return missingId(rootView, R.id.editGeorgianName);
        }
        if ((EditText) TreeProfileUtils.findViewByIdDeep(rootView, R.id.editLatinName) == null) {
            return missingId(rootView, R.id.editLatinName);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Nothing found above is kept. Reaching this line only means both lookups and the root
        // cast passed.
        return new DialogSpeciesEditBinding();
    }

    @NonNull
    private static DialogSpeciesEditBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
