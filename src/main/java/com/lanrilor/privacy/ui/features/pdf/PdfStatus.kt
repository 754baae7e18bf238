/*
 * Lists the outcomes of opening a PDF: one success, three errors.
 */
package com.lanrilor.privacy.ui.features.pdf

enum class PdfStatus {
  SUCCESS_PDF_FILE_OPEN,
  ERROR_READING_PDF,
  ERROR_PASSWORD_PROTECTED,
  ERROR_UNKNOWN
}
