package com.lanrilor.login

/**
 * Lists the two screens a login flow can start from.
 */
enum class LoginFlowStartActivity {
    AutoDiscovery,
    ServerDetails
}
