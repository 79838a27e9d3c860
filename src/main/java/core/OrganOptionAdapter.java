/*
 * Lists organs in a RecyclerView shown inside an AlertDialog: each position binds one text row,
 * the organ identical to selected is bold, and a tap dismisses the dialog and then passes that
 * organ to onSelected.
 */
package core;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;
import com.zalvorio.cam.recognition.PlantOrganType;

import java.util.List;

import kotlin.jvm.functions.Function1;

/** The organ dialog's rows: the current organ in bold; a tap closes the dialog and hands the organ on. */
public final class OrganOptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<PlantOrganType> organs;
    public final PlantOrganType selected;
    public final Function1 onSelected;
    public final AlertDialog dialog;

    public OrganOptionAdapter(List<PlantOrganType> organs, PlantOrganType selected, Function1 onSelected, AlertDialog dialog) {
        this.organs = organs;
        this.selected = selected;
        this.onSelected = onSelected;
        this.dialog = dialog;
    }

    @Override
    public int getItemCount() {
        return organs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, hence the empty anonymous subclass; the inflated layout's root
        // must be a TextView, as binding casts itemView to one.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_organ_pick, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlantOrganType organ = organs.get(position);
        TextView row = (TextView) holder.itemView;
        row.setText(organ.getGeorgianLabel());
        // NORMAL is set explicitly so a recycled row that was bold for the selected organ is
        // reset.
        row.setTypeface(null, organ == selected ? Typeface.BOLD : Typeface.NORMAL);
        // The listener is replaced on every bind, so a reused row hands on the organ of its
        // current position.
        row.setOnClickListener(view -> {
            dialog.dismiss();
            onSelected.invoke(organ);
        });
    }
}
