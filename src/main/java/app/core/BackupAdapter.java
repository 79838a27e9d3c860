/*
 * RecyclerView adapter that renders one of four row types, fixed by the constructor that built it,
 * from a single untyped item list. The mode decides both the layout inflated in onCreateViewHolder
 * and the cast applied to each item in onBindViewHolder, so the list must hold only the item type
 * that matches the mode. Signature, template and species rows hand their item and the tapped view
 * to onMenu; backup rows hand their snapshot to onDelete.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.zalvorio.cam.databinding.ItemAutoBackupBinding;
import com.zalvorio.cam.databinding.ItemReportSignatureBinding;
import com.zalvorio.cam.databinding.ItemReportTemplateBinding;
import com.zalvorio.cam.databinding.ItemSpeciesBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * List adapter of the report screens, the backup manager and the species library, its rows chosen by
 * constructor: saved signatures (name, thumbnail, default badge), report templates (name and title),
 * auto backups, or species (Georgian and Latin names). A row's menu button hands the
 * item and the button to the menu action.
 */
public final class BackupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Mode values; the overloaded constructors pick one by their parameter types, and the byte and
     * char arguments only select the overload.
     */
    public static final int SIGNATURES = 0;
    public static final int TEMPLATES = 1;
    public static final int AUTO_BACKUPS = 2;
    public static final int SPECIES = 3;

    public final int mode;
    /**
     * Null in backup mode, where onDelete is set instead; the other modes leave onDelete null.
     */
    public final CoroutineAction onMenu;
    /** The backup manager's delete button: gets the row's BackupSnapshot. */
    public final UnaryFunction onDelete;
    /** The items shown; the screens replace the list and call notifyDataSetChanged. */
    public List semanticLabel = EmptyListHolder.INSTANCE;

    public BackupAdapter(CoroutineAction onMenu) {
        this.mode = SIGNATURES;
        this.onMenu = onMenu;
        this.onDelete = null;
    }

    /**
     * The byte value is never read; passing any byte selects template mode.
     */
    public BackupAdapter(CoroutineAction onMenu, byte templates) {
        this.mode = TEMPLATES;
        this.onMenu = onMenu;
        this.onDelete = null;
    }

    public BackupAdapter(CoroutineAction onMenu, char species) {
        this.mode = SPECIES;
        this.onMenu = onMenu;
        this.onDelete = null;
    }

    public BackupAdapter(UnaryFunction onDelete) {
        this.mode = AUTO_BACKUPS;
        this.onMenu = null;
        this.onDelete = onDelete;
    }

    @Override
    public final int getItemCount() {
        // Counts whatever list is current; it starts as the shared empty list, so there are zero
        // rows until a screen assigns one.
        return semanticLabel.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only signature mode keeps its binding in a dedicated holder; the other modes use plain
        // holders and find or rebind their views from itemView on each bind.
        if (mode == SIGNATURES) {
            return new SignatureViewHolder(ItemReportSignatureBinding.inflate(inflater, parent, false));
        }
        if (mode == AUTO_BACKUPS) {
            // The binding checks the row's views; the row finds them itself when bound.
            View row = inflater.inflate(R.layout.item_auto_backup, parent, false);
            ItemAutoBackupBinding.bind(row);
            return new RecyclerView.ViewHolder(row) {};
        }
        if (mode == SPECIES) {
            return new RecyclerView.ViewHolder(ItemSpeciesBinding.inflate(inflater, parent, false).rootView) {};
        }
        ItemReportTemplateBinding binding = ItemReportTemplateBinding.inflate(inflater, parent, false);
        return new RecyclerView.ViewHolder(binding.rootView) {};
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each branch below casts by mode; an item of another type throws ClassCastException.
        Object item = semanticLabel.get(position);
        if (mode == AUTO_BACKUPS) {
            BackupSnapshot snapshot = (BackupSnapshot) item;
            TextView label = holder.itemView.findViewById(R.id.backupItemLabel);
            // Date, folder name, counts and size in megabytes, as the delete dialog names it.
            label.setText(label.getContext().getString(R.string.auto_backup_item_fmt,
                    new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(new Date(snapshot.createdAt)),
                    snapshot.name, snapshot.description, snapshot.sizeBytes / 1048576.0D));
            // The listener is replaced on every bind, so a recycled row deletes the snapshot it
            // currently shows.
            holder.itemView.findViewById(R.id.backupDeleteBtn).setOnClickListener(view -> onDelete.invoke(snapshot));
            return;
        }
        if (mode == SPECIES) {
            SpeciesDisplayItem species = (SpeciesDisplayItem) item;
            ItemSpeciesBinding binding = ItemSpeciesBinding.bind(holder.itemView);
            binding.georgianName.setText(species.georgianName);
            binding.latinName.setText(species.latinName);
            binding.menuButton.setOnClickListener(view -> onMenu.invoke(species, view));
            return;
        }
        if (mode == SIGNATURES) {
            LoadedImage signature = (LoadedImage) item;
            ItemReportSignatureBinding binding = ((SignatureViewHolder) holder).binding;
            binding.itemName.setText(signature.name);
            binding.defaultBadge.setVisibility(signature.isDefault ? View.VISIBLE : View.GONE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at a quarter of the width and height, about a sixteenth of the pixels, which
            // keeps the thumbnail's memory small.
            options.inSampleSize = 4;
            // decodeFile returns null for a missing or unreadable file, which leaves the thumbnail
            // empty.
            Bitmap thumb = BitmapFactory.decodeFile(signature.imagePath, options);
            binding.thumb.setImageBitmap(thumb);
            binding.itemMenu.setOnClickListener(view -> onMenu.invoke(signature, view));
            return;
        }
        // Any mode not matched above, which is template mode, ends up here.
        ReportTemplate template = (ReportTemplate) item;
        ItemReportTemplateBinding binding = ItemReportTemplateBinding.bind(holder.itemView);
        binding.name.setText(template.name);
        binding.subtitle.setText(template.reportTitle);
        binding.menu.setOnClickListener(view -> onMenu.invoke(template, view));
    }
}
