/*
 * Gives typed access to the backup manager layout's toolbar, list, path text, empty label and
 * create button. Both inflate overloads end in bind, which resolves the five children by ID in a
 * fixed order and builds the binding only when every one is present. Otherwise it throws a
 * NullPointerException naming the first ID that was not found.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

public final class ActivityBackupManagerBinding {
    /**
     * The layout's outermost view, taken by casting the view handed to bind rather than by an ID
     * lookup.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final MaterialButton backupCreateNowButton;

    @NonNull
    public final TextView backupEmptyLabel;

    @NonNull
    public final RecyclerView backupList;

    @NonNull
    public final TextView backupPathText;

    @NonNull
    public final MaterialToolbar backupToolbar;

    @NonNull
    public static ActivityBackupManagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityBackupManagerBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // Inflation never attaches by itself, so the value returned is the layout's root; root, if
        // given, only supplies layout params here.
        View view = inflater.inflate(R.layout.activity_backup_manager, root, false);
        // A caller that sets attachToRoot must also pass a non-null root, because it is used
        // directly on this path.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public ActivityBackupManagerBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull MaterialButton backupCreateNowButton,
        @NonNull TextView backupEmptyLabel,
        @NonNull RecyclerView backupList,
        @NonNull TextView backupPathText,
        @NonNull MaterialToolbar backupToolbar
    ) {
        this.rootLayout = rootLayout;
        this.backupCreateNowButton = backupCreateNowButton;
        this.backupEmptyLabel = backupEmptyLabel;
        this.backupList = backupList;
        this.backupPathText = backupPathText;
        this.backupToolbar = backupToolbar;
    }

    @NonNull
    public static ActivityBackupManagerBinding bind(@NonNull View rootView) {
        int id;

        // Any null lookup jumps past the return to the error path below, with id still set to the
        // ID that failed.
        missingId:
        {
            // The layout ID is backupCreateNowBtn while the field is named backupCreateNowButton,
            // so renaming one does not rename the other.
            id = R.id.backupCreateNowBtn;
            MaterialButton backupCreateNowButton = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backupCreateNowButton == null) {
                break missingId;
            }

            id = R.id.backupEmptyLabel;
            TextView backupEmptyLabel = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backupEmptyLabel == null) {
                break missingId;
            }

            id = R.id.backupList;
            RecyclerView backupList = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backupList == null) {
                break missingId;
            }

            id = R.id.backupPathText;
            TextView backupPathText = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backupPathText == null) {
                break missingId;
            }

            id = R.id.backupToolbar;
            MaterialToolbar backupToolbar = (MaterialToolbar) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (backupToolbar == null) {
                break missingId;
            }

            // The cast fixes the layout's root as a LinearLayout; a different root type makes bind
            // fail here.
            return new ActivityBackupManagerBinding((LinearLayout) rootView, backupCreateNowButton,
                backupEmptyLabel, backupList, backupPathText, backupToolbar);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
