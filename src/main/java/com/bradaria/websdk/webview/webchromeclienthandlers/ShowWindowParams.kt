package com.bradaria.websdk.webview.webchromeclienthandlers

import android.os.Message

/**
 * Data class holding necessary params to show a window
 */
data class ShowWindowParams(val isDialog: Boolean, val isUserGesture: Boolean, val resultMsg: Message?)
