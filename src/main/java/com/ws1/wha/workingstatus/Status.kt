/*
 * These are the working-status values the server reports, and the service never persists UNKNOWN.
 */
package com.ws1.wha.workingstatus

enum class Status {
    WORKING, UNKNOWN, NOT_WORKING
}
