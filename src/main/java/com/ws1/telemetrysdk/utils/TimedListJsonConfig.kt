package com.ws1.telemetrysdk.utils

import serialization.d_2

/**
 * Held as a lambda value so it can be passed wherever a (d_2) -> result function is expected.
 */
val TimedListJsonConfig = { json: d_2 ->  json.c(true) }
