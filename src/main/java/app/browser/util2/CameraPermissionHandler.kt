/*
 * Tracks camera availability and the web camera permission state for the current tab. It also
 * opens the file chooser, capture apps or the QR scanner for a camera request.
 * resumeCameraMonitoring registers one CameraManager availability callback. Its events feed
 * onCameraBecameAvailable and onCameraBlocked, which update the shared flags cameraPending,
 * cameraBlocked and rationaleShown and push them to the current tab's UI. handlePermissionResult
 * later reconciles those flags with the user's answer. videoRequested and captureUri must be set
 * through their setters before handleCameraPermission, because grantOrDenyRequest and
 * openFileChooser read those fields rather than parameters.
 */
package app.browser.util2

import android.content.Context
import android.content.Intent
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.provider.MediaStore
import android.webkit.PermissionRequest
import app.settings.TabManager
import app.state.AppState
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.qrcode.ui.QRCodeScannerActivity

class CameraPermissionHandler(
    private val activity: BaseActivity
) {

    private val TAG = LogTagBuilder.tagFor("CameraPermissionHandler")

    // ---- Fields ----
    private var cameraCount = 0
    private var cameraPending = false
    private var cameraBlocked = false
    private var rationaleShown = false
    private var captureUri: Uri? = null
    private var videoRequested = false

    /**
     * Kept so that resumeCameraMonitoring can unregister the previous callback before it registers
     * a new one.
     */
    private var availabilityCallback: CameraManager.AvailabilityCallback? = null

    // ---- Setter ----
    fun setRationaleShown(value: Boolean) {
        rationaleShown = value
    }

    fun setCameraBlocked(value: Boolean) {
        cameraBlocked = value
    }

    fun setCaptureUri(value: Uri?) {
        captureUri = value
    }

    fun setCameraPending(value: Boolean) {
        cameraPending = value
    }

    fun setVideoRequested(value: Boolean) {
        videoRequested = value
    }

    // ---- Getter ----
    fun isRationaleShown(): Boolean = rationaleShown
    fun isCameraBlocked(): Boolean = cameraBlocked
    fun isCameraPending(): Boolean = cameraPending
    fun getCameraManager(): CameraManager {
        return AppState.getInstance().context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    }

    /**
     * Returns 0 when the camera service throws CameraAccessException, which lowers the threshold
     * in onCameraBecameAvailable to 1.
     */
    fun getCameraCount(): Int {
        return try {
            getCameraManager().cameraIdList.size
        } catch (e: CameraAccessException) {
            Logger2.logError(TAG, "Error in getting the Camera Count")
            0
        }
    }

    /**
     * Drops the callback reference without unregistering it, so callers must unregister first, as
     * resumeCameraMonitoring does.
     */
    fun resetState() {
        cameraCount = 0
        availabilityCallback = null
    }

    fun createAvailabilityCallback(): CameraManager.AvailabilityCallback {
        return object : CameraManager.AvailabilityCallback() {
            override fun onCameraAvailable(cameraId: String) {
                onCameraBecameAvailable()
            }

            override fun onCameraUnavailable(cameraId: String) {
                onCameraBlocked()
            }
        }
    }

    // ---- Camera Monitoring ----
    fun onCameraBecameAvailable() {
        addCameraCount(1)
        if (cameraCount == getCameraCount() + 1) {
            addCameraCount(0)
            cameraPending = false
            TabManager.getInstance().currentTab?.dismissPermissionPrompt()
        }
    }

    /**
     * Any camera becoming unavailable marks the camera as pending and blocked. The rationale flag
     * copies whether recording is active, and the tab redraws with both flags.
     */
    fun onCameraBlocked() {
        cameraPending = true
        cameraBlocked = true
        rationaleShown = DynamicPermissionHandler.getInstance(activity).isRecordingActive()
        TabManager.getInstance().currentTab?.applyUiState(activity, cameraBlocked, rationaleShown)
    }

    // A value of 0 resets the counter, any other value is added to it
    private fun addCameraCount(pendingCount: Int) {
        cameraCount = if (pendingCount == 0) 0 else pendingCount + cameraCount
    }

    fun resumeCameraMonitoring() {
        val manager = getCameraManager()
        // Unregistering must come before resetState, because once the reference is dropped the old
        // callback can no longer be removed and would count events twice.
        availabilityCallback?.let { manager.unregisterAvailabilityCallback(it) }
        resetState()
        val callback = createAvailabilityCallback()
        availabilityCallback = callback
        manager.registerAvailabilityCallback(callback, null)
    }

    // ---- Permission Handling ----
    fun handlePermissionResult(granted: Boolean, activity: BaseActivity) {
        val currentTab = TabManager.getInstance().currentTab
        if (cameraPending) {
            setCameraBlocked(true)
            setRationaleShown(false)
            currentTab?.applyUiState(activity, isCameraBlocked(), isRationaleShown())
        }
        if (granted) {
            setRationaleShown(false)
            setCameraBlocked(false)
            currentTab?.applyUiState(activity, isCameraBlocked(), isRationaleShown())
            return
        }
        cameraPending = false
        DynamicPermissionHandler.getInstance(activity).setRecordingActive(false)
        rationaleShown = false
        cameraBlocked = false
    }

    /**
     * The videoRequested parameter only reaches openFileChooser as the capture type;
     * grantOrDenyRequest reads the field set through setVideoRequested.
     */
    fun handleCameraPermission(videoRequested: Boolean, showFileChooser: Boolean) {
        if (showFileChooser) {
            openFileChooser(videoRequested)
        } else {
            grantOrDenyRequest()
        }
    }

    // ---- Permission Request Handling ----
    fun grantOrDenyRequest() {
        val request = TabManager.getInstance()?.currentPermissionRequest

        // With videoRequested set, a pending web request is granted video capture only, and when
        // there is no request the QR scanner opens instead; otherwise any pending request is
        // denied.
        if (videoRequested) {
            if (request != null) {
                request.grant(arrayOf(PermissionRequest.RESOURCE_VIDEO_CAPTURE))
            } else {
                openQrCodeCapture()
            }
        } else {
            request?.deny()
        }
    }

    fun openQrCodeCapture() {
        val intent = Intent(activity.applicationContext, QRCodeScannerActivity::class.java).apply {
            putExtra("raw_data_needed", true)
        }
        activity.startActivityForResult(intent, 1153)
    }

    // ---- Helpers ----
    fun buildCaptureIntents(videoCapture: Boolean): List<Intent> {
        val action = if (videoCapture) MediaStore.ACTION_VIDEO_CAPTURE else MediaStore.ACTION_IMAGE_CAPTURE
        val captureIntent = Intent(action)
        val pm = activity.packageManager
        val activities = pm.queryIntentActivities(captureIntent, 0)

        val intents = mutableListOf<Intent>()
        for (info in activities) {
            val intent = VideoCaptureUtils.createActivityIntent(
                info, videoCapture, captureIntent, captureUri
            )
            if (intent != null) intents.add(intent)
        }
        return intents
    }

    /**
     * Clears the pending file chooser flag, then shows a document picker for any openable type.
     * Capture apps are added as extra chooser entries only when the videoRequested field is true;
     * videoCapture only chooses between video and image capture.
     */
    fun openFileChooser(videoCapture: Boolean) {
        DynamicPermissionHandler.getInstance(activity).setFileChooserPending(false)
        val i = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        val chooserIntent = Intent.createChooser(i, activity.getString(R.string.file_chooser))
        if (videoRequested) {
            chooserIntent.putExtra(
                Intent.EXTRA_INITIAL_INTENTS,
                buildCaptureIntents(videoCapture).toTypedArray()
            )
        }
        activity.startActivityForResult(chooserIntent, 12324)
    }

}
