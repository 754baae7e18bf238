package com.ws1.telemetrysdk.data.export

/**
 * Categories of data that can be exported.
 *
 * This enum is used to specify which subset of recorded information
 * should be included when exporting the current telemetry state.
 *
 * ## Categories
 * * **ATTRIBUTES** – Long-lived or relatively static information.
 *
 * * **EVENTS** – Actions or conditions that are not continuously present, such as
 * airplane mode being enabled.
 *
 * * **ALL** – All data of the selected providers.
 */

enum class ExportDataType() {
    //Longer lived information
    ATTRIBUTES,

    // Triggered conditions, for example airplane mode enabled.
    EVENTS,

    // All data fed into the sdk
    ALL
}
