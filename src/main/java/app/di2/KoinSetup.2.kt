package app.di2

import android.app.Application
import app.util.Logger2
import org.koin.core.logger.Level

/**
 * Keeps the application reference, the logger used for Koin messages and the app module,
 * and starts Koin with them.
 */
object KoinSetup {

    private var koinApp: yr.b_2? = null

    @JvmStatic
    lateinit var application: Application
        private set

    // Forwards Koin log messages to the app logger.
    val logger: es.b_2 = object : es.b_2() {
        override fun b(level: Level, msg: String) {
            when (level) {
                Level.ERROR -> Logger2.error("", msg)
                Level.WARNING -> Logger2.warn("", msg)
                Level.DEBUG -> Logger2.debug("", msg)
                else -> Logger2.info("", msg)
            }
        }
    }

    /** Stops Koin and starts it again with the stored application. */
    @JvmStatic
    fun initKoin() {
        `as`.a_2.c()
        koinApp = null
        startKoin(application)
    }

    fun startKoin(application : Application) {
        this.application = application
        if (koinApp == null) {
            koinApp = `as`.a_2.b(KoinAppDefinition)
        }
        `as`.a_2.a(appModule)
    }

    private val appModule =
        ks.a_2.b(moduleDeclaration = AppModuleDefinition)


    @JvmStatic
    fun resolve(clazz: Class<*>): Any? = ms.a_2.c(clazz)
}
