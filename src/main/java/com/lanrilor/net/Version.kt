/*
 * Pairs the V1 and V2 labels with their integer version numbers.
 */
package com.lanrilor.net

import androidx.annotation.Keep

@Keep
enum class Version(val version: Int) {
    V1(1),V2(2)
}
