/*
 * Holds separate indents for a paragraph's first line and its remaining lines, both defaulting to
 * 0.sp.
 */
package text.style

import unit.TextUnit
import unit.sp

data class TextIndent(
    val firstLine: TextUnit = 0.sp,
    val restLine: TextUnit = 0.sp
) {
    companion object {
        val Zero = TextIndent()
    }
}
