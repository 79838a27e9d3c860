package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.databinding.ItemReportSignatureBinding;
import com.zalvorio.cam.databinding.ItemReportTemplateBinding;

import java.util.List;

/**
 * List adapter of the report screens, its rows chosen by constructor: saved signatures (name,
 * thumbnail, default badge) or report templates (name and title). A row's menu button hands the
 * item and the button to the menu action.
 */
public final class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int SIGNATURES = 0;
    public static final int TEMPLATES = 1;

    public final int mode;
    public final ActivityActionFunction onMenu;
    /** The items shown; the screens replace the list and call notifyDataSetChanged. */
    public List semanticLabel = EmptyListHolder.INSTANCE;

    public BackupAdapter(ActivityActionFunction onMenu) {
        this.mode = SIGNATURES;
        this.onMenu = onMenu;
    }

    public BackupAdapter(ActivityActionFunction onMenu, byte templates) {
        this.mode = TEMPLATES;
        this.onMenu = onMenu;
    }

    @Override
    public final int getItemCount() {
        return semanticLabel.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (mode == SIGNATURES) {
            return new SignatureViewHolder(ItemReportSignatureBinding.inflate(inflater, parent, false));
        }
        ItemReportTemplateBinding binding = ItemReportTemplateBinding.inflate(inflater, parent, false);
        return new RecyclerView.ViewHolder(binding.rootView) {};
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = semanticLabel.get(position);
        if (mode == SIGNATURES) {
            LoadedImage signature = (LoadedImage) item;
            ItemReportSignatureBinding binding = ((SignatureViewHolder) holder).binding;
            binding.itemName.setText(signature.name);
            binding.defaultBadge.setVisibility(signature.isDefault ? 0 : 8);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 4;
            Bitmap thumb = BitmapFactory.decodeFile(signature.imagePath, options);
            binding.thumb.setImageBitmap(thumb);
            binding.itemMenu.setOnClickListener(view -> onMenu.invoke(signature, view));
            return;
        }
        ReportTemplate template = (ReportTemplate) item;
        ItemReportTemplateBinding binding = ItemReportTemplateBinding.bind(holder.itemView);
        binding.name.setText(template.name);
        binding.subtitle.setText(template.reportTitle);
        binding.menu.setOnClickListener(view -> onMenu.invoke(template, view));
    }
}
