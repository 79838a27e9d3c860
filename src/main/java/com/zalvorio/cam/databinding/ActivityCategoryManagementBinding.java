/*
 * Gives typed access to the category management layout's toolbar, menu list and field settings
 * card. inflate creates the tree and calls bind, which finds the three children by ID and keeps
 * them with the root. A missing child stops bind with a NullPointerException naming that ID.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityCategoryManagementBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView categoryMenuList;

    @NonNull
    public final MaterialToolbar categoryToolbar;

    @NonNull
    public final LinearLayout fieldSettingsCard;

    @NonNull
    public static ActivityCategoryManagementBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCategoryManagementBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // The inflater does not attach, so the layout root comes back; a non-null root only
        // supplies layout params.
        View view = inflater.inflate(R.layout.activity_category_management, root, false);
        // This path uses root directly, so it must not be null when attaching.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public ActivityCategoryManagementBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull RecyclerView categoryMenuList,
        @NonNull MaterialToolbar categoryToolbar,
        @NonNull LinearLayout fieldSettingsCard
    ) {
        this.rootLayout = rootLayout;
        this.categoryMenuList = categoryMenuList;
        this.categoryToolbar = categoryToolbar;
        this.fieldSettingsCard = fieldSettingsCard;
    }

    @NonNull
    public static ActivityCategoryManagementBinding bind(@NonNull View rootView) {
        int id;

        // A failed lookup leaves its ID in id and breaks out to the throw below.
        missingId:
        {
            id = R.id.categoryMenuList;
            RecyclerView categoryMenuList = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryMenuList == null) {
                break missingId;
            }

            id = R.id.categoryToolbar;
            MaterialToolbar categoryToolbar = (MaterialToolbar) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryToolbar == null) {
                break missingId;
            }

            id = R.id.fieldSettingsCard;
            LinearLayout fieldSettingsCard = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (fieldSettingsCard == null) {
                break missingId;
            }

            // The root is cast to LinearLayout; any other root type fails here.
            return new ActivityCategoryManagementBinding((LinearLayout) rootView, categoryMenuList,
                categoryToolbar, fieldSettingsCard);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
