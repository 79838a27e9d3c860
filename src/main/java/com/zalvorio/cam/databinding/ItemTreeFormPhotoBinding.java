/*
 * Binds the item_tree_form_photo layout: a LinearLayout root holding a thumbnail, a file name, and
 * replace and delete buttons. inflate builds the view tree and hands it to bind, which resolves
 * each child by id and throws as soon as one is absent, so a binding returned by bind has all four
 * fields non-null. The public constructor takes the views as given, with no checks.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.button.MaterialButton;

@SuppressWarnings("ALL")
public final class ItemTreeFormPhotoBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final MaterialButton deleteButton;

    @NonNull
    public final TextView fileName;

    @NonNull
    public final MaterialButton replaceButton;

    @NonNull
    public final ImageView thumb;

    @NonNull
    public static ItemTreeFormPhotoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTreeFormPhotoBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params without attaching. With attachToParent true, a null
        // parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.item_tree_form_photo, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public ItemTreeFormPhotoBinding(
            @NonNull LinearLayout root
            , @NonNull MaterialButton deleteButton
            , @NonNull TextView fileName
            , @NonNull MaterialButton replaceButton
            , @NonNull ImageView thumb) {
        this.root = root;
        this.deleteButton = deleteButton;
        this.fileName = fileName;
        this.replaceButton = replaceButton;
        this.thumb = thumb;
    }

    @NonNull
    public static ItemTreeFormPhotoBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes id before searching, so breaking out leaves id naming the first view
        // not found, and the later lookups are skipped.
        missingId: {
            id = R.id.photoDeleteButton;
            // A view found under this id but of another type throws ClassCastException rather than
            // the missing-view error.
            MaterialButton deleteButton = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (deleteButton == null) {
                break missingId;
            }

            id = R.id.photoFileName;
            TextView fileName = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (fileName == null) {
                break missingId;
            }

            id = R.id.photoReplaceButton;
            MaterialButton replaceButton = (MaterialButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (replaceButton == null) {
                break missingId;
            }

            id = R.id.photoThumb;
            ImageView thumb = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (thumb == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so the layout's top view must be a
            // LinearLayout.
            return new ItemTreeFormPhotoBinding((LinearLayout) rootView, deleteButton, fileName,
                    replaceButton, thumb);
        }
        // For example, with photoFileName absent, the message ends with its full resource name in
        // the form package:id/photoFileName.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
