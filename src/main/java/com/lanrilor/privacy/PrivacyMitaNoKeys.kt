package com.lanrilor.privacy

import android.content.Context

 /**
 *@param ResetPasswordPrivacyNotice key used for displaying reset password privacy notice.
 *@param LockDevice key used for displaying device lock permission
 *@param RemoteControlAccess key used for displaying remote control access permission
 *@param FileManagerAccess key used for displaying file manager access permission
 *@param FullWipe key used for displaying full wipe permission
 *@param UnEnrollDevicePrivacyNotice key used for displaying un-enroll device privacy notice.
 *@param SendNotificationsPrivacyNotice key used for displaying notification send Notification privacy notice.
 *@param PhotosPrivacyNotice key used for displaying photos privacy notice.
 *@param PersonalEmailPrivacyNotice key used for displaying personal email privacy notice.
 *@param TextMessagesPrivacyNotice key used for displaying text message privacy notice.
 *@param PersonalApplicationDescription key used for displaying personal applications description.
 *@param DevicePhoneNumber key used for displaying device phone number.
 *@param CarrierCountryCode key used for displaying carrier country code.
 *@param SMSUsage key used for displaying sms usage
 *@param CallUsage key used for displaying call usage
 *@param CellularDataUsage key used for displaying cellular data usage
 *@param RoamingStatus key used for displaying roaming status
 *@param TelecomPrivacyNotice key used for displaying telecom privacy notice
 *@param GPS key used for displaying GPS
 *@param BluetoothData key used for displaying bluetooth data
 *@param UsbData key used for displaying USB data
 *@param Location key used for displaying location permission
 *@param SystemLogs key used for displaying system logs
 *@param WorkAppsPrivacyNotice key used for displaying work apps privacy notice
 *@param UserDetailsPrivacyNotice key used for displaying user details notice
 *@param HowWeCanProtectYou key used for displaying how we can protect you
 *@param WhatWeCannotSee key used for displaying what we can not see
 *@param WhatWeCollect key used for displaying what we collect
 *@param UserDetailsPrivacyNoticeMessageLabel key used for displaying user privacy notice label
 *@param WorkAppsPrivacyNoticeMessageLabel key used for displaying work app message label
 *@param SystemLogDeviceMessageLabelAny key used for displaying system log device message label
 *@param LocationIsCollected key used for displaying location is collected
 *@param TelecomPrivacyNoticeMessageLabel key used for displaying notice message label
 *@param PersonalAppsCollected key used for displaying personal apps collected
 *@param PersonalAppsNotCollected key used for displaying personal apps not collected
 *@param TextMessagesPrivacyNoticeMessageLabel key used for displaying message label
 *@param PersonalEmailPrivacyNoticeMessageLabel key used for displaying personal email private notice label
 *@param PhotosPrivacyNoticeMessageLabel key used for displaying photos privacy notice label
 *@param SendNotificationDescriptionPrivacyNotice key used for displaying description for notice
 *@param UnEnrollDevicePrivacyNoticeDescription key used for displaying description of un-enroll device private notice
 *@param FullWipeMessageLabelAny key used for displaying full wipe label
 *@param FileManagerAccessMessageLabelAny key used for displaying label
 *@param RemoteControlAccessMessageLabelAny key used for displaying remote access control label
 *@param ClearPasscodeLockDeviceMessageLabelAny key used for displaying passcode lock device label
 *@param WeCanRemotelyResetYourPasswordInEventItIsForgotten key used for displaying that the password can be remotely reset if forgotten
 */
enum class PrivacyMitaNoKeys(){
    /**
     * Every constant must have a branch in getLocalizedText. Only sixteen have one in
     * getIconResId; the rest fall back to 0 there.
     */
    ResetPasswordPrivacyNotice,
    LockDevice,
    RemoteControlAccess,
    FileManagerAccess,
    FullWipe,
    UnEnrollDevicePrivacyNotice,
    SendNotificationsPrivacyNotice,
    PhotosPrivacyNotice,
    PersonalEmailPrivacyNotice,
    TextMessagesPrivacyNotice,
    PersonalApplicationDescription,
    /**
     * DevicePhoneNumber through UsbData have text but no icon, except TelecomPrivacyNotice.
     * getIconResId returns 0 for them.
     */
    DevicePhoneNumber,
    CarrierCountryCode,
    SMSUsage,
    CallUsage,
    CellularDataUsage,
    RoamingStatus,
    TelecomPrivacyNotice,
    GPS,
    BluetoothData,
    UsbData,
    Location,
    SystemLogs,
    WorkAppsPrivacyNotice,
    UserDetailsPrivacyNotice,
    HowWeCanProtectYou,
    WhatWeCannotSee,
    WhatWeCollect,
    /**
     * The message-label and description keys from here on have no icon, so getIconResId returns 0
     * for all of them.
     */
    UserDetailsPrivacyNoticeMessageLabel,
    WorkAppsPrivacyNoticeMessageLabel,
    SystemLogDeviceMessageLabelAny,
    LocationIsCollected,
    TelecomPrivacyNoticeMessageLabel,
    PersonalAppsCollected,
    PersonalAppsNotCollected,
    TextMessagesPrivacyNoticeMessageLabel,
    PersonalEmailPrivacyNoticeMessageLabel,
    PhotosPrivacyNoticeMessageLabel,
    SendNotificationDescriptionPrivacyNotice,
    UnEnrollDevicePrivacyNoticeDescription,
    FullWipeMessageLabelAny,
    FileManagerAccessMessageLabelAny,
    RemoteControlAccessMessageLabelAny,
    ClearPasscodeLockDeviceMessageLabelAny,
    WeCanRemotelyResetYourPasswordInEventItIsForgotten;

