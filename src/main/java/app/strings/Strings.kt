/*
 * Character search for any CharSequence. A case-sensitive search for one char in a String goes
 * straight to String.indexOf. Every other case is a linear scan that tests each char against the
 * wanted set. The result is an index, or -1 when nothing matches.
 */
package app.strings

/**
 * This is -1 for an empty sequence.
 */
val CharSequence.lastIndex: Int get() = length - 1

fun CharSequence.indexOfChar(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int =
    when {
        !ignoreCase
                && this is String -> indexOf(char = char, startIndex = startIndex)
        else -> indexOfAny(chars = charArrayOf(char), startIndex = startIndex, ignoreCase = ignoreCase)
    }

fun CharSequence.indexOfAny(chars: CharArray, startIndex: Int, ignoreCase: Boolean): Int {
    // String.indexOf also treats a negative start as 0 and a start past the end as not found, so
    // this path agrees with the scan below.
    if (!ignoreCase && chars.size == 1 && this is String) {
        val char = chars.single()
        return indexOf(char, startIndex)
    }

    // A negative start is clamped to 0. A start past the end gives an empty range, so the result
    // is -1.
    val indices = IntRange(if (startIndex < 0) 0 else startIndex, this.lastIndex)
    for (index in indices) {
        val c = this[index]
        // Example: in "xAbA" with chars q and B and case ignored, index 2 ('b') matches 'B'.
        if (chars.any { it.equals(c, ignoreCase) }) return index
    }
    return -1
}
