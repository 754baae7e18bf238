/*
 * Decides how a WebView WebRTC request from a host should be handled, and records the user's
 * answers per host. requestPermission builds a WebRtcPermissionModel from the request type that
 * WebRtcPermissionChecker resolves and from the host id in PermissionStorage. The model is then
 * either filled with a stored access type or marked as needing a prompt. savePermissions writes
 * one row per requested resource, registering the host first if it has no id.
 */
package permission;

import kotlin.coroutines.Continuation;

import app.bookmarks2.WebRtcPermissionModel;

import java.util.ArrayList;
import java.util.List;

import app.util.Logger2;

/**
 * Resolves WebRTC permission requests and stores permissions per host
 */
public final class PermissionRepository {

    private final PermissionStorage storage;
    private final WebRtcPermissionChecker checker;

    public PermissionRepository(PermissionStorage storage, WebRtcPermissionChecker checker) {
        this.storage = storage;
        this.checker = checker;
    }

    /**
     * The repository treats -1 from this lookup as an unknown host.
     */
    private long resolveHostId(String host) {
        return storage.getIdByName(host);
    }

    /**
     * Supported means the checker recognizes the request: a single video or audio resource, or the
     * video-and-audio pair.
     */
    public boolean isRequestSupported(String[] permissions) {
        return checker.resolveRequestType(permissions) != -1;
    }

    public Object requestPermission(String host, String[] permissions, Continuation cont) {
        long hostId = resolveHostId(host);
        // The model starts with access type -1 and no prompt, and each branch below then sets
        // either the access type or the prompt.
        WebRtcPermissionModel webPermission = new WebRtcPermissionModel(hostId, checker.resolveRequestType(permissions), -1, false, -1);
        // An unknown host always prompts, using the request's own type, which is -1 for an
        // unsupported request.
        if (hostId == -1) {
            webPermission.setPromptRequired(true);
            webPermission.setPromptMessageType(webPermission.getPermissionType());
            return webPermission;
        } else if (permissions.length == 1) {
            return resolveSingleRequest(webPermission);
        } else if (permissions.length == 2 && checker.isVideoAndAudio(permissions)) {
            return resolveDeniedRequest(webPermission);
        } else {
            webPermission.setPromptRequired(true);
            return webPermission;
        }
    }

    private WebRtcPermissionModel resolveSingleRequest(WebRtcPermissionModel request) {
        int storedStatus = storage.getStatusFor(request.getHostId(), request.getPermissionType());

        // -1 means nothing stored for this host and type, so the user is prompted for that same
        // type.
        if (storedStatus == -1) {
            request.setPromptRequired(true);
            request.setPromptMessageType(request.getPermissionType());
        } else {
            request.setAccessType(storedStatus);
        }
        return request;
    }

    /**
     * Combines the stored rows for a host. If any stored permission is denied (access 0), the pair
     * is denied without a prompt. Both 101 and 102 granted yields access 1. Otherwise the prompt
     * names the type still missing, for example only video granted gives message type 102, and
     * nothing granted gives 101.
     */
    private WebRtcPermissionModel resolveDeniedRequest(WebRtcPermissionModel request) {
        long hostId = request.getHostId();

        List allPermissions = storage.getPermissionsFor(hostId);
        List deniedPermissions = new ArrayList<>();
        for (Object item : allPermissions) {
            if (((WebRtcPermissionModel) item).getAccessType() == 0) {
                deniedPermissions.add(item);
            }
        }

        if (!deniedPermissions.isEmpty()) {
            Logger2.info("PermissionRepository", "WebRTC permission request denied because one of the permission is denied for the host");
            request.setAccessType(0);
            request.setPromptRequired(false);
            return request;
        }

        List grantedPermissions = new ArrayList<>();
        for (Object item : allPermissions) {
            if (((WebRtcPermissionModel) item).getAccessType() == 1) {
                grantedPermissions.add(item);
            }
        }

        boolean videoGranted = false;
        boolean audioGranted = false;

        if (!grantedPermissions.isEmpty()) {
            videoGranted = hasVideoRequest(grantedPermissions);
            audioGranted = hasAudioRequest(grantedPermissions);
        }

        if (videoGranted && audioGranted) {
            request.setAccessType(1);
        } else {
            request.setPromptRequired(true);
            request.setPromptMessageType(videoGranted ? 102 : 101);
        }
        return request;
    }

    /**
     * True if any item has type 101, the single video-capture type from WebRtcPermissionChecker.
     */
    private boolean hasVideoRequest(List items) {
        List videoPermissions = new ArrayList<>();
        for (Object item : items) {
            if (((WebRtcPermissionModel) item).getPermissionType() == 101) {
                videoPermissions.add(item);
            }
        }
        return !videoPermissions.isEmpty();
    }

    /**
     * True if any item has type 102, the single audio-capture type.
     */
    private boolean hasAudioRequest(List items) {
        List audioPermissions = new ArrayList<>();
        for (Object item : items) {
            if (((WebRtcPermissionModel) item).getPermissionType() == 102) {
                audioPermissions.add(item);
            }
        }
        return !audioPermissions.isEmpty();
    }

    public void savePermissions(String[] permissions, String host, int status) {
        long hostId = resolveHostId(host);
        if (hostId == -1) {
            // An unknown host is added first, so the rows below get a real host id rather than -1.
            hostId = storage.getHostId(host);
        }

        for (String resource : permissions) {
            String[] temp = new String[1];
            temp[0] = resource;
            // Each resource is resolved on its own, so a video-and-audio answer is saved as
            // separate 101 and 102 rows, which resolveDeniedRequest later reads back. An
            // unrecognized resource is stored with type -1.
            int type = checker.resolveRequestType(temp);
            storage.savePermission(new WebRtcPermissionModel(hostId, type, status, false, -1));
        }
    }
}
