/*
 * Supplies the handlers a WebChromeClientHandlersCreator must expose, building each default only
 * on first access through Kotlin's lazy delegate and returning that same instance afterwards. Only
 * the location permission handler takes arguments: the activity, dialog manager and permissions
 * passed to this constructor. The class is open and its overridden properties are not final, so a
 * subclass can replace any handler and still reach these collaborators.
 */
package com.bradaria.websdk.webview.webchromeclienthandlers.defaults

import android.app.Activity

import com.bradaria.websdk.dialogcontroller.DialogManager
import com.bradaria.websdk.permissions.BrowserSdkPermissions
import com.bradaria.websdk.webview.webchromeclienthandlers.CustomViewHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.JavascriptHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.LocationPermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.PermissionHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.ProgressHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.TitleHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.UploadHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.WindowHandler
import com.bradaria.websdk.webview.webchromeclienthandlers.creator.WebChromeClientHandlersCreator

open class DefaultWebChromeClientHandlersCreator(protected val context: Activity,
                                            protected val dialogManager: DialogManager,
                                            protected val permissions: BrowserSdkPermissions): WebChromeClientHandlersCreator {

    /**
     * Runs on the first read of the property, not at construction. The default lazy mode is
     * synchronized, so concurrent first reads share one instance.
     */
    override val progressHandler: ProgressHandler by lazy {
        DefaultProgressHandler()
    }

    override val titleHandler: TitleHandler by lazy {
        DefaultTitleHandler()
    }

    override val permissionHandler: PermissionHandler by lazy {
        DefaultPermissionHandler()
    }

    override val locationPermissionHandler: LocationPermissionHandler by lazy {
        DefaultLocationPermissionHandler(context, dialogManager, permissions)
    }

    override val customViewHandler: CustomViewHandler by lazy {
        DefaultCustomViewHandler()
    }
    override val javascriptHandler: JavascriptHandler by lazy {
        DefaultJavascriptHandler()
    }
    override val windowHandler: WindowHandler by lazy {
        DefaultWindowHandler()
    }
    override val uploadHandler: UploadHandler by lazy {
        DefaultUploadHandler()
    }

}
