package com.bradaria.websdk

/**
 * ALLOW: only the restricted sites may load; DENY: the restricted sites are blocked.
 */
enum class WebsiteRestrictionMode {
    ALLOW,
    DENY
}
