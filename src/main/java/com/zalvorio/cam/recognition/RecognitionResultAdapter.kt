/*
 * RecyclerView adapter that lists recognition candidates. Each row shows the Latin name, a rank, a
 * confidence share, a Georgian-name line and a reference photo. Binding starts up to two
 * coroutines in the supplied scope: one resolves a missing name through RecognitionGeorgianNames,
 * and one loads the thumbnail. The holder keeps both Jobs so that rebinding or recycling cancels
 * them. Each coroutine also checks bindingAdapterPosition before touching views, so a late result
 * never lands on a reused row. A tap passes the candidate and the name the holder has resolved so
 * far to onPick.
 */
package com.zalvorio.cam.recognition

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.zalvorio.cam.R
import com.zalvorio.cam.databinding.ItemRecognitionResultBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

class RecognitionResultAdapter(
    private val items: List<RecognitionCandidate>,
    private val scope: CoroutineScope,
    private val onPick: (RecognitionCandidate, georgianName: String?) -> Unit,
) : RecyclerView.Adapter<RecognitionResultAdapter.Holder>() {

    /** Sum of all scores, used to show each candidate's share as a percentage. */
    private val scoreSum = items.sumOf { it.score.toDouble() }.toFloat().coerceAtLeast(1e-6f)

    /**
     * resolvedGeorgian starts as the candidate's own name. It is replaced when resolution succeeds
     * and read when the row is tapped.
     */
    class Holder(val binding: ItemRecognitionResultBinding) : RecyclerView.ViewHolder(binding.root) {
        var imageJob: Job? = null
        var nameJob: Job? = null
        var resolvedGeorgian: String? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val binding = ItemRecognitionResultBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return Holder(binding)
    }

    /**
     * Cancels in-flight loads so they stop writing into a view that is going back to the pool.
     */
    override fun onViewRecycled(holder: Holder) {
        holder.imageJob?.cancel()
        holder.nameJob?.cancel()
        holder.imageJob = null
        holder.nameJob = null
        holder.resolvedGeorgian = null
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // A holder can be rebound without being recycled first, so jobs from the previous bind are
        // stopped here too.
        holder.imageJob?.cancel()
        holder.nameJob?.cancel()
        holder.resolvedGeorgian = item.georgianName

        holder.binding.latinName.text = item.displayLatin
        holder.binding.rankBadge.text = holder.itemView.context.getString(R.string.recognition_rank_fmt, position + 1)
        // The loading text shows only for a null name. A blank but non-null name hides the line,
        // yet resolution below still starts for it.
        bindGeorgianLine(holder, item.georgianName, autoTranslated = false, loading = item.georgianName == null)
        holder.binding.confidence.isVisible = true
        if (items.size == 1) {
            holder.binding.confidence.text = holder.itemView.context.getString(R.string.recognition_confidence_single)
        } else {
            // For scores 3 and 1 the sum is 4, so the rows show 75 and 25. The int is passed to
            // the format string as a float.
            val pct = ((item.score / scoreSum) * 100f).coerceIn(0f, 100f).roundToInt()
            holder.binding.confidence.text =
                holder.itemView.context.getString(R.string.recognition_confidence_fmt, pct.toFloat())
        }
        // A dimmed placeholder stays in place when loading yields no bitmap.
        holder.binding.referencePhoto.setImageResource(R.drawable.ic_marker_deciduous)
        holder.binding.referencePhoto.alpha = 0.35f

        if (item.georgianName.isNullOrBlank()) {
            holder.nameJob = scope.launch {
                val resolved = RecognitionGeorgianNames.resolve(
                    holder.itemView.context,
                    item.binomial,
                    item.gbifId,
                ) ?: run {
                    // When nothing resolves, the loading text is replaced by a hidden line.
                    if (holder.bindingAdapterPosition == position) {
                        bindGeorgianLine(holder, null, autoTranslated = false, loading = false)
                    }
                    return@launch
                }
                if (holder.bindingAdapterPosition == position) {
                    holder.resolvedGeorgian = resolved.georgian
                    bindGeorgianLine(holder, resolved.georgian, resolved.autoTranslated, loading = false)
                }
            }
        }

        holder.imageJob = scope.launch {
            val bitmap = RecognitionReferenceImages.loadThumbnail(
                holder.itemView.context,
                item.gbifId,
                item.binomial,
            )
            if (holder.bindingAdapterPosition == position && bitmap != null) {
                holder.binding.referencePhoto.setImageBitmap(bitmap)
                holder.binding.referencePhoto.alpha = 1f
            }
        }

        // resolvedGeorgian is read at click time, so a name resolved after binding is still passed
        // on.
        holder.itemView.setOnClickListener {
            onPick(item, holder.resolvedGeorgian)
        }
    }

    /**
     * Order matters: loading wins over any name, a blank name hides the line, and auto-translated
     * names are wrapped in their own format string.
     */
    fun bindGeorgianLine(
        holder: Holder,
        name: String?,
        autoTranslated: Boolean,
        loading: Boolean,
    ) {
        when {
            loading -> {
                holder.binding.georgianName.isVisible = true
                holder.binding.georgianName.text =
                    holder.itemView.context.getString(R.string.recognition_georgian_loading)
            }
            name.isNullOrBlank() -> holder.binding.georgianName.isGone = true
            autoTranslated -> {
                holder.binding.georgianName.isVisible = true
                holder.binding.georgianName.text =
                    holder.itemView.context.getString(R.string.recognition_georgian_auto_fmt, name)
            }
            else -> {
                holder.binding.georgianName.isVisible = true
                holder.binding.georgianName.text = name
            }
        }
    }

    override fun getItemCount(): Int = items.size
}
