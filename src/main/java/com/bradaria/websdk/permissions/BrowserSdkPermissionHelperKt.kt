/*
 * Declares the log tag that BrowserSdkPermissionHelper passes to its WebSdkLogger calls.
 */
@file:JvmName("BrowserSdkPermissionHelperKt")

package com.bradaria.websdk.permissions

internal const val TAG = "BrowserSdkPermissionHelper"
