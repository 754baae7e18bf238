package app.di2

import app.inject.DiScope
import app.parameters.DiParams
import com.lanrilor.solleno.NetworkReachability

object NetworkReachabilityFactory {
    fun create(scope: DiScope, params: DiParams): NetworkReachability {
        val reachability = NetworkReachability()
        return reachability
    }
}
