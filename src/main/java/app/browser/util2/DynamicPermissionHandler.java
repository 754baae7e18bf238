/*
 * Drives Android runtime permission requests for WebView camera and microphone capture,
 * file-chooser capture, geolocation, notifications and a stored download retry. One shared
 * instance keeps the most recent activity and a CameraPermissionHandler in static fields, and the
 * remaining request state in instance fields. A request method proceeds at once when the
 * permission is held. Otherwise it goes through requestPermissionWithRationale, which, by request
 * code, shows a rationale dialog or asks the system directly. Results come back through
 * onPermissionResult or, for the combined camera and microphone code, onCameraMicrophoneResult.
 * These update grant flags and continue the pending action, for capture through grant methods that
 * report resources to the current tab and refresh its UI state.
 */
package app.browser.util2;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.AudioRecordingConfiguration;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentResultListener;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.ui.BaseActivity;
import com.lanrilor.browser.ui.utility.NotificationActionType;
import com.lanrilor.browser.ui.utility.NotificationPermissionsCompat;
import com.lanrilor.browser.ui.utility.NotificationSettingsActionType;
import com.bradaria.websdk.net.NetworkErrorType;

import analytics.WebAnalyticsTracker;
import app.bookmark.callback.PermissionController;
import app.browser.settings.BrowserSetting;
import app.browser.settings.PreferenceSetting;
import app.browser.util.NotificationPermissionDeltaFragment;
import app.browser.util.NotificationPermissionFragment;
import app.download.DownloadHandler;
import app.settings.TabManager;
import app.state.AppState;

import java.util.List;

/**
 * Handles runtime permission requests.
 */
public class DynamicPermissionHandler {

  private static final String TAG = LogTagBuilder.tagFor("AWBDynamicPermissionHandler");

  /**
   * Each request code picks both the request branch in requestPermissionWithRationale and the
   * result branch in onPermissionResult. onCameraMicrophoneResult matches the combined code by its
   * literal value, and notification requests use a separate literal code.
   */
  private static final int PERMISSION_FILECHOOSER_REQUEST_CODE = 5100;
  private static final int PERMISSION_FILECHOOSER_CAMERA_REQUEST_CODE = 5200;
  private static final int PERMISSION_COARSE_FINE_LOCATION_REQUEST_CODE = 5300;
  private static final int PERMISSION_CAMERA_DENY_CODE = 5400;
  private static final int PERMISSION_CAM_AUDIO_ALERTS_REQUEST_CODE = 5500;
  private static final int PERMISSION_AUDIO_REQUEST_CODE = 5600;
  private static final int PERMISSION_CAMERA_REQUEST_CODE = 5700;
  private static final int PERMISSION_CAM_AUDIO_REQUEST_CODE = 5800;
  private static final int PERMISSION_VIDEO_REQUEST_CODE = 6000;

  private static DynamicPermissionHandler instance;
  /**
   * Static and replaced by every getInstance call, so all instance methods act on the activity
   * passed most recently.
   */
  private static BaseActivity activity;
  /**
   * Created once, with the activity of the first getInstance call, and shared by every later
   * caller.
   */
  private static CameraPermissionHandler permissionState;

  /**
   * At most one rationale dialog. While it is set, showRationaleDialog shows it again with the
   * message, permissions and request code it was built with.
   */
  private AlertDialog dialog;

  /**
   * Saved by requestLocationPermission so invokeLocationCallback can answer the WebView after the
   * asynchronous system result.
   */
  GeolocationPermissions.Callback geoCallback;
  private String geoOrigin;
  boolean geoUseFineLocationOnly;

  /**
   * Saved by setUploadInfo so retryUploadPrompt can repeat the same download call after a storage
   * permission result.
   */
  private String url;
  private String userAgent;
  private String contentDisposition;
  private String mimeType;

  /**
   * Set by requestFileChooserPermission and cleared by denyCameraPermission. It picks the storage
   * rationale text and decides whether a storage result continues camera handling or retries the
   * download.
   */
  private boolean fileChooserPending;

  /**
   * Last known grant state; the grant methods read it to decide whether to register the recording
   * callback and update the UI.
   */
  private boolean cameraGranted;
  private boolean audioGranted;
  /**
   * Written by the audio requests, their results and the recording callback; read to decide the
   * rationale flag and UI refreshes.
   */
  private boolean recordingActive;
  /**
   * The one registered callback, kept so the next registration can unregister it first.
   */
  private AudioManager.AudioRecordingCallback recordingCallback;

