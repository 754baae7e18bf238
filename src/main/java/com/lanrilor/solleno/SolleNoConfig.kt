package com.lanrilor.solleno

import android.content.Context

/**
 * The pinning settings the SSL pinning reporter works with: the application context and the
 * pinning state. The Koin graph makes one per lookup.
 */
class SolleNoConfig(val context: Context, val state: SolleNoState)
