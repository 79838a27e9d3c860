/*
 * Keeps the binding of one preview page row so the adapter reaches the row's views through it; the
 * row's view is the binding's root view.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ItemReportPreviewPageBinding;

/** Holds the binding of one preview page row. */
public final class ReportPreviewViewHolder extends RecyclerView.ViewHolder {
    public final ItemReportPreviewPageBinding binding;

    public ReportPreviewViewHolder(ItemReportPreviewPageBinding binding) {
        super(binding.rootView);
        this.binding = binding;
    }
}
