package app.bookmarks2

/**
 * Represents a permission request originating from web content.
 * @param hostId Identifier of the host/site that made the request
 * @param permissionType Identifier representing the type of permission being requested.
 * @param accessType An integer representing the access status.
 * @property isPromptRequired Indicates whether a permission prompt should be shown to the user.
 * @property promptMessageType Identifier used to determine which prompt message or dialog to display.
 */
data class WebRtcPermissionModel(
    val hostId: Long,
    val permissionType: Int,
    var accessType: Int,
    var isPromptRequired: Boolean = false,
    var promptMessageType: Int = -1
)
