/*
 * Binding rebuilds every row from items[position] and sets its click listeners again on each bind.
 */
package app.core

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.zalvorio.cam.R
import com.zalvorio.cam.data.TreeRecordEntity
import com.zalvorio.cam.databinding.ItemTreeRecordBinding
import java.io.File

/**
 * The dashboard's rows of live tree records: number, species, measurements and photo count. A tap
 * edits the record, the thumbnail opens its photos and the more button offers edit or delete.
 */
class TreeRecordAdapter(
    val projectId: String,
    private val onEdit: (TreeRecordEntity) -> Unit,
    private val onViewPhotos: (TreeRecordEntity) -> Unit,
    private val onDelete: (TreeRecordEntity) -> Unit
) : RecyclerView.Adapter<TreeRecordAdapter.Holder>() {
    /**
     * Assigning items makes no notify call here, so the list shown only changes once the adapter
     * is told.
     */
    var items: List<TreeRecordEntity> = emptyList()

    class Holder(val binding: ItemTreeRecordBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(ItemTreeRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = items[position]
        val b = holder.binding
        val context = b.root.context
        b.number.text = PageRanges.recordLabel(record)
        b.species.text = record.species
        // Blank fields are skipped, so "32", "" and "good" give "32 • good".
        b.meta.text = listOf(record.diameter13, record.age, record.condition)
            .filter { it.isNotBlank() }
            .joinToString(" • ")
        val photos = FloraHelper.getPhotoPaths(record)
        b.photoStatus.text = context.getString(R.string.project_photo_count_format, photos.size)
        // The count covers every path, but the thumbnail comes only from the first one and only if
        // that file exists; a missing first file hides it even when later photos exist.
        val first = photos.firstOrNull()?.let { File(it) }?.takeIf { it.exists() }
        // Visibility is set on every bind because rows are recycled and may still show an earlier
        // record's thumbnail.
        b.photoThumb.visibility = if (first != null) View.VISIBLE else View.GONE
        if (first != null) b.photoThumb.setImageURI(Uri.fromFile(first))
        b.root.setOnClickListener { onEdit(record) }
        b.photoThumb.setOnClickListener { onViewPhotos(record) }
        b.moreButton.setOnClickListener { anchor ->
            PopupMenu(context, anchor).apply {
                menu.add(0, 1, 0, R.string.edit)
                menu.add(0, 2, 1, R.string.delete)
                setOnMenuItemClickListener { item ->
                    if (item.itemId == 1) onEdit(record) else onDelete(record)
                    true
                }
            }.show()
        }
    }
}
