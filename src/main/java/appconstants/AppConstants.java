package appconstants;

import th.R;

/**
 * The string resources of the SDK's event notifications: the foreground notification's title and
 * text, and the name and description of its channel.
 */
public final class AppConstants {
    public static final int TITLE_RES_ID = R.string.sdk_notification_primary_text;
    public static final int MESSAGE_RES_ID = R.string.sdk_notification_secondary_text;
    /** The channel description (WSEventWorker hands it on as the channel's message resource). */
    public static final int CHANNEL_ID = R.string.sdk_notification_channel_description;
    /** The channel name (WSEventWorker hands it on as the channel's title resource). */
    public static final int SESSION_ID = R.string.sdk_notification_channel_name;
    public static final int channelName = R.string.sdk_notification_channel_name;

    private AppConstants() {
    }
}
