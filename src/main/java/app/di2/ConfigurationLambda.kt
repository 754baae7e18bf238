package app.di2

object ConfigurationLambda {
    fun create(scope: js.a_2, params: gs.a_2): com.lanrilor.sdk.configuration.d_2 {
        return com.lanrilor.sdk.configuration.d_2()
    }
}
