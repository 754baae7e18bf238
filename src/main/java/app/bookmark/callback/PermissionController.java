/*
 * Contract for holding a pending WebView permission request, granting it, dismissing its prompt,
 * and updating an activity's UI for the granted or waiting state.
 */
package app.bookmark.callback;

import android.webkit.PermissionRequest;

import com.lanrilor.browser.ui.BaseActivity;

public interface PermissionController {

    public PermissionRequest getPendingPermissionRequest();

    public void grantPermissionRequest(PermissionRequest request);

    public void dismissPermissionPrompt();

    public void applyUiState(BaseActivity activity, final boolean permissionGranted, final boolean waitingForPermission);

    public void onPermissionsResult(String[] permissions);

}
