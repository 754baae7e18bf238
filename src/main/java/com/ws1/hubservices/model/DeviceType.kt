/*
 * Maps each supported device platform to the string value it carries.
 */
package com.ws1.hubservices.model

enum class DeviceType(val value: String) {
    APPLE("apple"),
    ANDROID("android"),
    WIN_RT("WinRT"),
    WIN_PHONE("WindowsPhone"),
    WIN_PC("WindowsPC"),
    BROWSER("Browser"),
    MACOS("APPLEOSX")
}
