package com.ws1.telemetrysdk.data.export

/**
 * Formats that data can be exported in.
 *
 * ## Formats
 * * **JSON** – Export data as JSON
 *
 */

enum class ExportFormatType() {
    //Export data in json format
    JSON
}
