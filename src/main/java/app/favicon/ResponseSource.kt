package app.favicon

import app.browser.util2.BrowserHtmlHelper
import app.matcher.RequestHandler
import app.matcher.ResponseHandler2
import app.matcher.UrlRules
import app.viewmodel3.CoroutineDispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fetches, off the main thread, a favicon for each bookmarked page that has none yet: downloads
 * the page, finds its icon link and stores it.
 */
class ResponseSource(
    private val dispatchers: CoroutineDispatchers,
    private val urlRules: UrlRules,
    private val requestHandler: RequestHandler
) : ResponseHandler2 {

    override fun processFavIcons() {
        CoroutineScope(dispatchers.ioDispatcher).launch {
            for (url in urlRules.bookmarkUrls) {
                val pageUrl = url as String
                if (urlRules.hasFavicon(pageUrl)) continue
                val html = BrowserHtmlHelper.downloadHtml(pageUrl) ?: continue
                val iconUrl = requestHandler.findFavIconUrl(pageUrl, html)
                if (iconUrl.isNotEmpty()) urlRules.saveFaviconUrl(pageUrl, iconUrl)
            }
        }
    }
}
