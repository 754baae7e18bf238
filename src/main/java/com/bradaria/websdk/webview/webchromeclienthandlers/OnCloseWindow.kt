package com.bradaria.websdk.webview.webchromeclienthandlers

/*
* Event that corresponds to WebChromeClient::onCloseWindow
* */
object OnCloseWindow: WebChromeClientEvent<Void?>{
    /**
     * This event carries no data, so this is always null.
     */
    override fun getData(): Void? {
        return null
    }

}
