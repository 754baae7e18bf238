package com.bradaria.websdk.webview.webchromeclienthandlers

/*
* Event that corresponds to WebChromeClient::onHideCustomView
* */
object OnHideCustomView: WebChromeClientEvent<Void?> {
    /**
     * No data accompanies this event; getData is always null.
     */
    override fun getData(): Void? {
        return null
    }
}
