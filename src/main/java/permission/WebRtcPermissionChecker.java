package permission;

import mp.o_2;

/**
 * Identifies the permission request type based on the resources requested by WebView
 */
public final class WebRtcPermissionChecker {

    /**
     * Identifies the type of permission
     */
    public int resolveRequestType(String[] resources) {

        if (resources.length == 1) {
            if (o_2.b(resources[0], "android.webkit.resource.VIDEO_CAPTURE")) {
                return 101;
            } else if (o_2.b(resources[0], "android.webkit.resource.AUDIO_CAPTURE")) {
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
        return (o_2.b(requestedResources[0], "android.webkit.resource.VIDEO_CAPTURE")
                && o_2.b(requestedResources[1],
                "android.webkit.resource.AUDIO_CAPTURE")) || (o_2.b(
                requestedResources[0], "android.webkit.resource.AUDIO_CAPTURE")
                && o_2.b(requestedResources[1],
                "android.webkit.resource.VIDEO_CAPTURE"));
    }
}
