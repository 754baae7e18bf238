package com.ws1.telemetrysdk.utils

import kotlinx.serialization.json.JsonBuilder

/**
 * Held as a lambda value so it can be passed wherever a (JsonBuilder) -> result function is expected.
 */
val TimedListJsonConfig = { json: JsonBuilder ->  json.ignoreUnknownKeys = true }
