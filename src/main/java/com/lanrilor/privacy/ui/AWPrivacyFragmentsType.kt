package com.lanrilor.privacy.ui

/**
 * The privacy screens AWPrivacyMainActivity moves between; the name is the fragment's back-stack
 * tag and is kept across recreation.
 */
enum class AWPrivacyFragmentsType {
    PRIVACY_LANDING_FRAGMENT,
    PRIVACY_SETTING_FRAGMENT,
    DATA_SHARING_FRAGMENT,
    DATA_COLLECTED_FRAGMENT,
    APP_PERMISSION_FRAGMENT,
    WEBVIEW_FRAGMENT,
    DEVICE_MANAGEMENT_FRAGMENT,
    DEVICE_MANAGEMENT_DETAILS_FRAGMENT,
    DEVICE_MANAGEMENT_DETAIL_CHANGE_FRAGMENT
}
