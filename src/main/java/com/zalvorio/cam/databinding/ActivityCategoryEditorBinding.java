/*
 * Gives typed access to the category editor layout: a toolbar, a hint, a list, and an input row
 * with a color picker and an add button. inflate creates the tree and calls bind, which resolves
 * the six children by ID in order and passes them with the root to the constructor. If any child
 * is absent, bind throws a NullPointerException naming the first missing ID and returns nothing.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class ActivityCategoryEditorBinding {
    /**
     * Not looked up: bind casts the view it receives to LinearLayout and stores it here.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final Button categoryAddButton;

    @NonNull
    public final LinearLayout categoryAddColorPicker;

    @NonNull
    public final EditText categoryAddInput;

    @NonNull
    public final TextView categoryEditorHint;

    @NonNull
    public final RecyclerView categoryEditorList;

    @NonNull
    public final MaterialToolbar categoryEditorToolbar;

    @NonNull
    public static ActivityCategoryEditorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCategoryEditorBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot
    ) {
        // Attachment is withheld from the inflater so the returned view is the layout root; root
        // only contributes layout params.
        View view = inflater.inflate(R.layout.activity_category_editor, root, false);
        // root is used directly here, so attaching needs a non-null parent.
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Two LinearLayout arguments sit side by side with the root, so their positions must match the
     * call in bind.
     */
    public ActivityCategoryEditorBinding(
        @NonNull LinearLayout rootLayout,
        @NonNull Button categoryAddButton,
        @NonNull LinearLayout categoryAddColorPicker,
        @NonNull EditText categoryAddInput,
        @NonNull TextView categoryEditorHint,
        @NonNull RecyclerView categoryEditorList,
        @NonNull MaterialToolbar categoryEditorToolbar
    ) {
        this.rootLayout = rootLayout;
        this.categoryAddButton = categoryAddButton;
        this.categoryAddColorPicker = categoryAddColorPicker;
        this.categoryAddInput = categoryAddInput;
        this.categoryEditorHint = categoryEditorHint;
        this.categoryEditorList = categoryEditorList;
        this.categoryEditorToolbar = categoryEditorToolbar;
    }

    @NonNull
    public static ActivityCategoryEditorBinding bind(@NonNull View rootView) {
        // Records which ID is being resolved, so that a break leaves the missing one here.
        int id;

        // A null lookup breaks out of this block to the throw; later lookups are then skipped.
        missingId:
        {
            id = R.id.categoryAddButton;
            Button categoryAddButton = (Button) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryAddButton == null) {
                break missingId;
            }

            id = R.id.categoryAddColorPicker;
            LinearLayout categoryAddColorPicker = (LinearLayout) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryAddColorPicker == null) {
                break missingId;
            }

            id = R.id.categoryAddInput;
            EditText categoryAddInput = (EditText) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryAddInput == null) {
                break missingId;
            }

            id = R.id.categoryEditorHint;
            TextView categoryEditorHint = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryEditorHint == null) {
                break missingId;
            }

            id = R.id.categoryEditorList;
            RecyclerView categoryEditorList = (RecyclerView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryEditorList == null) {
                break missingId;
            }

            id = R.id.categoryEditorToolbar;
            MaterialToolbar categoryEditorToolbar = (MaterialToolbar) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryEditorToolbar == null) {
                break missingId;
            }

            // All six children were found; the root must be a LinearLayout or the cast fails.
            return new ActivityCategoryEditorBinding((LinearLayout) rootView, categoryAddButton,
                categoryAddColorPicker, categoryAddInput, categoryEditorHint, categoryEditorList,
                categoryEditorToolbar);
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
