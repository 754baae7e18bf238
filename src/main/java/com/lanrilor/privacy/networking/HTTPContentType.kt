/*
 * Maps HTTP content types to their header strings; JSON is the only one.
 */
package com.lanrilor.privacy.networking

enum class HTTPContentType(val actualString: String) {
    JSON("application/json")
}
