package app.core

import okio.ByteString
import okio.ByteString.Companion.encodeUtf8
import okio.ByteString.Companion.toByteString

/** okio ByteString helpers: copies, Base64, hex and UTF-8 (moved here from PhotoPathCollector). */
object ByteStrings {

    @JvmStatic
    fun copyBytes(x: ByteArray): ByteString {
        val length = x.size
        OffsetChecks.checkOffsetAndCount(x.size, 0, length)
        // copyOfRange returns a new array, so later changes to x do not reach the ByteString.
        val y = x.copyOfRange(0, length)
        return y.toByteString()
    }

    @JvmStatic
    fun decodeBase64Url(s: String): ByteString? {
        // Ignore trailing padding and whitespace.
        var limit = s.length
        while (limit > 0) {
            val c = s[limit - 1]
            if (c != '=' && c != '\n' && c != '\r' && c != ' ' && c != '\t') break
            limit--
        }
        // For a 6-character input: 6 × 6 / 8 = 4 bytes, which is one full 3-byte group plus a
        // 2-character remainder giving 1 byte. Interior whitespace makes this estimate too
        // large, and the final copyOf trims the excess.
        val out = ByteArray((limit * 6L / 8L).toInt()) // Assume no whitespace.
        var outCount = 0
        var inCount = 0
        var word = 0

        for (pos in 0 until limit) {
            val c = s[pos]
            // Both the standard alphabet ('+', '/') and the URL-safe alphabet ('-', '_') are
            // accepted. An '=' that is not trailing falls to the else branch and rejects the
            // input.
            val bits = when (c) {
                in 'A'..'Z' -> c - 'A'
                in 'a'..'z' -> c - 'a' + 26
                in '0'..'9' -> c - '0' + 52
                '+', '-' -> 62
                '/', '_' -> 63
                '\n', '\r', ' ', '\t' -> continue
                else -> return null // Unexpected character.
            }

            // Append this char's 6 bits to the word.
            word = (word shl 6) or bits

            inCount++
            if (inCount % 4 == 0) {
                // We've accumulated 4 chars, or 24 bits. Emit 3 bytes.
                out[outCount++] = (word shr 16).toByte()
                out[outCount++] = (word shr 8).toByte()
                out[outCount++] = word.toByte()
            }
        }

        // Emit the bytes of a trailing partial group.
        when (inCount % 4) {
            3 -> {
                // Three leftover characters hold 18 bits. Shifting by 6 aligns them to 24
                // bits, and the top 16 become 2 bytes. Two leftover characters hold 12 bits,
                // which are shifted by 12 to yield 1 byte.
                word = word shl 6
                out[outCount++] = (word shr 16).toByte()
                out[outCount++] = (word shr 8).toByte()
            }
            2 -> {
                word = word shl 12
                out[outCount++] = (word shr 16).toByte()
            }
            1 -> return null // No valid encoding produces one leftover sextet.
        }

        return (if (outCount == out.size) out else out.copyOf(outCount)).toByteString()
    }

    @JvmStatic
    fun decodeHex(s: String): ByteString {
        // An odd length throws IllegalArgumentException. Each pair of digits becomes one byte,
        // high digit first.
        require(s.length % 2 == 0) { "Unexpected hex string: $s" }

        val result = ByteArray(s.length / 2)
        for (i in result.indices) {
            val d1 = decodeHexDigit(s[i * 2]) shl 4
            val d2 = decodeHexDigit(s[i * 2 + 1])
            result[i] = (d1 + d2).toByte()
        }
        return result.toByteString()
    }

    @JvmStatic
    fun encode(s: String): ByteString {
        // okio keeps the source string alongside its UTF-8 bytes.
        val byteString = s.encodeUtf8()
        return byteString
    }

    /** The value of one hex digit: 0-9, a-f or A-F; anything else throws. */
    private fun decodeHexDigit(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

/** Bounds checks for byte ranges. */
internal object OffsetChecks {
    @JvmStatic
    fun checkOffsetAndCount(size: Int, offset: Int, byteCount: Int) {
        if (offset or byteCount < 0 || offset > size || size - offset < byteCount) {
            throw ArrayIndexOutOfBoundsException("size=$size offset=$offset byteCount=$byteCount")
        }
    }
}
