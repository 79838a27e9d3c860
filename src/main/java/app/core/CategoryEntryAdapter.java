/*
 * Binds the entries of one category to editor rows and passes the tapped entry to the edit or
 * delete callback. The adapter never changes its list itself.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The entries of one category in its editor: colour dot, label, edit and delete buttons. */
public final class CategoryEntryAdapter extends RecyclerView.Adapter<CategoryEntryAdapter.Holder> {
    /**
     * A raw list filled by the owner. Each element must be a PresetEntry, or the cast in
     * onBindViewHolder throws ClassCastException.
     */
    public final ArrayList items = new ArrayList();
    /**
     * Both callbacks are raw Function1 values, invoked with the bound PresetEntry, and their
     * results are not used.
     */
    public final Function1 onEdit;
    public final Function1 onDelete;

    public CategoryEntryAdapter(Function1 onEdit, Function1 onDelete) {
        this.onEdit = onEdit;
        this.onDelete = onDelete;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PresetEntry entry = (PresetEntry) items.get(position);
        View row = holder.itemView;
        row.findViewById(R.id.categoryEntryColorDot).setBackground(ColorUtils.createSwatchDrawable(entry.color, null, 0f));
        ((TextView) row.findViewById(R.id.categoryEntryText)).setText(entry.label);
        // The listeners capture the entry of this bind, so a recycled row reports the entry bound
        // to it last, not the one it showed first.
        row.findViewById(R.id.categoryEntryEdit).setOnClickListener(v -> onEdit.invoke(entry));
        row.findViewById(R.id.categoryEntryDelete).setOnClickListener(v -> onDelete.invoke(entry));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
