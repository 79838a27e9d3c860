/*
 * Shows one row per rendered report page, so the item count is the size of the pages list. Each
 * row displays the page bitmap and a label built from the page number with a string resource.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.zalvorio.cam.databinding.ItemReportPreviewPageBinding;

import java.util.List;

public final class ReportPreviewAdapter extends RecyclerView.Adapter {
    public final List pages;

    public ReportPreviewAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public final int getItemCount() {
        return this.pages.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ReportPreviewViewHolder viewHolder = (ReportPreviewViewHolder) holder;
        Intrinsics.checkNotNullParameter(viewHolder, "holder");
        // The position indexes the pages list directly, so the list must not change size without
        // the adapter being told.
        RenderedPage renderedPage = (RenderedPage) this.pages.get(i);
        ItemReportPreviewPageBinding itemReportPreviewPageBinding = viewHolder.binding;
        itemReportPreviewPageBinding.image.setImageBitmap(renderedPage.bitmap);
        Context context = viewHolder.itemView.getContext();
        // The page number fills the label resource's format argument; for page 3 the label shows
        // that resource's text with 3 in place.
        itemReportPreviewPageBinding.label.setText(context.getString(R.string.report_preview_page_label, new Object[]{renderedPage.pageNumber}));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflated without attaching to the parent, because RecyclerView attaches row views
        // itself.
        ItemReportPreviewPageBinding inflate = ItemReportPreviewPageBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(...)");
        return new ReportPreviewViewHolder(inflate);
    }
}