    // Keys without an icon return 0
    fun getIconResId(): Int {
        // 0 equals Resources.ID_NULL and names no drawable, so callers have to test for it before
        // loading an image. Because of the else branch, a newly added constant compiles without an
        // icon and silently gets 0 instead of a build error.
        return when (this) {
            // Branch order is free, since each branch matches one distinct constant.
            PrivacyMitaNoKeys.TelecomPrivacyNotice -> R.drawable.aw_ic_data_usage
            PrivacyMitaNoKeys.ResetPasswordPrivacyNotice -> R.drawable.aw_ic_password
            PrivacyMitaNoKeys.LockDevice -> R.drawable.aw_ic_lock
            PrivacyMitaNoKeys.RemoteControlAccess -> R.drawable.aw_ic_touch
            // This drawable is also bound to AWPrivacyPermissionType.PERMISSION_ALL_FILES_ACCESS.
            // The notification, photo, apps, location and contact drawables below are shared the
            // same way.
            PrivacyMitaNoKeys.FileManagerAccess -> R.drawable.aw_compno_all_files_access
            PrivacyMitaNoKeys.FullWipe -> R.drawable.aw_full_wipe
            PrivacyMitaNoKeys.UnEnrollDevicePrivacyNotice -> R.drawable.aw_privacy_icon_unenroll
            PrivacyMitaNoKeys.SendNotificationsPrivacyNotice -> R.drawable.aw_privacy_icon_sa_view_notification_icon
            PrivacyMitaNoKeys.PhotosPrivacyNotice -> R.drawable.aw_privacy_icon_photo_video
            PrivacyMitaNoKeys.PersonalEmailPrivacyNotice -> R.drawable.aw_privacy_icon_connected_sim_cards
            PrivacyMitaNoKeys.TextMessagesPrivacyNotice -> R.drawable.aw_privacy_icon_text_messages
            // Shares aw_privacy_icon_apps with WorkAppsPrivacyNotice, so the two keys return the
            // same id.
            PrivacyMitaNoKeys.PersonalApplicationDescription -> R.drawable.aw_privacy_icon_apps
            PrivacyMitaNoKeys.Location -> R.drawable.aw_privacy_icon_location_services
            PrivacyMitaNoKeys.SystemLogs -> R.drawable.aw_privacy_icon_system_logs
            PrivacyMitaNoKeys.WorkAppsPrivacyNotice -> R.drawable.aw_privacy_icon_apps
            PrivacyMitaNoKeys.UserDetailsPrivacyNotice -> R.drawable.aw_privacy_icon_contact
            else -> 0

        }

    }

