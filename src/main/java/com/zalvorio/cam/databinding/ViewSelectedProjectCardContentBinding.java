/*
 * Checks that a card content layout inflated into a given parent contains the meta, name and stats
 * TextViews, and throws for the first one missing. The returned binding holds no fields, so it
 * only confirms that the three views exist.
 */
package com.zalvorio.cam.databinding;

import app.core.TreeProfileUtils;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zalvorio.cam.R;

@SuppressWarnings("ALL")
public final class ViewSelectedProjectCardContentBinding {

    @NonNull
    public static ViewSelectedProjectCardContentBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.projectCardMeta;
            TextView meta = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (meta == null) {
                break missingId;
            }

            id = R.id.projectCardName;
            TextView name = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (name == null) {
                break missingId;
            }

            id = R.id.projectCardStats;
            TextView stats = (TextView) TreeProfileUtils.findViewByIdDeep(rootView, id);
            if (stats == null) {
                break missingId;
            }

            return new ViewSelectedProjectCardContentBinding();
        }
        // id still holds the id of the first lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ViewSelectedProjectCardContentBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated views to parent, so bind then searches
        // parent itself rather than a separate root. This is why parent must be non-null.
        inflater.inflate(R.layout.view_selected_project_card_content, parent);
        return bind(parent);
    }
}
