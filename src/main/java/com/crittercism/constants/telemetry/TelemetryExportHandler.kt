/*
 * Callback contract that receives exported data as a nullable string.
 */
package com.crittercism.constants.telemetry

interface TelemetryExportHandler {
    fun onDataExport(data: String?)
}
