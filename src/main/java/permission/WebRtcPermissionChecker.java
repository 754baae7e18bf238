package permission;

import kotlin.jvm.internal.Intrinsics;

/**
 * Identifies the permission request type based on the resources requested by WebView
 */
public final class WebRtcPermissionChecker {

    /**
     * Identifies the type of permission
     */
    public int resolveRequestType(String[] resources) {

        if (resources.length == 1) {
            if (Intrinsics.areEqual(resources[0], "android.webkit.resource.VIDEO_CAPTURE")) {
                return 101;
            } else if (Intrinsics.areEqual(resources[0], "android.webkit.resource.AUDIO_CAPTURE")) {
                return 102;
            }
        } else if (resources.length == 2 && isVideoAndAudio(resources)) {
            return 103;
        }

        return -1;
    }

    /**
     * Checks whether the request is for video and audio permission
     */
    public boolean isVideoAndAudio(String[] requestedResources) {
        return (Intrinsics.areEqual(requestedResources[0], "android.webkit.resource.VIDEO_CAPTURE")
                && Intrinsics.areEqual(requestedResources[1],
                "android.webkit.resource.AUDIO_CAPTURE")) || (Intrinsics.areEqual(
                requestedResources[0], "android.webkit.resource.AUDIO_CAPTURE")
                && Intrinsics.areEqual(requestedResources[1],
                "android.webkit.resource.VIDEO_CAPTURE"));
    }
}
