package com.bradaria.websdk.config

import android.content.Context
import com.bradaria.websdk.BrowserSDKController
import com.bradaria.websdk.R
import com.bradaria.websdk.logging.WebSdkLogger
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

private const val TAG = "BrowserSDKConfigManager"

/**
 *
 * Helper class to provide support methods for the browser SDK configuration
 */
object BrowserSDKConfigManager {
    /**
     * get Custom HTML error page content for the denied list of  sites.
     *
     * @param context App context
     * @return custom HTML error page from raw resource as String
     */
    fun getCustomPage(context: Context): String {
        // Loads the raw blocked_error page and fills its placeholders with localised strings.
        WebSdkLogger.v(TAG, "Get custom error page for denied sites.")
        val html: String
        // The stream and reader are closed once reading ends.
        val inputStream: InputStream = context.resources.openRawResource(R.raw.blocked_error)
        val bufferedReader = BufferedReader(InputStreamReader(inputStream))
        var line: String? = bufferedReader.readLine()
        val textBuilder = StringBuilder()
        while (line != null) {
            try {
                // Line breaks are restored because readLine drops them.
                textBuilder.append(line).append("\n")
                line = bufferedReader.readLine()
            } catch (e: IOException) {
                WebSdkLogger.e(TAG, "Error occurred in getting custom HTML page.", e)
                // An empty string signals that the page could not be read.
                bufferedReader.close()
                return ""
            }
        }
        bufferedReader.close()
        WebSdkLogger.v(TAG, "HTML: ")
        html = textBuilder.toString()
        // The template must hold exactly these three format arguments in order; any literal
        // percent sign in it has to be written as "%%".
        return String.format(
            html, context.getString(R.string.brsdk_file_chooser),
            context.getString(R.string.brsdk_error_page_text1), context.getString(
                R.string.brsdk_error_page_text2
            )
        )
    }

    fun getEnableIPBrowsing(): Boolean {
        // IP browsing is on only when at least one allowed IP address is configured.
        return !BrowserSDKController.browserSDKConfig.allowedIPAddress.isEmpty()
    }
}
