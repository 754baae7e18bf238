package com.bradaria.websdk.utility

/**
 * Admin setting for resolving custom protocol URLs through intents.
 */
object BrowserAdminSettings {
    /**
     * Mutable global flag that starts false until a caller sets it.
     */
    var enableCustomProtocolIntentResolution = false
}
