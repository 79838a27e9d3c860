/*
 * Checks the tree-number rules in PageRanges: typed text becomes a normalised single number or
 * range, or is refused with a reason, and the numbers already held by a project's records are
 * collected, with one record optionally left out.
 */
package com.zalvorio.cam

import app.core.InvalidTreeNumber
import app.core.PageRanges
import app.core.ParseSuccess
import app.core.ParsedRange
import com.zalvorio.cam.data.TreeRecordEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TreeNumberRulesTest {
    /**
     * The tests cast the result to ParseSuccess or InvalidTreeNumber, so a result of the other
     * kind fails with a ClassCastException.
     */
    private fun parse(text: String?) = PageRanges.parsePageRange(text)

    private fun record(id: String, photoNumber: Int, start: Int?, end: Int?) = TreeRecordEntity(
        id, "p1", photoNumber, "$photoNumber", start, end, "", "", "", "", "", "", null, null, "", "", "", "", null, null, null, 0L
    )

    @Test
    fun numbersAndRangesAreNormalised() {
        // Spaces and leading zeros are dropped and an en dash counts as the separator, so " 007 –
        // 010 " becomes "7-10" with bounds 7 and 10.
        assertEquals(ParsedRange("7-10", 7, 10), (parse(" 007 – 010 ") as ParseSuccess).range)
        assertEquals(ParsedRange("12", 12, 12), (parse("12") as ParseSuccess).range)
    }

    @Test
    fun emptyZeroInvertedAndTextAreRefused() {
        assertEquals("empty", (parse("  ") as InvalidTreeNumber).reason)
        assertEquals("invalid", (parse("0") as InvalidTreeNumber).reason)
        assertEquals("inverted", (parse("9-3") as InvalidTreeNumber).reason)
        assertEquals("invalid", (parse("12a") as InvalidTreeNumber).reason)
        // Eleven digits exceed Int's maximum of 2147483647, so the number is refused rather than
        // overflowing; the next line checks the same for an end bound.
        assertEquals("invalid", (parse("99999999999") as InvalidTreeNumber).reason)
        assertEquals("invalid", (parse("1-99999999999") as InvalidTreeNumber).reason)
        // Text still being typed is not flagged while it can become a number.
        assertTrue(PageRanges.isPageSpec("12-"))
    }

    @Test
    fun takenNumbersSkipTheRecordBeingEdited() {
        val records = listOf(record("a", 3, 3, 5), record("b", 8, null, null))
        // Record a holds 3..5 and b only its photo number 8; the window 4..9 keeps 4, 5 and 8 and
        // drops 3.
        assertEquals(listOf(4, 5, 8), PageRanges.selectPages(records, 4, 9, null))
        // Passing "a" as the record being edited leaves its 3..5 out.
        assertEquals(listOf(8), PageRanges.selectPages(records, 4, 9, "a"))
        assertEquals(linkedSetOf(3, 4, 5, 8), PageRanges.collectPages(records, null))
    }
}
