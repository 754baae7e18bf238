package com.bradaria.websdk.webview.webchromeclienthandlers

import android.os.Message

/*
* Event that corresponds to WebChromeClient::onCreateWindow
* */
class OnCreateWindow(private val isDialog: Boolean, private val isUserGesture: Boolean, private val resultMsg: Message?) :
        WebChromeClientEvent<ShowWindowParams> {
    override fun getData(): ShowWindowParams? {
        return ShowWindowParams(isDialog, isUserGesture, resultMsg)
    }
}
