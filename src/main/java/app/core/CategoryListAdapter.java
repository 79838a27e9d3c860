/*
 * Lists the categories for one project. Each row shows the category's title and the number of
 * entries stored for it in that project, and a tap passes the Category to onClick.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalvorio.cam.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The category menu: one row a category with its title and the count of its entries. */
public final class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.Holder> {
    public final String projectId;
    /**
     * A raw list whose elements are cast to Category on bind; its order is the order of the rows.
     */
    public final List categories;
    public final Function1<Category, Unit> onClick;

    public CategoryListAdapter(String projectId, List categories, Function1<Category, Unit> onClick) {
        this.projectId = projectId;
        this.categories = categories;
        this.onClick = onClick;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Category category = (Category) categories.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.categoryMenuTitle)).setText(CategoryPresets.categoryTitle(row.getContext(), category));
        // The entries are loaded again on each bind and only their size is kept, so the count
        // shown is whatever was stored when the row was last bound.
        int count = CategoryPresets.loadEntries(row.getContext(), projectId, category).size();
        ((TextView) row.findViewById(R.id.categoryMenuMeta)).setText(String.valueOf(count));
        row.setOnClickListener(v -> onClick.invoke(category));
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
