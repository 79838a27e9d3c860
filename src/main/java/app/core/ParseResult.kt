package app.core

import com.zalvorio.cam.data.TreeRecordEntity

/** Result of PageRanges.parsePageRange: a tree number or range, or the reason it was refused. */
sealed class ParseResult

class InvalidTreeNumber(@JvmField val reason: String) : ParseResult()

class ParseSuccess(@JvmField val range: ParsedRange) : ParseResult()

/** A tree number ("7") or range ("5-8") with its label; start equals end for a single number. */
data class ParsedRange(@JvmField val label: String, @JvmField val start: Int, @JvmField val end: Int)

/**
 * The record for a tree number or range: one whose label equals it wins outright, otherwise the
 * narrowest record whose range fully contains it; null when none does.
 */
fun findNearestRecord(records: List<TreeRecordEntity>, record: ParsedRange): TreeRecordEntity? {
    val exactMatch = records.firstOrNull { PageRanges.recordLabel(it) == record.label }
    if (exactMatch != null) return exactMatch
    val overlaps = records.filter { existingRecord ->
        record.start >= PageRanges.getStartPage(existingRecord) && record.end <= PageRanges.getEndPage(existingRecord)
    }
    return overlaps.minByOrNull { PageRanges.getEndPage(it) - PageRanges.getStartPage(it) }
}
