/*
 * RecyclerView holder for a report signature row. It keeps the generated view binding so the
 * adapter can reach the row's views directly, and it uses the binding's root as the item view.
 */
package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ItemReportSignatureBinding;

public final class SignatureViewHolder extends RecyclerView.ViewHolder {

    public final ItemReportSignatureBinding binding;

    public SignatureViewHolder(ItemReportSignatureBinding itemReportSignatureBinding) {
        super(itemReportSignatureBinding.rootView);
        this.binding = itemReportSignatureBinding;
    }
}
