/*
 * Binds the creator footer layout. bind requires six creator* child views to exist under the root,
 * then keeps only the root, as a LinearLayout. Both inflate overloads end in bind, and a missing
 * child stops it with the exception from missingId. A returned binding therefore means the whole
 * footer was present when it was bound.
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

/**
 * View binding for include_creator_footer.
 */
public final class IncludeCreatorFooterBinding {
    /**
     * The only reference kept. The child views checked in bind have to be found again from this
     * root before they can be used.
     */
    @NonNull public final LinearLayout rootLayout;

    public IncludeCreatorFooterBinding(
        @NonNull LinearLayout rootLayout
    ) {
        this.rootLayout = rootLayout;
    }

    @NonNull
    public static IncludeCreatorFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static IncludeCreatorFooterBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // A given parent only supplies LayoutParams here. Attaching happens separately below, and
        // needs a non-null parent when requested.
        View root = inflater.inflate(R.layout.include_creator_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks run in this order: creatorEmail, creatorIcon, creatorName, creatorPhone,
     * creatorVersion, creatorWhatsapp. The first absent one is named in the error; for example,
     * with creatorName and creatorPhone both gone, the message names creatorName.
     */
    @NonNull
    public static IncludeCreatorFooterBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup so the failure branch reports the ID just searched
        // for.
        int id = R.id.creatorEmail;
        @Nullable TextView creatorEmail = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorEmail == null) {
            return missingId(rootView, id);
        }
        id = R.id.creatorIcon;
        @Nullable ImageView creatorIcon = (ImageView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorIcon == null) {
            return missingId(rootView, id);
        }
        id = R.id.creatorName;
        @Nullable TextView creatorName = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorName == null) {
            return missingId(rootView, id);
        }
        id = R.id.creatorPhone;
        @Nullable TextView creatorPhone = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorPhone == null) {
            return missingId(rootView, id);
        }
        id = R.id.creatorVersion;
        @Nullable TextView creatorVersion = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorVersion == null) {
            return missingId(rootView, id);
        }
        id = R.id.creatorWhatsapp;
        @Nullable TextView creatorWhatsapp = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
        if (creatorWhatsapp == null) {
            return missingId(rootView, id);
        }
        // The root cast comes after every child check. A root that is not a LinearLayout therefore
        // raises ClassCastException only for an otherwise complete footer.
        return new IncludeCreatorFooterBinding(
            (LinearLayout) rootView
        );
    }

    @NonNull
    private static IncludeCreatorFooterBinding missingId(@NonNull View rootView, int id) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
