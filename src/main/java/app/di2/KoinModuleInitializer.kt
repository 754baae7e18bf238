package app.di2

object KoinModuleInitializer : Function1<yr.b_2, Unit> {
    override fun invoke(koinApplication: yr.b_2) {
        // The logger comes from KoinSetup, so logging setup is decided there.
        koinApplication.c(KoinSetup.getLogger())
    }
}
