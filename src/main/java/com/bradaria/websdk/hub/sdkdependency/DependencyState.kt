/*
 * States a dependency reports; the validator checks WAITING before DISABLED.
 */
package com.bradaria.websdk.hub.sdkdependency

enum class DependencyState{
    WAITING,
    ENABLED,
    DISABLED
}
