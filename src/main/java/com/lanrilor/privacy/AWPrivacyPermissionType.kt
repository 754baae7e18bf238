/*
 * Gives each permission or app-data category one drawable resource id for display, read through
 * drawableId.
 */
package com.lanrilor.privacy

import androidx.annotation.DrawableRes

/**
 * Each constant is bound to one drawable. Several of these drawables are also returned by
 * PrivacyMitaNoKeys.getIconResId, so replacing an image changes both enums.
 */
enum class AWPrivacyPermissionType(@DrawableRes val drawableId: Int) {
    /**
     * Reordering constants changes their ordinal values and the order that values() returns.
     */
    PERMISSION_CALENDAR(R.drawable.aw_privacy_icon_calendar),
    PERMISSION_CONTACTS(R.drawable.aw_privacy_icon_contact),
    PERMISSION_CAMERA(R.drawable.aw_privacy_icon_camera),
    PERMISSION_LOCATION_SERVICES(R.drawable.aw_privacy_icon_location_services),
    PERMISSION_PHONE(R.drawable.aw_privacy_icon_phone),
    PERMISSION_PHOTO_GALLERY(R.drawable.aw_privacy_icon_photo_video),
    /**
     * Uses the same drawable that PrivacyMitaNoKeys returns for SendNotificationsPrivacyNotice.
     */
    PERMISSION_NOTIFICATION(R.drawable.aw_privacy_icon_sa_view_notification_icon),
    PERMISSION_NETWORK(R.drawable.aw_compno_askpermission_network),
    PERMISSION_STORAGE(R.drawable.aw_askperm_storage),
    PERMISSION_FINGERPRINT(R.drawable.aw_compliance_fingerprint),
    /**
     * Uses the same drawable that PrivacyMitaNoKeys returns for FileManagerAccess.
     */
    PERMISSION_ALL_FILES_ACCESS(R.drawable.aw_compno_all_files_access),
    APP_DATA_DIAGNOSTICS(R.drawable.aw_privacy_icon_diagnostics),
    /**
     * Uses the apps drawable, which PrivacyMitaNoKeys returns for both
     * PersonalApplicationDescription and WorkAppsPrivacyNotice.
     */
    APP_DATA_APP_INFORMATION(R.drawable.aw_privacy_icon_apps),
    APP_DATA_USER_INFORMATION(R.drawable.aw_privacy_icon_user),
    APP_DATA_DEVICE_HARDWARE(R.drawable.aw_privacy_icon_device_details),
    PERMISSION_MICROPHONE(R.drawable.aw_privacy_icon_microphone),
    PERMISSION_HISTORY(R.drawable.aw_privacy_icon_states),
    PERMISSION_AUDIO(R.drawable.aw_audio),
    MOBILE_THREAT_DEFENSE(R.drawable.aw_privacy_icon_mtd_feature),
    DEFAULT(R.drawable.aw_privacy_icon_default)

}
