package com.bradaria.websdk.hub.sdkdependency

/**
 * Outcome of folding all dependency states.
 */
enum class ValidatorResult{
    STAND_BY, //Is not safe yet to initalize the BrowserSDK
    ALLOWED, //Is allowed to initialize BrowserSDK
    NOT_ALLOWED //Is not allowed to initialize BrowserSDK
}
