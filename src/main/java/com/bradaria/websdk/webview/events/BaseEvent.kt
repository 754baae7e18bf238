package com.bradaria.websdk.webview.events

/**
 * An event passed through a chain of handlers; each event carries its callback's params.
 */
interface BaseEvent<F> {
    fun getData(): F?
}
