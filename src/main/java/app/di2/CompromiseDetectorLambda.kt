package app.di2

import com.lanrilor.core.security.CompromiseDetector

object CompromiseDetectorLambda {
    fun create(scope: js.a_2, params: gs.a_2): CompromiseDetector {
        return CompromiseDetector()
    }
}
