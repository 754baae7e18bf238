package app.services

import android.content.Context

/**
 * The registry service AppModule keeps as a single, built on the application context; nothing in
 * the app looks it up yet.
 */
class RegistryService(val context: Context)
