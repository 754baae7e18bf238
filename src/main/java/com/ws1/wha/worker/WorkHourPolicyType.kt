/*
 * The kind of policy that produced an access status.
 */
package com.ws1.wha.worker

enum class WorkHourPolicyType {
    UNKNOWN,
    CLOCK_IN,
    SCHEDULE
}
