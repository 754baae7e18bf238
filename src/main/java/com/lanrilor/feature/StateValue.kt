package com.lanrilor.feature

/** The state of a feature flag; unknown features are UNAVAILABLE. */
enum class StateValue {
    ENABLED,
    DISABLED,
    UNAVAILABLE
}