    /**
     * Has no else branch, so the when is exhaustive: adding a constant without a string here fails
     * to compile. The text follows the locale of the given context, so a result kept across a
     * configuration change can be in the old language.
     */
    fun getLocalizedText(context: Context): String {
        return when (this) {
            PrivacyMitaNoKeys.ResetPasswordPrivacyNotice -> context.getString(R.string.aw_privacy_reset_password_privacy_notice)
            PrivacyMitaNoKeys.LockDevice -> context.getString(R.string.aw_privacy_lock_device)
            PrivacyMitaNoKeys.RemoteControlAccess -> context.getString(R.string.aw_privacy_remote_control_access)
            PrivacyMitaNoKeys.FileManagerAccess -> context.getString(R.string.aw_privacy_file_manager_access)
            PrivacyMitaNoKeys.FullWipe -> context.getString(R.string.aw_privacy_full_wipe)
            PrivacyMitaNoKeys.UnEnrollDevicePrivacyNotice -> context.getString(R.string.aw_privacy_un_enroll_device_privacy_notice)
            PrivacyMitaNoKeys.SendNotificationsPrivacyNotice -> context.getString(R.string.aw_privacy_send_notifications_privacy_notice)
            PrivacyMitaNoKeys.PhotosPrivacyNotice -> context.getString(R.string.aw_privacy_photos_privacy_notice)
            PrivacyMitaNoKeys.PersonalEmailPrivacyNotice -> context.getString(R.string.aw_privacy_personal_email_privacy_notice)
            PrivacyMitaNoKeys.TextMessagesPrivacyNotice -> context.getString(R.string.aw_privacy_text_messages_privacy_notice)
            PrivacyMitaNoKeys.PersonalApplicationDescription -> context.getString(R.string.aw_privacy_personal_application_description)
            PrivacyMitaNoKeys.DevicePhoneNumber -> context.getString(R.string.aw_privacy_device_phone_number)
            PrivacyMitaNoKeys.CarrierCountryCode -> context.getString(R.string.aw_privacy_carrier_country_code)
            PrivacyMitaNoKeys.SMSUsage -> context.getString(R.string.aw_privacy_sms_usage)
            PrivacyMitaNoKeys.CallUsage -> context.getString(R.string.aw_privacy_call_usage)
            PrivacyMitaNoKeys.CellularDataUsage -> context.getString(R.string.aw_privacy_cellular_data_usage)
            PrivacyMitaNoKeys.RoamingStatus -> context.getString(R.string.aw_privacy_roaming_status)
            PrivacyMitaNoKeys.TelecomPrivacyNotice -> context.getString(R.string.aw_privacy_telecom_privacy_notice)
            PrivacyMitaNoKeys.GPS -> context.getString(R.string.aw_privacy_gps)
            PrivacyMitaNoKeys.BluetoothData -> context.getString(R.string.aw_privacy_bluetooth_data)
            PrivacyMitaNoKeys.UsbData -> context.getString(R.string.aw_privacy_usb_data)
            PrivacyMitaNoKeys.Location -> context.getString(R.string.aw_privacy_location)
            PrivacyMitaNoKeys.SystemLogs -> context.getString(R.string.aw_privacy_system_logs)
            // The resource name joins apps and privacy without a separator; search for it as
            // written.
            PrivacyMitaNoKeys.WorkAppsPrivacyNotice -> context.getString(R.string.aw_privacy_work_appsprivacy_notice)
            PrivacyMitaNoKeys.UserDetailsPrivacyNotice -> context.getString(R.string.aw_privacy_user_details_privacy_notice)
            PrivacyMitaNoKeys.HowWeCanProtectYou -> context.getString(R.string.aw_privacy_how_we_can_protect_you)
            PrivacyMitaNoKeys.WhatWeCannotSee -> context.getString(R.string.aw_privacy_what_we_cannot_see)
            PrivacyMitaNoKeys.WhatWeCollect -> context.getString(R.string.aw_privacy_what_we_collect)
            PrivacyMitaNoKeys.UserDetailsPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_user_details_privacy_notice_message_label)
            // This resource takes one format argument, filled with a fixed vendor name. If the
            // resource has no placeholder the argument is ignored, and a second placeholder would
            // throw MissingFormatArgumentException.
            PrivacyMitaNoKeys.WorkAppsPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_work_apps_privacy_notice_message_label,
                "ExampleVendor")
            PrivacyMitaNoKeys.SystemLogDeviceMessageLabelAny -> context.getString(R.string.aw_privacy_system_log_device_message_label_any)
            PrivacyMitaNoKeys.LocationIsCollected -> context.getString(R.string.aw_privacy_location_is_collected)
            PrivacyMitaNoKeys.TelecomPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_telecom_privacy_notice_message_label)
            // Same single-argument formatting as WorkAppsPrivacyNoticeMessageLabel. Keep the two
            // literals identical so both texts name the same vendor.
            PrivacyMitaNoKeys.PersonalAppsCollected -> context.getString(R.string.aw_privacy_personal_apps_collected,
                "ExampleVendor")
            PrivacyMitaNoKeys.PersonalAppsNotCollected -> context.getString(R.string.aw_privacy_personal_apps_not_collected)
            PrivacyMitaNoKeys.TextMessagesPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_text_messages_privacy_notice_message_label)
            PrivacyMitaNoKeys.PersonalEmailPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_personal_email_privacy_notice_message_label)
            PrivacyMitaNoKeys.PhotosPrivacyNoticeMessageLabel -> context.getString(R.string.aw_privacy_photos_privacy_notice_message_label)
            PrivacyMitaNoKeys.SendNotificationDescriptionPrivacyNotice -> context.getString(R.string.aw_privacy_send_notification_description_privacy_notice)
            PrivacyMitaNoKeys.UnEnrollDevicePrivacyNoticeDescription -> context.getString(R.string.aw_privacy_un_enroll_device_privacy_notice_description)
            PrivacyMitaNoKeys.FullWipeMessageLabelAny -> context.getString(R.string.aw_privacy_full_wipe_message_label_any)
            PrivacyMitaNoKeys.FileManagerAccessMessageLabelAny -> context.getString(R.string.aw_privacy_file_manager_access_message_label_any)
            PrivacyMitaNoKeys.RemoteControlAccessMessageLabelAny -> context.getString(R.string.aw_privacy_remote_control_access_message_label_any)
            // The key says ClearPasscode, but the text comes from the lock-device label resource,
            // which is where a wording change has to be made.
            PrivacyMitaNoKeys.ClearPasscodeLockDeviceMessageLabelAny -> context.getString(R.string.aw_privacy_lock_device_message_label_any)
            PrivacyMitaNoKeys.WeCanRemotelyResetYourPasswordInEventItIsForgotten -> context.getString(R.string.aw_privacy_we_can_remotely_reset_your_password_in_event_it_is_forgotten)
        }
    }
}
