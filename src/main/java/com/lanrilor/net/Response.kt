package com.lanrilor.net

import androidx.annotation.Keep

@Keep
/**
 * Data class which holds the processing state and value returned by the service
 */
data class Response<T> internal constructor(val processingState: Int, val value: T)
