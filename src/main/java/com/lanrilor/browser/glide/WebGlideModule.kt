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
import dj.a_2
import java.io.InputStream
import ui.h_2
import uq.u

class WebGlideModule : a_2() {

    private val logTag = LogTagBuilder.tagFor("WebGlideModule")
    private fun registerOkHttpLoader(registry: Registry) {
        val httpClient = u.a_2()
        // The proxy authenticator is attached only when ProxyUtility reports one. It must be added
        // before c() so the client handed to CrashReporter carries it.
        if (ProxyUtility.isWithProxyAuthenticator()) {
            Logger2.logDebug(logTag, "Add Proxy Auth to OkHttpClient")
            httpClient.J(AWOkHttpProxyAuthenticator())
        }
        val client = CrashReporter.instrumentHttpClient(httpClient.c())
        // Loads from h_2 as InputStream through the instrumented OkHttp client.
        registry.r(h_2::class.java, InputStream::class.java, OkHttpUrlLoader.Factory(client))
    }

    override fun a(context: Context, glide: Glide, registry: Registry) {
        registerOkHttpLoader(registry)
    }

    override fun b(context: Context, builder: GlideBuilder) {
    }
}
