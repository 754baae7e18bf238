/*
 * Outcome of opening a PDF: success, or a read, password or unknown error.
 */
package com.lanrilor.browser.ui.features.pdf

enum class PdfStatus {
    SUCCESS_PDF_FILE_OPEN,
    ERROR_READING_PDF,
    ERROR_PASSWORD_PROTECTED,
    ERROR_INCORRECT_PASSWORD,
    ERROR_UNKNOWN
}
