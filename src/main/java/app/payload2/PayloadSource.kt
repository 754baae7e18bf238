package app.payload2

import android.app.Application
import app.payload.KoinComponentHolder

/**
 * The payload source AppModule builds for each lookup from its own KoinComponentHolder and the
 * Application single; nothing in the app looks one up yet.
 */
class PayloadSource(val holder: KoinComponentHolder, val application: Application)
