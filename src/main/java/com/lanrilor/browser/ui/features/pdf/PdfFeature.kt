/*
 * Names the optional PDF viewer capabilities: password-protected documents and search.
 */
package com.lanrilor.browser.ui.features.pdf

enum class PdfFeature {
    PASSWORD_PROTECTED,
    SEARCH
}
