package app.security

import android.content.Context

/**
 * The security manager AppModule keeps as a single, built on the Context of its first lookup;
 * nothing in the app looks it up yet.
 */
class SecurityManager(val context: Context)