  private DownloadHandler downloadHandler;

  private DynamicPermissionHandler() {
  }

  private void retryUploadPrompt() {
    // Needs setUploadInfo to have run, since the handler and the download arguments are only
    // assigned there.
    downloadHandler.handleDownload(url, userAgent, contentDisposition, mimeType, activity);
  }

  private void onNotificationActionResult(String key, Bundle bundle) {
    // A bundle without the result key is treated as PROCEED, which leads to the system request.
    NotificationActionType actionType =
            NotificationActionType.valueOf(
                    bundle.getString("NotificationActionResult", NotificationActionType.PROCEED.name()));
    if (actionType == NotificationActionType.PROCEED) {
      requestNotificationPermission();
    }
  }

  private void onRationaleCancelled(final DialogInterface dialogInterface) {
    // Cancelling always clears the dialog. While a file chooser is pending, it then continues
    // camera handling as a non-video capture.
    dialog.dismiss();
    // Clearing the field lets the next showRationaleDialog build a fresh dialog with the new
    // message and request code.
    dialog = null;
    if (fileChooserPending) {
      permissionState.handleCameraPermission(false, fileChooserPending);
    }
  }

  private void onRationaleConfirmed(
          final String[] permissionArray,
          final int requestCode,
          final DialogInterface dialogInterface,
          final int i) {
    dialog.dismiss();
    dialog = null;
    // Requests exactly the permissions and code the dialog was built with, so the result arrives
    // under that code.
    ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
  }

  private void requestNotificationPermission() {
    // Code 5900 has no case in onPermissionResult, so its result reaches only the default branch
    // there.
    ActivityCompat.requestPermissions(
            activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 5900);
    // Recorded as requested when the request is launched, not on the result; this is what lets
    // requestNotificationIfNeeded ask at most once.
    PreferenceSetting.NotificationPermissionSetting.INSTANCE.setValue(true);
  }

  private void showRationaleDialog(
          final String[] permissionStringArray, final int requestCode, final String rationale) {
    // Reuses a dialog that is still set instead of building a second one.
    if (dialog == null) {
      dialog =
              new AlertDialog.Builder(activity)
                      .setMessage(rationale)
                      .setOnCancelListener(this::onRationaleCancelled)
                      .setPositiveButton(
                              activity.getString(R.string.permission_dialog_button_text),
                              (dialogInterface, i) ->
                                      onRationaleConfirmed(
                                              permissionStringArray, requestCode, dialogInterface, i))
                      .create();
    }
    // Skips showing for an activity that is finishing.
    if (!activity.isFinishing() && dialog != null) {
      dialog.show();
    }
  }

  public static synchronized DynamicPermissionHandler getInstance(BaseActivity baseActivity) {
    // Lazily created under the class lock; later calls only swap the activity.
    if (instance == null) {
      instance = new DynamicPermissionHandler();
      permissionState = new CameraPermissionHandler(baseActivity);
    }
    activity = baseActivity;
    return instance;
  }

  private void checkNotificationPermission(boolean isAllTabsClosed) {
    // True when the notification permission is not granted; nothing happens when it already is.
    boolean notificationPermission =
            ContextCompat.checkSelfPermission(
                    activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED;
    if (notificationPermission) {
      boolean shouldShowRationale =
              ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);

      // Order: the in-app rationale dialog after an earlier denial, then a direct system request
      // when all tabs are closed, then the settings dialog when a prompt is needed and
      // notifications should be shown. Example: not granted, no rationale, tabs open and no prompt
      // needed gives no dialog at all.
      if (shouldShowRationale) {
        showNotificationPermissionDialog();
      } else if (isAllTabsClosed) {
        requestNotificationPermission();
      } else if (NotificationHelper.INSTANCE.isNotificationPromptNeeded()
              && NotificationPermissionsCompat.shouldShowNotification()) {
        showNotificationSettingsDialog();
      }
    }
  }

