package app.font

import android.graphics.Typeface
import app.state.ValueHolder

internal class TypefaceSnapshot(
    private val source: ValueHolder,
    private val parent: TypefaceSnapshot?
) {
    /**
     * Captured once at construction; isStale compares the holder's later value against this by
     * reference.
     */
    private val value = source.value

    /**
     * Throws ClassCastException if the captured value is not a Typeface.
     */
    val typeface: Typeface
        get() = value as Typeface

    // Stale once this source or any parent no longer holds the captured value
    val isStale: Boolean
        get() = source.value !== value || (parent != null && parent.isStale)
}
