/*
 * Device management states; anchorAppState yields only MANAGED or UNMANAGED.
 */
package com.lanrilor.sdk.emm

enum class State {
    ERROR,
    UNMANAGED,
    MANAGED
}