  public void onCameraMicrophoneResult(
          int requestCode, int[] grantResults, String[] permissionArray) {
    // Same value as PERMISSION_CAM_AUDIO_REQUEST_CODE; other codes are ignored here.
    if (requestCode == 5800) {
      // A single result means only one of the two permissions was asked for, so it is identified
      // by name.
      if (grantResults.length == 1) {
        if (permissionArray[0].equalsIgnoreCase(Manifest.permission.CAMERA)) {
          cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
          permissionState.setVideoRequested(cameraGranted);
        } else if (permissionArray[0].equals(Manifest.permission.RECORD_AUDIO)) {
          audioGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
      } else if (grantResults.length == 2) {
        // Two results follow the camera-then-microphone order that requestPermissionWithRationale
        // builds for this code.
        cameraGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
        permissionState.setVideoRequested(cameraGranted);
        audioGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
      }
      // Runs for any result length, including an empty one, using the flags as they now stand.
      grantCameraAndMicrophone();
    }
  }

  public void grantCameraAndMicrophone() {
    PermissionController tab = TabManager.getInstance().getCurrentTab();
    // Nothing is reported while there is no current tab.
    if (tab != null) {
      String[] resources = {
              PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE
      };
      permissionState.setCameraBlocked(true);
      // Both resources are reported to the tab whether or not both were granted; the flags below
      // only decide the follow-up monitoring and UI refresh.
      tab.onPermissionsResult(resources);

      if (cameraGranted && audioGranted) {
        // Registered as not camera-only, so the end of a recording also refreshes the tab UI.
        registerAudioRecordingCallback(false);
        permissionState.resumeCameraMonitoring();
        // The rationale flag becomes true when recording and a pending camera coincide, false when
        // exactly one holds, and stays unchanged when neither does. Example: recording on with no
        // pending camera sets it to false.
        if (recordingActive && permissionState.isCameraPending()) {
          permissionState.setRationaleShown(true);
        } else {
          if (recordingActive || permissionState.isCameraPending()) {
            permissionState.setRationaleShown(false);
          }
        }
        if (permissionState.isCameraPending() || recordingActive) {
          tab.applyUiState(
                  activity,
                  permissionState.isCameraBlocked(),
                  permissionState.isRationaleShown());
        }
      }
    }
  }

  public void grantCamera() {
    PermissionController tab = TabManager.getInstance().getCurrentTab();
    if (tab != null) {
      String[] resources = {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
      tab.onPermissionsResult(resources);

      if (cameraGranted) {
        permissionState.resumeCameraMonitoring();
        // Registered as camera-only, so the callback does not refresh the tab UI when recording
        // stops.
        registerAudioRecordingCallback(true);
        if (recordingActive && permissionState.isCameraPending()) {
          permissionState.setRationaleShown(true);
        } else {
          if (recordingActive || permissionState.isCameraPending()) {
            permissionState.setRationaleShown(false);
          }
        }
        // Unlike the combined grant, the UI is refreshed only for a pending camera.
        if (permissionState.isCameraPending()) {
          tab.applyUiState(
                  activity,
                  permissionState.isCameraBlocked(),
                  permissionState.isRationaleShown());
        }
      }
    }
  }

  public boolean isFileChooserPending() {
    return fileChooserPending;
  }

  void setRecordingActive(boolean active) {
    recordingActive = active;
  }

  void showNotificationSettingsDialog() {
    NotificationPermissionDeltaFragment notifPermDelta = new NotificationPermissionDeltaFragment();
    // A missing result key counts as SETTINGS.
    FragmentResultListener notifPermDeltaListener =
            (requestKey, bundle) -> {
              NotificationSettingsActionType actionType =
                      NotificationSettingsActionType.valueOf(
                              bundle.getString(
                                      "NotificationsSettingsActionResult",
                                      NotificationSettingsActionType.SETTINGS.name()));
              if (actionType == NotificationSettingsActionType.SETTINGS) {
                Intent intent =
                        new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
                ComponentName name = intent.resolveActivity(activity.getPackageManager());
                // Starts the settings screen only when some activity resolves the intent, so no
                // launch happens without a handler.
                if (name != null) activity.startActivity(intent);
              }
            };
    // The listener is registered under its key, with the activity as lifecycle owner, before the
    // dialog is shown, so the dialog result can reach it.
    activity
            .getSupportFragmentManager()
            .setFragmentResultListener("NotificationsSettingsActionCallback", activity, notifPermDeltaListener);
    notifPermDelta.show(activity.getSupportFragmentManager(), "NotificationPermissionDeltaDialogFragment");
  }

  void showNotificationPermissionDialog() {
    NotificationPermissionFragment notifPerm = new NotificationPermissionFragment();
    FragmentResultListener notifPermListener = this::onNotificationActionResult;
    // Registered before showing, so the dialog result reaches onNotificationActionResult.
    activity
            .getSupportFragmentManager()
            .setFragmentResultListener("NotificationActionCallback", activity, notifPermListener);
    notifPerm.show(activity.getSupportFragmentManager(), "NotificationPermissionDialogFragment");
  }

  public void setFileChooserPending(boolean pending) {
    fileChooserPending = pending;
  }

  public void requestAudioPermission(final PermissionRequest request) {
    TabManager.getInstance().handlePermissionRequest(request);
    if (checkPermissionGrantedForWebView(
            Manifest.permission.RECORD_AUDIO, PERMISSION_AUDIO_REQUEST_CODE)) {
      // Holding the permission counts as recording active right away.
      audioGranted = true;
      recordingActive = true;
      grantAudio();
    } else {
      // The system result returns to onPermissionResult under the audio code, which sets both
      // flags from it.
      requestPermissionWithRationale(
              Manifest.permission.RECORD_AUDIO, PERMISSION_AUDIO_REQUEST_CODE);
    }
  }

  public void requestCameraAndAudioPermission(final PermissionRequest request) {
    TabManager.getInstance().handlePermissionRequest(request);
    // Set before any check, so it holds on every path, granted or not.
    permissionState.setCameraBlocked(true);
    // If camera and microphone are both held, both are granted now. If only the camera is held,
    // only audio is requested. If the camera is missing, the camera is requested after first
    // noting whether the microphone is held. Both requests use the combined code, whose branch in
    // requestPermissionWithRationale builds its own camera and microphone list.
    if (checkPermissionGrantedForWebView(
            Manifest.permission.CAMERA, PERMISSION_CAM_AUDIO_REQUEST_CODE)) {
      cameraGranted = true;
      permissionState.setCameraPending(true);
      if (!checkPermissionGrantedForWebView(
              Manifest.permission.RECORD_AUDIO, PERMISSION_CAM_AUDIO_REQUEST_CODE)) {
        requestPermissionWithRationale(
                Manifest.permission.RECORD_AUDIO, PERMISSION_CAM_AUDIO_REQUEST_CODE);
      } else {
        audioGranted = true;
        recordingActive = true;
        grantCameraAndMicrophone();
      }
    } else {
      if (checkPermissionGrantedForWebView(
              Manifest.permission.RECORD_AUDIO, PERMISSION_CAM_AUDIO_REQUEST_CODE)) {
        audioGranted = true;
      }
      requestPermissionWithRationale(
              Manifest.permission.CAMERA, PERMISSION_CAM_AUDIO_REQUEST_CODE);
    }
  }

  public void requestFileChooserPermission(
          final Uri uri, final WebChromeClient.FileChooserParams fileChooserParams) {
    // The capture target is stored and the chooser marked pending before the check, since the
    // result path reads both.
    permissionState.setCaptureUri(uri);
    fileChooserPending = true;
    boolean isVideo = VideoCaptureUtils.isVideoChooser(fileChooserParams);
    // Video choosers get their own code so the result resumes with video capture.
    int requestCode = isVideo ? PERMISSION_VIDEO_REQUEST_CODE : PERMISSION_FILECHOOSER_CAMERA_REQUEST_CODE;
    // When the permission is not held, checkPermissionGranted has already started the request and
    // onPermissionResult continues the capture.
    if (checkPermissionGranted(Manifest.permission.CAMERA, requestCode)) {
      permissionState.setVideoRequested(true);
      permissionState.handleCameraPermission(isVideo, fileChooserPending);
    }
  }

  public void denyCameraPermission(final PermissionRequest request) {
    TabManager.getInstance().handlePermissionRequest(request);
    // Cleared first, so camera handling treats this as a page request rather than a file chooser.
    fileChooserPending = false;
    if (checkPermissionGranted(Manifest.permission.CAMERA, PERMISSION_CAMERA_DENY_CODE)) {
      permissionState.setVideoRequested(true);
      permissionState.handleCameraPermission(false, fileChooserPending);
    }
  }

  /**
   * Each call replaces the previously registered callback. A null handler runs it on the main looper.
   */
  public void registerAudioRecordingCallback(boolean isCameraOnly) {
    AudioManager audioManager = (AudioManager) AppState.getInstance().getContext().getSystemService(Context.AUDIO_SERVICE);
    AudioManager.AudioRecordingCallback audioCallback =
            new AudioManager.AudioRecordingCallback() {
              @Override
              public void onRecordingConfigChanged(List<AudioRecordingConfiguration> configs) {

                super.onRecordingConfigChanged(configs);
                // An empty list means no active recording is reported: the flag drops and, unless
                // the callback is camera-only, the tab UI is refreshed.
                if (configs.isEmpty()) {
                  recordingActive = false;
                  if (!isCameraOnly) {
                    PermissionController tab = TabManager.getInstance().getCurrentTab();
                    if (tab != null) {
                      tab.applyUiState(
                              activity,
                              permissionState.isCameraBlocked(),
                              permissionState.isRationaleShown());
                    }
                  }
                } else {
                  // An active recording sets the flag and marks the rationale as shown when a
                  // camera is pending.
                  recordingActive = true;
                  if (permissionState.isCameraPending()) {
                    permissionState.setRationaleShown(true);
                  }
                }
              }
            };
      // Unregistering the previous callback keeps only one registered, so an older callback with a
      // different camera-only choice stops firing.
      if (recordingCallback != null) {
        audioManager.unregisterAudioRecordingCallback(recordingCallback);
      }
      recordingCallback = audioCallback;
      audioManager.registerAudioRecordingCallback(audioCallback, null);
  }

  public void requestLocationPermission(
          final String origin, GeolocationPermissions.Callback geoCallback, final boolean useFineOnly) {
    // Saved before the check because the asynchronous result path reads them.
    geoOrigin = origin;
    this.geoCallback = geoCallback;
    geoUseFineLocationOnly = useFineOnly;
    // When the permission is not held, the request for both location permissions has already
    // started and onPermissionResult answers later.
    if (checkPermissionGranted(
            Manifest.permission.ACCESS_FINE_LOCATION, PERMISSION_COARSE_FINE_LOCATION_REQUEST_CODE)) {
      invokeLocationCallback(true);
    }
  }

  public void reloadPermissionState() {
    permissionState.handlePermissionResult(recordingActive, activity);
  }

  /**
   * Has a side effect: when the permission is missing it starts the request, with rationale
   * handling chosen by code, and returns false. Callers must then wait for onPermissionResult.
   */
  public boolean checkPermissionGranted(final String permission, final int requestCode) {
    Logger2.logDebug(TAG, "checkPermissionGranted " + permission + " :" + requestCode);
    boolean permissionGranted =
            ContextCompat.checkSelfPermission(activity, permission)
                    == PackageManager.PERMISSION_GRANTED;
    if (!permissionGranted) {
      requestPermissionWithRationale(permission, requestCode);
      return false;
    }
    return true;
  }

  boolean checkPermissionGrantedForWebView(final String permission, final int requestCode) {

    // Only checks; the request code is used for logging.
    Logger2.logDebug(TAG, "checkPermissionGrantedForWebView " + permission + " :" + requestCode);
    return ContextCompat.checkSelfPermission(activity, permission)
            == PackageManager.PERMISSION_GRANTED;
  }

  public void setUploadInfo(
          final String url,
          final String userAgent,
          final String contentDisposition,
          final String mimeTy,
          final DownloadHandler dwnHndlr) {
    this.url = url;
    this.userAgent = userAgent;
    this.contentDisposition = contentDisposition;
    mimeType = mimeTy;
    downloadHandler = dwnHndlr;
    // Retries at once with the stored details; a later storage result without a pending chooser
    // repeats the same call.
    retryUploadPrompt();
  }

  public void requestCameraPermission(final PermissionRequest request) {
    TabManager.getInstance().handlePermissionRequest(request);
    permissionState.setCameraBlocked(true);
    // If the camera is held, it is granted now. Otherwise the result returns under the camera
    // code, and onPermissionResult sets the flags before calling grantCamera.
    if (checkPermissionGrantedForWebView(
            Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE)) {
      cameraGranted = true;
      permissionState.setCameraPending(true);
      grantCamera();
    } else {
      requestPermissionWithRationale(
              Manifest.permission.CAMERA, PERMISSION_CAMERA_REQUEST_CODE);
    }
  }

  boolean isRecordingActive() {
    return recordingActive;
  }

  public void grantAudio() {
    PermissionController tab = TabManager.getInstance().getCurrentTab();
    if (tab != null) {
      String[] resources = {PermissionRequest.RESOURCE_AUDIO_CAPTURE};
      tab.onPermissionsResult(resources);

      if (audioGranted) {
        // Registered as not camera-only, and the UI below is refreshed only while recording.
        registerAudioRecordingCallback(false);

        if (recordingActive && permissionState.isCameraPending()) {
          permissionState.setRationaleShown(true);
        } else {
          if (recordingActive || permissionState.isCameraPending()) {
            permissionState.setRationaleShown(false);
          }
        }
        if (recordingActive) {
          tab.applyUiState(
                  activity,
                  permissionState.isCameraBlocked(),
                  permissionState.isRationaleShown());
        }
      }
    }
  }

  void invokeLocationCallback(final boolean granted) {
    // Without fine-only mode, the WebView gets the result with retain equal to it, so a grant or a
    // denial is remembered. In fine-only mode the callback is not invoked, and only a denial shows
    // the location error dialog.
    if (!geoUseFineLocationOnly) {
      geoCallback.invoke(geoOrigin, granted, granted);
    } else {
      if (!granted) {
        NetworkErrorDialog.getSharedInstance().showNetworkError(NetworkErrorType.WIFI_LOCATION_ERROR);
      }
    }
  }

  public void showNotificationPromptOnce(boolean isAllTabsClosed) {
    // Guards calls made before any getInstance call has set the activity.
    if (activity == null) {
      Logger2.logError(TAG, "mBaseActivity is null");
      return;
    }
    Logger2.logDebug(
            TAG,
            "ShowNotificationPromptOnce = "
                    + BrowserSetting.ShowNotificationPromptOnce.INSTANCE.getValue());
    Logger2.logDebug(
            TAG,
            "NotificationPermissionRequested = "
                    + PreferenceSetting.NotificationPermissionSetting.INSTANCE.getValue());
    // With prompt-once on, the permission is requested at most once, as governed by
    // NotificationPermissionSetting; otherwise the full permission check runs.
    if ((Boolean) BrowserSetting.ShowNotificationPromptOnce.INSTANCE.getValue()) {
      requestNotificationIfNeeded();
    } else {
      checkNotificationPermission(isAllTabsClosed);
    }
    // Tracked on every call past the guard, whether or not a dialog was shown.
    WebAnalyticsTracker.track(
            WebAnalyticsFlow.NOTIFICATION_PERMISSION_DIALOG_SHOWN);
  }

  void requestNotificationIfNeeded() {
    if (!(Boolean) PreferenceSetting.NotificationPermissionSetting.INSTANCE.getValue()) {
      requestNotificationPermission();
    }
  }

  void requestPermissionWithRationale(final String permission, final int requestCode) {
    String rationale;
    // Maps a request code to a rationale dialog or a direct system request. The dialog is chosen
    // when shouldShowRequestPermissionRationale is true, which Android reports after an earlier
    // denial.
    switch (requestCode) {
      case PERMISSION_FILECHOOSER_REQUEST_CODE:
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
          // The wording depends on whether a file chooser is waiting.
          rationale = fileChooserPending
                          ? String.format(
                          activity.getString(R.string.storage_permission_rationale_2),
                          activity.getString(com.crittercism.R.string.app_name))
                          : String.format(
                          activity.getString(R.string.storage_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          String[] permissionStringArray = {permission};
          showRationaleDialog(permissionStringArray, requestCode, rationale);
        } else {
          ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        break;
      case PERMISSION_FILECHOOSER_CAMERA_REQUEST_CODE:
      case PERMISSION_VIDEO_REQUEST_CODE:
        // Camera access for capture is always requested directly, without a rationale.
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        break;
      case PERMISSION_COARSE_FINE_LOCATION_REQUEST_CODE:
        // Both fine and coarse location are requested. Only fine-only mode can show a rationale,
        // and the permission argument decides it.
        String[] locPermissionStringArray = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (geoUseFineLocationOnly) {
          if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            rationale =
                    String.format(
                            activity.getString(R.string.location_permission_rationale_2),
                            activity.getString(com.crittercism.R.string.app_name));
            showRationaleDialog(locPermissionStringArray, requestCode, rationale);
          } else {
            ActivityCompat.requestPermissions(activity, locPermissionStringArray, requestCode);
          }
        } else {
          ActivityCompat.requestPermissions(activity, locPermissionStringArray, requestCode);
        }
        break;
      case PERMISSION_CAMERA_REQUEST_CODE:
      case PERMISSION_CAMERA_DENY_CODE:
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
          rationale =
                  String.format(
                          activity.getString(R.string.camera_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          String[] camPermissionStringArray = {permission};
          showRationaleDialog(camPermissionStringArray, requestCode, rationale);
        } else {
          ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        break;
      case PERMISSION_AUDIO_REQUEST_CODE:
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
          rationale =
                  String.format(
                          activity.getString(R.string.microphone_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          String[] audPermissionStringArray = {permission};
          showRationaleDialog(audPermissionStringArray, requestCode, rationale);
        } else {
          ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
        break;
      case PERMISSION_CAM_AUDIO_REQUEST_CODE:
        // The permission argument is ignored, and the rationale is decided per permission.
        // Example: with the camera already granted and the microphone denied once, the checks give
        // false then true, so only the microphone dialog shows and it asks for the microphone
        // alone.
        String[] permissionArray = {
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
        };
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionArray[0])
                && ActivityCompat.shouldShowRequestPermissionRationale(
                activity, permissionArray[1])) {

          rationale =
                  String.format(
                          activity.getString(R.string.camera_microphone_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          showRationaleDialog(permissionArray, requestCode, rationale);
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionArray[0])
                && !ActivityCompat.shouldShowRequestPermissionRationale(
                activity, permissionArray[1])) {
          rationale =
                  String.format(
                          activity.getString(R.string.camera_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          String[] camPermission = {permissionArray[0]};
          showRationaleDialog(camPermission, requestCode, rationale);
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionArray[0])
                && ActivityCompat.shouldShowRequestPermissionRationale(
                activity, permissionArray[1])) {
          rationale =
                  String.format(
                          activity.getString(R.string.microphone_permission_rationale),
                          activity.getString(com.crittercism.R.string.app_name));
          String[] audPermission = {permissionArray[1]};
          showRationaleDialog(audPermission, requestCode, rationale);
        } else {
          // Neither permission needs a rationale, so both are requested directly in one call.
          ActivityCompat.requestPermissions(activity, permissionArray, requestCode);
        }
        break;
      case PERMISSION_CAM_AUDIO_ALERTS_REQUEST_CODE:
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        break;
      default:
        // Unknown codes start no request.
        break;
    }
  }

  public void onPermissionResult(final int requestCode, final boolean isGranted) {
    Logger2.logDebug(TAG, "permission request result: " + requestCode + " :" + isGranted);
    switch (requestCode) {
      case PERMISSION_FILECHOOSER_REQUEST_CODE:
        // The storage result continues regardless of the grant: camera handling when a chooser is
        // pending, otherwise another download attempt.
        if (fileChooserPending) {
          permissionState.handleCameraPermission(false, fileChooserPending);
        } else {
          retryUploadPrompt();
        }
        break;
      case PERMISSION_COARSE_FINE_LOCATION_REQUEST_CODE:
        invokeLocationCallback(isGranted);
        break;
      case PERMISSION_AUDIO_REQUEST_CODE:
        // Audio grant and recording state both follow the result.
        audioGranted = isGranted;
        recordingActive = isGranted;
        grantAudio();
        break;
      case PERMISSION_CAMERA_REQUEST_CODE:
        // The camera result also sets the pending camera state before grantCamera reads it.
        permissionState.setVideoRequested(isGranted);
        cameraGranted = isGranted;
        permissionState.setCameraPending(cameraGranted);
        grantCamera();
        break;
      case PERMISSION_VIDEO_REQUEST_CODE:
        permissionState.setVideoRequested(isGranted);
        permissionState.handleCameraPermission(true, fileChooserPending);
        break;
      case PERMISSION_FILECHOOSER_CAMERA_REQUEST_CODE:
      case PERMISSION_CAMERA_DENY_CODE:
        permissionState.setVideoRequested(isGranted);
        permissionState.handleCameraPermission(false, fileChooserPending);
        break;
      case PERMISSION_CAM_AUDIO_REQUEST_CODE:
      // Combined camera and microphone results are handled by onCameraMicrophoneResult, not here.
      case PERMISSION_CAM_AUDIO_ALERTS_REQUEST_CODE:
        break;
      default:
        break;
    }
  }
}
