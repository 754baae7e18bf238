package com.lanrilor.privacy

/**
 *
 * Types of privacy content, for example CONTACTS, CALENDAR etc
 */
enum class PrivacyContentImageType {
    CONTACTS,
    CALENDAR,
    CAMERA,
    PHOTO_GALLERY,
    LOCATION_SERVICES,
    NOTIFICATION,
    DEVICE_HARDWARE,
    USER_INFORMATION,
    APP_INFORMATION,
    DIAGNOSTICS,
    FINGERPRINT,
    PHONE,
    NETWORK,
    STORAGE
}
