/*
 * Koin start-up callback that installs KoinSetup.logger as the application's logger.
 */
package app.di2

import org.koin.core.KoinApplication

object KoinModuleInitializer : Function1<KoinApplication, Unit> {
    override fun invoke(koinApplication: KoinApplication) {
        koinApplication.logger(KoinSetup.logger)
    }
}
