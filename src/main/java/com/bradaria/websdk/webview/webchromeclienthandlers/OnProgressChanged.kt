/*
 * Progress event; getData returns the stored progress value unchanged and never null.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

/*
* Event that corresponds to WebChromeClient::onProgressChanged
* */
class OnProgressChanged(private val progress: Int): WebChromeClientEvent<Int> {
    override fun getData(): Int? {
        return progress
    }

}
