/*
 * Thin layer over HostPermissionDao: each method makes one DAO call with the same arguments and
 * returns its result. getIdByName only looks a host up, while getHostId calls addHost, so
 * PermissionRepository calls it only after the lookup returns -1.
 */
package permission;

import app.permissions.HostPermissionDao;

import app.bookmarks2.WebRtcPermissionModel;

import java.util.List;

/**
 * Handles WebRTC permission
 */
public final class PermissionStorage {

    private final HostPermissionDao storage;

    public PermissionStorage(HostPermissionDao storage) {
        this.storage = storage;
    }

    public long getIdByName(String name) {
        return storage.findHostId(name);
    }

    public List getPermissionsFor(long id) {
        return storage.listPermissions(id);
    }

    public int getStatusFor(long hostId, int permissionType) {
        return storage.getPermissionState(hostId, permissionType);
    }

    public long getHostId(String host) {
        return storage.addHost(host);
    }

    public void savePermission(WebRtcPermissionModel permission) {
        storage.savePermission(permission);
    }
}
