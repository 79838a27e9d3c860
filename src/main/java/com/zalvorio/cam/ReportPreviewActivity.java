/*
 * Shows a report draft as a list of rendered pages before it is exported. onCreate reads a project
 * id and a JSON draft from the launching intent and parses the draft. It then wires the back,
 * export and retry buttons and starts a background load through loadData. showLoading, showError
 * and showPages switch the loading panel, the error panel and the page list with its count as a
 * set, so only one of the three states is visible. onDestroy frees the bitmaps of the rendered
 * pages held in pages.
 */
package com.zalvorio.cam;

import android.view.View;
import app.core.AppUtils;
import app.core.CoreHelpers;
import app.core.CoroutineUtils;
import app.core.EmptyListHolder;
import app.core.RenderedPage;
import app.core.ReportData;
import app.core.ReportPreviewClickListener;
import app.core.ReportPreviewLoader;
import app.core.StringUtils;
import shared.AppHelpers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvorio.cam.databinding.ActivityReportPreviewBinding;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class ReportPreviewActivity extends AppCompatActivity {

    public String projectId;
    public ReportData draft;

    /**
     * Starts as the shared empty list, so the recycling loop in onDestroy has nothing to do if no
     * pages were ever assigned.
     */
    public List<RenderedPage> pages = EmptyListHolder.INSTANCE;
    /**
     * Guard for loadData: while this is true, further calls return without starting another load.
     */
    public boolean loadStarted;
    public ActivityReportPreviewBinding binding;

    /**
     * Takes the activity as a parameter instead of using this, and shows the page list together
     * with its count.
     */
    public static final void showPages(ReportPreviewActivity activity) {
        activity.binding.previewLoadingPanel.setVisibility(View.GONE);
        activity.binding.previewErrorPanel.setVisibility(View.GONE);
        activity.binding.previewPagesList.setVisibility(View.VISIBLE);
        activity.binding.previewPageCount.setVisibility(View.VISIBLE);
    }

    public static final void showError(ReportPreviewActivity activity) {
        activity.binding.previewLoadingPanel.setVisibility(View.GONE);
        activity.binding.previewErrorPanel.setVisibility(View.VISIBLE);
        activity.binding.previewPagesList.setVisibility(View.GONE);
        activity.binding.previewPageCount.setVisibility(View.GONE);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            ActivityReportPreviewBinding inflate = ActivityReportPreviewBinding.inflate(getLayoutInflater());
            binding = inflate;
            setContentView(inflate.getRoot());
            AppHelpers.applyEdgeToEdge(this);
            AppHelpers.applyInsetsPadding(this.binding.previewTitle, false, false, getResources().getDimensionPixelSize(R.dimen.padding_screen), 0, 954);
            AppHelpers.applyInsetsPadding(this.binding.previewBottomBar, false, false, 0, 0, 1020);
            String stringExtra = getIntent().getStringExtra("project_id");
            String draftExtra = getIntent().getStringExtra("report_draft_json");
            // A missing project id, a missing draft or a blank draft closes the screen at once,
            // and the early return skips all button wiring and loading.
            if (stringExtra == null || draftExtra == null || StringUtils.isBlank(draftExtra)) {
                finish();
                return;
            }
            String projectId = stringExtra;
            this.projectId = projectId;
            // The JSONObject constructor throws the checked JSONException on malformed text. The
            // outer catch passes it on unchanged through rethrow, so onCreate fails instead of
            // showing an empty preview.
            JSONObject draftJson = new JSONObject(draftExtra);
            draft = CoreHelpers.parseDraft(draftJson);
            this.binding.previewPagesList.setLayoutManager(new LinearLayoutManager(this));
            // One listener class serves all three buttons, and the integer picks the action: 0 for
            // back, 1 for export and 2 for retry.
            this.binding.backEditButton.setOnClickListener(new ReportPreviewClickListener(this, 0));
            this.binding.exportDocxButton.setOnClickListener(new ReportPreviewClickListener(this, 1));
            this.binding.previewRetryButton.setOnClickListener(new ReportPreviewClickListener(this, 2));
            showLoading();
            loadData();
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    @Override
    public final void onDestroy() {
        Object obj = pages;
        Iterator iterator = ((Iterable) obj).iterator();
        while (iterator.hasNext()) {
            RenderedPage renderedPage = (RenderedPage) iterator.next();
            // The isRecycled check skips bitmaps that have already been freed.
            if (!renderedPage.bitmap.isRecycled()) {
                renderedPage.bitmap.recycle();
            }
        }
        super.onDestroy();
    }

    public final void loadData() {
        if (this.loadStarted) return;
        loadStarted = true;
        setExportEnabled(false);
        showLoading();
        // Launches ReportPreviewLoader as a coroutine in the scope that AppUtils.getLifecycleScope
        // returns for this activity.
        CoroutineUtils.launch(AppUtils.getLifecycleScope(this), null, new ReportPreviewLoader(this, null), 3);
    }

    public final void setExportEnabled(boolean enabled) {
        this.binding.exportDocxButton.setEnabled(enabled);
        // A disabled button is also dimmed to half opacity, and enabling it restores full opacity.
        this.binding.exportDocxButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public final void showLoading() {
        this.binding.previewLoadingPanel.setVisibility(View.VISIBLE);
        this.binding.previewErrorPanel.setVisibility(View.GONE);
        this.binding.previewPagesList.setVisibility(View.GONE);
        this.binding.previewPageCount.setVisibility(View.GONE);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
