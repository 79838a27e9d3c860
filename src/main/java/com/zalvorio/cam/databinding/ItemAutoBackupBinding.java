/*
 * Verifies that an auto-backup list item has its backupDeleteBtn ImageButton, its backupItemLabel
 * TextView and a LinearLayout root, and returns a binding with no fields. inflate hands its root
 * to bind. The first absent ID ends in missingId's exception, and a root of another type ends in a
 * ClassCastException.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;

/**
 * View binding for item_auto_backup.
 */
public final class ItemAutoBackupBinding {
    public ItemAutoBackupBinding() {
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemAutoBackupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemAutoBackupBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // The parent only supplies LayoutParams. A true attachToParent needs it to be non-null for
        // addView.
        View root = inflater.inflate(R.layout.item_auto_backup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @SuppressWarnings("unused")
    @NonNull
    public static ItemAutoBackupBinding bind(@NonNull View rootView) {
        // The delete button is checked before the label, so an item missing both reports
        // backupDeleteBtn.
        if ((ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, R.id.backupDeleteBtn) == null) {
            return missingId(rootView, R.id.backupDeleteBtn);
        }
        if ((TextView) TreeProfileUtils.findViewByIdDeep(rootView, R.id.backupItemLabel) == null) {
            return missingId(rootView, R.id.backupItemLabel);
        }
        // The root must be a LinearLayout
        LinearLayout rootLayout = (LinearLayout) rootView;
        // Neither child is kept. Code that handles the button or label must find them again from
        // the root.
        return new ItemAutoBackupBinding();
    }

    @NonNull
    private static ItemAutoBackupBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
