/*
 * Shows soft-deleted ProjectBundle entries as record rows and hands each restore or
 * permanent-delete choice to a callback given at construction, so the adapter itself changes no
 * data. Assigning items does not itself call any notify method.
 */
package app.core

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.zalvorio.cam.R
import com.zalvorio.cam.databinding.ItemTreeRecordBinding
import java.text.DateFormat
import java.util.Date

/**
 * The dashboard's rows of soft-deleted records: number, species and deletion time. A tap offers the
 * restore; the more button offers restore or delete for good.
 */
class CategoryAdapter(
    private val onRestore: (ProjectBundle) -> Unit,
    private val onDeleteForever: (ProjectBundle) -> Unit
) : RecyclerView.Adapter<CategoryAdapter.Holder>() {
    var items: List<ProjectBundle> = emptyList()

    class Holder(val binding: ItemTreeRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTreeRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bundle = items[position]
        val b = holder.binding
        val context = b.root.context
        b.number.text = PageRanges.recordLabel(bundle.record)
        b.species.text = bundle.record.species
        // deletedAt is read as epoch milliseconds, which Date(long) expects, and is shown in the
        // device locale's short date-time form.
        b.meta.text = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(Date(bundle.deletedAt))
        b.photoStatus.text = context.getString(R.string.project_photo_count_format, bundle.photoNames.size)
        // The thumbnail is hidden on every row, so deleted records show only their photo count.
        b.photoThumb.visibility = View.GONE
        b.root.setOnClickListener { onRestore(bundle) }
        b.moreButton.setOnClickListener { anchor ->
            PopupMenu(context, anchor).apply {
                // Item ids 1 and 2 are what the click listener below tells apart, and the order
                // values 0 and 1 keep restore above delete.
                menu.add(0, 1, 0, R.string.restore_action)
                menu.add(0, 2, 1, R.string.tree_list_delete_forever)
                setOnMenuItemClickListener { item ->
                    if (item.itemId == 1) onRestore(bundle) else onDeleteForever(bundle)
                    true
                }
            }.show()
        }
    }
}
