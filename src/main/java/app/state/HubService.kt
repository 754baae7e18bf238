package app.state

import app.di2.KoinSetup
import com.ws1.hubservices.HubServicesAdmin

/**
 * The app's hold on hub services: start() takes the HubServicesAdmin from the Koin graph (it
 * connects as its environment config allows), refresh() has it read that config again. Active
 * once started.
 */
class HubService private constructor() {

    private var admin: HubServicesAdmin? = null

    val isActive: Boolean
        get() = admin != null

    @Synchronized
    fun start() {
        if (admin == null) {
            admin = KoinSetup.resolve(HubServicesAdmin::class.java) as HubServicesAdmin
        }
    }

    fun refresh() {
        admin?.refreshConfig()
    }

    companion object {
        @Volatile
        private var instance: HubService? = null

        @JvmStatic
        fun getInstance(): HubService =
            instance ?: synchronized(this) { instance ?: HubService().also { instance = it } }

        fun getInstanceOrNull(): HubService? = instance
    }
}
