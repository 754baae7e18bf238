/*
 * Decides how a web page's WebView media permission request is answered: grant it, deny it, or ask
 * the user. onPermissionRequest denies video capture at once when the camera setting is off;
 * otherwise checkPermissionRequest runs its checks on the IO dispatcher and asks
 * PermissionRepository for a stored model. Every call on the request and every dialog step is
 * switched back to the main dispatcher. Grants go through DynamicPermissionHandler, and a dialog
 * choice is saved only when the user ticks the checkbox. attachActivity must be called before any
 * request reaches the dialog or grant steps, since both read mActivity.
 */
package db

import android.app.Activity
import android.app.AlertDialog
import android.webkit.PermissionRequest
import android.widget.Toast
import com.lanrilor.browser.ui.BaseActivity
import com.ws1.wha.R
import app.di.InjectionTargets
import app.viewmodel3.CoroutineDispatchers
import javax.inject.Inject
import app.bookmarks2.WebRtcPermissionModel
import permission.PermissionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.settings.BrowserSetting
import app.browser.settings.DataPolicySetting
import app.state.AppState
import app.browser.util2.DynamicPermissionHandler
import util.logError
import app.util.Logger2.info as logInfo

private const val TAG = "PermissionHandler"

class PermissionHandler @Inject constructor(injectionTargets: InjectionTargets) {

    /**
     * A SupervisorJob keeps one failed request coroutine from cancelling the scope, so later
     * requests still launch.
     */
    private val job = SupervisorJob()

    // 101 = camera, 102 = microphone, 103 = camera and microphone
    private fun getPermissionIcon(promptMessageType: Int): Int {
        // Codes 101 and 103 share the video icon; any other code throws here, while
        // showPermissionDialog is still building the dialog.
        return when (promptMessageType) {
            101 -> R.drawable.ic_communication_video_fill
            102 -> com.lanrilor.browser.R.drawable.ic_mic
            103 -> R.drawable.ic_communication_video_fill
            else -> {
                throw IllegalArgumentException("Invalid permissionType $promptMessageType")
            }
        }
    }

    /**
     * The title is the host, a space, then a localized phrase; for host "example.com" and type 102
     * it is "example.com " followed by the microphone string. Needs mActivity to be attached.
     */
    private fun buildPermissionTitle(host: String, promptMessageType: Int): String {
        return when (promptMessageType) {

            101 -> "$host ${
                mActivity.getString(
                    com.lanrilor.browser.R.string.webview_camera_permission
                )
            }"

            102 -> "$host ${
                mActivity.getString(
                    com.lanrilor.browser.R.string.webview_microphone_permission
                )
            }"

