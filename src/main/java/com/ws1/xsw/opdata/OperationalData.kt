package com.ws1.xsw.opdata

import com.google.gson.Gson
import com.ws1.xsw.settings.logger.LoggerLevel
import com.ws1.xsw.settings.logger.LoggerKt.log

/**
 * The `OperationalData` class provides an interface to the OpData library. It cannot be instantiated, and all
 * its members should be accessed statically.
 */
object OperationalData {

    /**
     * Class to hold Activity Type- User, Service, Launch.
     */
    enum class ActivityType {
        User,
        Service,
        Launch
    }

    /**
     * Class to hold type of Operational data logs.
     */
    enum class VerboseLog {

        // Used to report the number of dropped events.
        DroppedEvents
    }

    enum class ReportingServer {
        Production,
        Staging
    }

    /**
     * Used to configure the reporting server through the OpData configuration.
     * @param server The type of server to configure.
     */
    internal fun configureServer(server: ReportingServer) {
        when (server) {
            ReportingServer.Production -> {
                log(LoggerLevel.info, "Reporting to production server")
                // Both servers write the same config key, so the last configureServer call decides
                // the server.
                OperationalDataClient.getConfig().setString("services.supercollider._.url", "https://api.telemetry.example/dp/api/batch/workspace_one_operations")
            }
            ReportingServer.Staging -> {
                log(LoggerLevel.info, "Reporting to staging server")
                OperationalDataClient.getConfig().setString("services.supercollider._.url", "https://api.telemetry-stg.example/dp/api/batch/workspace_one_operations")
            }
            else -> {}
        }
    }

    /**
     * Report feature events.
     *
     * @param moduleId Module identifier.
     * @param featureIdToValuePairs The Dictionary of features to be reported.
     */
    fun reportFeatures(moduleId: String, vararg featureIdToValuePairs: Pair<String, Any>) {
        OperationalDataClient.launch {
            try {
                // Start and end markers bracket the feature entries, and every config write is
                // followed by waiting for its callback.
                OperationalDataClient.getConfig().setStringWithCallback("services.opdata.feature._startSequence", "", OperationalDataClient.getCallback())
                OperationalDataClient.getChannel().receive()

                val gson = Gson()
                // With no pairs, only the start and end markers are written.
                featureIdToValuePairs.forEach { (key, value) ->
                    val featureJson = gson.toJson(gson.toJsonTree(FeatureData(moduleId, key, value.toString())))
                    // For example, module "mail" and feature "sync" with value 3 write
                    // {"moduleId":"mail","featureId":"sync","value":"3"} under
                    // services.opdata.feature.mail.sync.
                    OperationalDataClient.getConfig().setStringWithCallback("services.opdata.feature.${moduleId}.${key}", featureJson, OperationalDataClient.getCallback())
                    OperationalDataClient.getChannel().receive()
                }
            } finally {
                // Written in finally, so a started sequence is closed even when the start marker
                // or a feature write throws.
                OperationalDataClient.getConfig().setStringWithCallback("services.opdata.feature._endSequence", "", OperationalDataClient.getCallback())
                OperationalDataClient.getChannel().receive()
            }
        }
    }

    /**
     * Gson uses these property names as JSON keys, so renaming them changes the reported payload.
     */
    private data class FeatureData(
        val moduleId: String,
        val featureId: String,
        val value: String,
    )
}
