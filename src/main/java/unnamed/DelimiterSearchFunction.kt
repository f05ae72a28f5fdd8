/*
 * Searches a CharSequence, starting at a given index, for the earliest delimiter and returns its
 * position and length as a Pair, or null when there is none. Mode 0 takes a CharArray, so every
 * hit is one character long. Mode 1 takes a List<String>. Both arguments arrive untyped and are
 * cast to CharSequence and Number. Any other mode throws NullPointerException.
 */
package unnamed

import kotlin.jvm.internal.Lambda

/**
 * Finds the first delimiter at or after the start index and returns its index and length, or null.
 */
class DelimiterSearchFunction(
    val mode: Int,
    val delimiters: Any,
    val ignoreCase: Boolean,
) : Lambda<Any?>(2), (Any, Any) -> Any? {

    override fun invoke(receiver: Any, startIndex: Any): Any? {
        when (mode) {
            0 -> {
                val idx = (receiver as CharSequence).indexOfAny(delimiters as CharArray, (startIndex as Number).toInt(), ignoreCase)
                // indexOfAny returns -1 when nothing matches. For "a,b" with [','] from index 0,
                // the result is (1, 1).
                return if (idx < 0) null else idx to 1
            }
            1 -> {
                val cs = receiver as CharSequence
                val start = (startIndex as Number).toInt()
                var result: Pair<Int, String>? = null

                // A single case-sensitive delimiter uses plain indexOf. Several delimiters, or
                // ignoreCase, fall through to the scan below.
                if (!ignoreCase && (delimiters as List<String>).size == 1) {
                    val delimiter = delimiters[0]
                    val index = cs.indexOf(delimiter, start, false)
                    result = if (index < 0) null else index to delimiter
                } else {
                    val startIndex = if (start < 0) 0 else start
                    // The range includes cs.length, so an empty delimiter can still match at the
                    // end. A start beyond the length makes the range empty, and the result is
                    // null.
                    val offsets = startIndex..cs.length
                    var i = offsets.first
                    val last = offsets.last
                    if (i <= last) {
                        while (true) {
                            val indexx = i
                            // At each position the first list entry that matches wins. For "a--b"
                            // with ["-", "--"], index 1 matches "-" first and gives (1, 1), not
                            // (1, 2). An empty list never matches.
                            val matchingDelimiter = (delimiters as List<String>).firstOrNull {
                                it.regionMatches(0, cs, indexx, it.length, ignoreCase)
                            }
                            if (matchingDelimiter != null) {
                                result = indexx to matchingDelimiter
                                break
                            }
                            if (i != last) {
                                i++
                            } else {
                                break
                            }
                        }
                    }
                }

                val pair = result
                // Converts the matched delimiter string into its length for the returned pair.
                return if (pair != null) pair.first to pair.second.length else null
            }
            else -> throw NullPointerException()
        }
    }
}
