/*
 * Declares a log tag visible only inside this file.
 */
package com.bradaria.websdk.utility

private const val TAG = "BrowserSDKConstants"
