package com.lanrilor.browser.glide

import android.content.Context
import app.browser.util2.CrashReporter
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import com.lanrilor.gateway.clients.AWOkHttpProxyAuthenticator
import com.lanrilor.proxy.ProxyUtility
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.Registry
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.module.AppGlideModule
import java.io.InputStream
import com.bumptech.glide.load.model.GlideUrl
import okhttp3.OkHttpClient

class WebGlideModule : AppGlideModule() {

    private val logTag = LogTagBuilder.tagFor("WebGlideModule")
    private fun registerOkHttpLoader(registry: Registry) {
        val httpClient = OkHttpClient.Builder()
        // The proxy authenticator is attached only when ProxyUtility reports one. It must be added
        // before build() so the client handed to CrashReporter carries it.
        if (ProxyUtility.isWithProxyAuthenticator()) {
            Logger2.logDebug(logTag, "Add Proxy Auth to OkHttpClient")
            httpClient.proxyAuthenticator(AWOkHttpProxyAuthenticator())
        }
        val client = CrashReporter.INSTANCE.instrumentHttpClient(httpClient.build())
        // Loads GlideUrl models as InputStream through the instrumented OkHttp client.
        registry.replace(GlideUrl::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        registerOkHttpLoader(registry)
    }

    override fun applyOptions(context: Context, builder: GlideBuilder) {
    }
}