            103 -> "$host ${
                mActivity.getString(
                    com.lanrilor.browser.R.string.webview_camera_microphone_permission
                )
            }"

            else -> {
                throw IllegalArgumentException("Invalid permissionType $promptMessageType")
            }
        }
    }

    @Inject
    lateinit var permissionResolver: PermissionRepository

    @Inject
    lateinit var dispatcherProvider: CoroutineDispatchers

    /**
     * Kotlin runs property initializers and init blocks in declaration order, and scope below
     * reads dispatcherProvider, so injection has to happen here before scope is declared; moving
     * scope above this block would read a lateinit that is not yet set.
     */
    init {
        injectionTargets.injectDbTarget(this)
    }

    private val scope = CoroutineScope(dispatcherProvider.ioDispatcher + job)

    lateinit var mActivity: Activity
    /**
     * mActivity supplies strings and dialogs and is cast to BaseActivity for
     * DynamicPermissionHandler, so the attached activity must be a BaseActivity for those steps to
     * work.
     */
    fun attachActivity(activity: Activity) {
        this.mActivity = activity
    }

    /**
     * Maps the permission type to the DynamicPermissionHandler call for the matching runtime
     * permission; an unknown type is only logged.
     */
    private fun dispatchPermissionGrant(
        request: PermissionRequest,
        permissionType: Int,
        pHandler: DynamicPermissionHandler
    ) {
        when (permissionType) {
            101 -> {
                pHandler.requestCameraPermission(request)
            }

            102 -> {
                pHandler.requestAudioPermission(request)
            }

            103 -> {
                pHandler.requestCameraAndAudioPermission(request)
            }

            else -> {
                logError(TAG, "Unknown permission request")
            }
        }
    }

    /**
     * True only when protected media is the single resource requested; such a request is granted
     * without any WebRTC checks.
     */
    private fun hasOnlyProtectedMedia(request: PermissionRequest) =
        request.resources.size == 1 && PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID == request.resources[0]


    /**
     * Saves the decision only when the "remember" checkbox was ticked; otherwise the choice covers
     * this request alone.
     */
    private fun reportPermissionDecision(
        origin: String,
        resources: Array<String>,
        accessType: Int,
        isSelected: Boolean
    ) {
        if (isSelected) {
            permissionResolver.savePermissions(
                resources,
                origin,
                accessType
            )
        }
    }

    private fun checkPermissionRequest(request: PermissionRequest) {
        // Protected media is checked first, so it is granted even with WebRTC turned off. After
        // that, the WebRTC setting, the repository's support check and a missing host each end in
        // a deny on the main dispatcher.
        scope.launch {
            if (hasOnlyProtectedMedia(request)) {
                withContext(dispatcherProvider.mainDispatcher) {
                    request.grant(request.resources)
                }
                return@launch
            }
            // The setting value is cast to Boolean; while it is false, every request that is not
            // protected media alone is denied.
            if (!(BrowserSetting.EnableWebRtc.value as Boolean)) {
                withContext(dispatcherProvider.mainDispatcher) {
                    request.deny()
                }
                return@launch
            }
            if (!permissionResolver.isRequestSupported(request.resources)) {
                withContext(dispatcherProvider.mainDispatcher) {
                    request.deny()
                }
                return@launch
            }
            // The origin's host is null when the origin URI has no authority, and such requests
            // are denied.
            val host = request.origin.host
            if (host == null) {
                logError(TAG, "Host is empty so do not proceed further")
                withContext(dispatcherProvider.mainDispatcher) {
                    request.deny()
                }
                return@launch
            }
            val output = permissionResolver.requestPermission(
                host,
                request.resources
            ) as WebRtcPermissionModel?

            if (output == null) {
                logError(TAG, "Host is empty so do not proceed further")
                return@launch
            }

            logInfo(
                TAG,
                "WebRTC permissions: isPromptRequired ${output.isPromptRequired} "
            )

            // Both paths touch the UI or the request, so they run on the main dispatcher.
            withContext(dispatcherProvider.mainDispatcher) {
                if (output.isPromptRequired) {
                    showPermissionDialog(
                        host,
                        request,
                        output.permissionType,
                        output.promptMessageType
                    )
                } else {
                    // A stored decision is applied without prompting, using the accessType held in
                    // the repository model.
                    applyPermissionDecision(
                        request,
                        output.accessType,
                        output.permissionType,
                        DynamicPermissionHandler.getInstance(mActivity as BaseActivity),
                    )
                }
            }
        }
    }

    // accessType: 0 = denied, 1 = granted
    private fun applyPermissionDecision(
        request: PermissionRequest,
        accessType: Int,
        permissionType: Int,
        pHandler: DynamicPermissionHandler
    ) {
        // An accessType other than 0 or 1 matches neither branch, so nothing is called on the
        // request.
        when (accessType) {
            0 -> {
                request.deny()
            }

            1 -> {
                dispatchPermissionGrant(
                    request,
                    permissionType,
                    pHandler
                )
            }
        }
    }

    private fun showPermissionDialog(
        origin: String,
        request: PermissionRequest,
        permissionType: Int,
        promptMessageType: Int
    ) {
        // Written by the checkbox listener and read by both button handlers when they are clicked;
        // it starts false to match the unchecked item below.
        var isChecked = false
        val builder = AlertDialog.Builder(mActivity)

        // 设置标题
        builder.setTitle(buildPermissionTitle(request.origin.host, promptMessageType))

        // 设置对话框样式
        builder.setIcon(getPermissionIcon(promptMessageType))
            .setCancelable(false)
            .setPositiveButton(
                mActivity.getString(com.lanrilor.browser.R.string.dialog_allow)
            ) { dialog, _ ->
                dialog.dismiss()
                // Allow grants through applyPermissionDecision with accessType 1, then records 1
                // if the box is ticked.
                applyPermissionDecision(
                    request,
                    1,
                    permissionType,
                    DynamicPermissionHandler.getInstance(mActivity as BaseActivity),
                )
                reportPermissionDecision(
                    origin,
                    request.resources,
                    1,
                    isSelected = isChecked
                )
            }
            .setNegativeButton(
                mActivity.getString(com.lanrilor.browser.R.string.dialog_block)
            ) { dialog, _ ->
                dialog.dismiss()
                // Block denies directly, then records 0 if the box is ticked.
                request.deny()
                reportPermissionDecision(
                    origin,
                    request.resources,
                    0,
                    isSelected = isChecked
                )
            }

        // One checkbox item, initially unchecked; its state only decides whether the button choice
        // gets saved.
        builder.setMultiChoiceItems(
            arrayOf(
                mActivity.getString(com.lanrilor.browser.R.string.permission_request)
            ),
            booleanArrayOf(false),
        ) { _, _, checked ->
            isChecked = checked
        }

        // 显示对话框
        val dialog = builder.create()
        dialog.show()
    }

    fun onPermissionRequest(request: PermissionRequest) {
        // This runs on the caller's thread before any coroutine starts. A request that includes
        // video capture is denied as a whole, even if it also asks for audio, and a toast tells
        // the user the camera is disabled.
        if (!DataPolicySetting.CameraSetting.isCameraEnabled &&
            request.resources.contains(
                PermissionRequest.RESOURCE_VIDEO_CAPTURE
            )
        ) {
            request.deny()
            Toast.makeText(
                AppState.getInstance().context,
                com.lanrilor.browser.R.string.camera_disabled_short,
                Toast.LENGTH_LONG
            ).show()
        } else {
            checkPermissionRequest(request)
        }
    }
}
