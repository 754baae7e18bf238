package app.http

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse
import cz.msebera.android.httpclient.util.EntityUtils

object ResponseUtils {

    /**
     * Reads what is left of the response body so the connection can be reused, then closes it.
     */
    @JvmStatic
    fun consume(response: CloseableHttpResponse) {
        EntityUtils.consumeQuietly(response.entity)
        response.close()
    }
}
