/*
 * Pulls the X509Certificate behind an SslError's SslCertificate, and logs and returns null when
 * the reflection fails.
 */
package com.lanrilor.browser.platformutils

import android.annotation.SuppressLint
import android.net.http.SslCertificate
import android.net.http.SslError
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import java.security.cert.X509Certificate

object AndroidSSLUtils {
    private val TAG = LogTagBuilder.tagFor("AndroidSSLUtils")
    // Reads the hidden certificate field of SslCertificate via reflection
    @SuppressLint("DiscouragedPrivateApi")
    fun getX509Certificate(sslError: SslError): X509Certificate? {
        try {
            val sslCertificate: SslCertificate = sslError.certificate
            // getDeclaredField looks only at the runtime class itself, so a subclass of
            // SslCertificate would make this throw NoSuchFieldException.
            val field = sslCertificate.javaClass.getDeclaredField("mX509Certificate")
            // Without this, the read below throws IllegalAccessException on a non-public field.
            field.isAccessible = true
            val x509Cert = field[sslCertificate]
            return x509Cert as X509Certificate
        } catch (ie: IllegalAccessException) {
            Logger2.logErrorWithThrowable(TAG, "IllegalAccessException", ie)
        } catch (ne: NoSuchFieldException) {
            Logger2.logErrorWithThrowable(TAG, "NoSuchFieldException", ne)
        } catch (nse: NoSuchMethodError) {
            Logger2.logErrorWithThrowable(TAG, "NoSuchMethodError", nse)
        }
        // Reached only after one of the three caught failures.
        return null
    }
}
