/*
 * Binds the item_tree_record layout: a MaterialCardView holding a category indicator, number,
 * species, meta text, photo thumbnail, photo status text and a more button. inflate builds the
 * tree and passes it to bind, which looks up all seven children by id in a fixed order and throws
 * on the first one missing. A binding returned by bind therefore never carries a null field, while
 * the public constructor accepts whatever views it is given.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalvorio.cam.R;
import com.google.android.material.card.MaterialCardView;

@SuppressWarnings("ALL")
public final class ItemTreeRecordBinding {

    @NonNull
    public final MaterialCardView root;

    /**
     * Held as a plain View, so the layout may use any view type for this id.
     */
    @NonNull
    public final View categoryIndicator;

    @NonNull
    public final TextView meta;

    @NonNull
    public final ImageButton moreButton;

    @NonNull
    public final TextView number;

    @NonNull
    public final TextView photoStatus;

    @NonNull
    public final ImageView photoThumb;

    @NonNull
    public final TextView species;

    @NonNull
    public static ItemTreeRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemTreeRecordBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. With attachToParent true it must be non-null, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.item_tree_record, parent, false);
        if (attachToParent) { parent.addView(root); }
        return bind(root);
    }

    public ItemTreeRecordBinding(
            @NonNull MaterialCardView root
            , @NonNull View categoryIndicator
            , @NonNull TextView meta
            , @NonNull ImageButton moreButton
            , @NonNull TextView number
            , @NonNull TextView photoStatus
            , @NonNull ImageView photoThumb
            , @NonNull TextView species) {
        this.root = root;
        this.categoryIndicator = categoryIndicator;
        this.meta = meta;
        this.moreButton = moreButton;
        this.number = number;
        this.photoStatus = photoStatus;
        this.photoThumb = photoThumb;
        this.species = species;
    }

    @NonNull
    public static ItemTreeRecordBinding bind(@NonNull View rootView) {
        int id;
        // Each step writes id before searching, so on break id names the first missing view. When
        // several are absent, the order below decides which one is reported.
        missingId: {
            id = R.id.categoryIndicator;
            // No cast here, unlike the lookups below, which throw ClassCastException if the view
            // found has another type.
            View categoryIndicator = TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (categoryIndicator == null) {
                break missingId;
            }

            id = R.id.treeMeta;
            TextView meta = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (meta == null) {
                break missingId;
            }

            id = R.id.treeMoreBtn;
            ImageButton moreButton = (ImageButton) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.treeNumber;
            TextView number = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (number == null) {
                break missingId;
            }

            id = R.id.treePhotoStatus;
            TextView photoStatus = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (photoStatus == null) {
                break missingId;
            }

            id = R.id.treePhotoThumb;
            ImageView photoThumb = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (photoThumb == null) {
                break missingId;
            }

            id = R.id.treeSpecies;
            TextView species = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (species == null) {
                break missingId;
            }

            // The root itself is cast rather than looked up, so the layout's top view must be a
            // MaterialCardView.
            return new ItemTreeRecordBinding((MaterialCardView) rootView, categoryIndicator, meta,
                    moreButton, number, photoStatus, photoThumb, species);
        }
        // For example, if categoryIndicator is present but treeMeta is absent, the message is
        // "Missing required view with ID: " followed by treeMeta's resource name, in the form
        // package:id/treeMeta.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
