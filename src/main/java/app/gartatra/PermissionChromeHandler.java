/*
 * Answers web permission requests by forwarding each one to a newly built db.PermissionHandler
 * that reads the app settings from AppState. The activity given at construction is attached before
 * the request is passed on, and the event is always reported as handled and completed.
 */
package app.gartatra;

import android.app.Activity;
import android.webkit.PermissionRequest;

import app.state.AppState;

import com.bradaria.websdk.webview.events.BaseEvent;
import com.bradaria.websdk.webview.events.ExecutionStatus;
import com.bradaria.websdk.webview.webchromeclienthandlers.PermissionHandler;
import com.bradaria.websdk.webview.webchromeclienthandlers.WebChromeClientEvent;
import com.bradaria.websdk.webview.webviewclienthandlers.HandlerResult;

public final class PermissionChromeHandler implements PermissionHandler {

    private final Activity activity;

    public PermissionChromeHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public HandlerResult handleEvent(BaseEvent event, PermissionRequest params) {
        return PermissionHandler.DefaultImpls.handleEvent(this, event, params);
    }

    @Override
    public HandlerResult handleEvent(WebChromeClientEvent event, PermissionRequest params) {
        // A fresh internal handler is built for every request, so no state carries over between
        // requests and the settings are read from the AppState singleton at that moment.
        db.PermissionHandler internalPermissionHandler = new db.PermissionHandler(AppState.getInstance().getSettings());
        // The activity is attached first so it is already set when the request is passed in on the
        // next line.
        internalPermissionHandler.attachActivity(activity);
        internalPermissionHandler.onPermissionRequest(params);
        return new HandlerResult<>(Boolean.TRUE, ExecutionStatus.COMPLETED);
    }
}
