package com.zalvorio.cam;

import app.core.StringUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.zalvorio.cam.data.ProjectEntity;
import com.google.android.material.card.MaterialCardView;

/**
 * Read-only card showing the currently selected project's summary
 * (name, cadastral code and the stats line).
 */
public final class SelectedProjectCardView extends MaterialCardView {

    public final TextView nameText;
    public final TextView metaText;
    public final TextView statsText;

    public SelectedProjectCardView(Context context, AttributeSet attrs) {
        // Passing materialCardViewStyle keeps the theme's card style as the default before the
        // radius, elevation and colour below override it.
        super(context, attrs, R.attr.materialCardViewStyle);

        // Converts dp to pixels; at density 2.0 the radius is 24px and the elevation 8px.
        float dp = getResources().getDisplayMetrics().density;
        setRadius(12f * dp);
        setCardElevation(4f * dp);
        setCardBackgroundColor(context.getColor(R.color.surface_dark));

        LayoutInflater.from(context).inflate(R.layout.view_selected_project_card_content, this, true);

        nameText = findViewById(R.id.projectCardName);
        metaText = findViewById(R.id.projectCardMeta);
        statsText = findViewById(R.id.projectCardStats);
    }

    /**
     * @param project    the selected project, or null for empty state
     * @param treeCount  first value of the stats line
     * @param photoCount second value of the stats line
     */
    public final void bindProject(ProjectEntity project, int treeCount, int photoCount) {
        // Null shows the placeholder title and hides both lines; the non-null path makes them
        // visible again, so the card can be rebound either way.
        if (project == null) {
            nameText.setText(R.string.no_project_selected);
            metaText.setVisibility(android.view.View.GONE);
            statsText.setVisibility(android.view.View.GONE);
            return;
        }

        // The title line shows the project's address.
        nameText.setText(project.address);

        String cad = project.cadastralCode;
        // A blank code hides the line instead of showing the prefix alone.
        if (!StringUtils.isBlank(cad)) {
            metaText.setText("ს/კ: " + cad);
            metaText.setVisibility(android.view.View.VISIBLE);
        } else {
            metaText.setVisibility(android.view.View.GONE);
        }

        statsText.setText(getContext().getString(R.string.project_stats_format, treeCount, photoCount));
        statsText.setVisibility(android.view.View.VISIBLE);
    }
}
