/*
 * Declares the log tag that SitePreferenceCache passes to its WebSdkLogger warning and debug
 * messages.
 */
@file:JvmName("SitePreferenceCacheKt")

package com.bradaria.websdk.sitepreference

internal const val TAG = "SitePreferenceCache"
