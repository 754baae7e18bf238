/*
 * States whether app access is allowed or blocked, with UNKNOWN as a third value.
 */
package com.ws1.wha.model

enum class WorkHourAccessAction {
    UNKNOWN,
    ALLOW,
    BLOCK
}
