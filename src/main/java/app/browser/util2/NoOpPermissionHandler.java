/*
 * Permission handler that ignores every request.
 */
package app.browser.util2;

import com.bradaria.websdk.permissions.BrowserSdkPermissions;
import com.bradaria.websdk.permissions.PermissionCallback;

/**
 * No-op implementation of BrowserSdkPermissions.
 */
public final class NoOpPermissionHandler implements BrowserSdkPermissions {
    /**
     * The callback is never invoked, so a request gets neither a grant nor a denial.
     */
    @Override
    public void handlePermissionRequest(final String origin, final PermissionCallback callback) {
    }
}
