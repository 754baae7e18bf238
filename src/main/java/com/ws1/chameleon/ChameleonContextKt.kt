/*
 * Gives Java callers a stable class name for the top-level lookup function below.
 */
@file:JvmName("ChameleonContextKt")

package com.ws1.chameleon

import android.content.Context

public fun asChameleonContext(context: Context): ChameleonContext = context.applicationContext as? ChameleonContext
        ?: throw IllegalArgumentException("context is not a Chameleon context")
