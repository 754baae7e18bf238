/*
 * Describes text motion as a linearity mode plus an animated flag. Both constructors are private,
 * so callers use only the Static and Animated constants. Equality compares both fields, and
 * toString names a value by comparing it with those constants.
 */
package text.style

import kotlin.jvm.JvmInline

class TextMotion private constructor(
    val linearity: Linearity,
    val animated: Boolean
) {
    @JvmInline
    value class Linearity private constructor(private val value: Int) {
        companion object {
            val None = Linearity(1)
            val Linear = Linearity(2)
            val Fraction = Linearity(3)
        }
    }

    /**
     * Two instances are equal when both linearity and animated match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMotion) return false

        if (linearity != other.linearity) return false
        if (animated != other.animated) return false

        return true
    }

    /**
     * The hash combines the same two fields that equals compares, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        var result = linearity.hashCode()
        result = 31 * result + animated.hashCode()

        return result
    }

    override fun toString(): String {
        // The branches use equals, so any instance equal to Static prints "TextMotion.Static".
        return when (this) {
            Static -> "TextMotion.Static"
            Animated -> "TextMotion.Animated"
            else -> "Invalid"
        }
    }

    companion object {
        /**
         * Static pairs Linear with no animation, while Animated pairs None with animation.
         */
        val Static = TextMotion(Linearity.Linear, false)
        val Animated = TextMotion(Linearity.None, true)
    }
}
