/*
 * Title event; getData returns the page title passed in and never null.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers

/*
* Event that corresponds to WebChromeClient::onReceivedTitle
* */
class OnReceivedTitle(private val title: String): WebChromeClientEvent<String> {
    override fun getData(): String? {
        return title
    }

}
