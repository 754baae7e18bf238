/*
 * Web content themes, each with an integer value; SYSTEM yields -1 on API 29 (Q) and later, and 3
 * below that.
 */
package com.lanrilor.browser.ui.features.theme

import android.os.Build

enum class WebTheme {
    SYSTEM {
        override val value: Int
            get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) -1 else 3
    },
    LIGHT {
        override val value: Int
            get() = 1
    },
    DARK {
        override val value: Int
            get() = 2
    };

    abstract val value: Int

    companion object {
        /**
         * An ordinal with no matching constant, such as 7 or -1, falls back to SYSTEM.
         */
        fun fromOrdinal(ordinal: Int) = values().find { it.ordinal == ordinal } ?: SYSTEM
    }
}
