/*
 * Runs a gated Google Play in-app update check for the calling package and reports each stage as
 * an integer code to an UpdateCallback. checkForUpdate checks the package signature, a 24-hour
 * throttle kept in the preferences from getSecurePreferences, and a Boolean SDK config flag, then
 * asks Play Core for AppUpdateInfo. handleUpdateInfo and dispatchUpdateAction then either complete
 * an update that is already downloaded, or report availability and call startFlow. startFlow
 * stores the info in pendingUpdateInfo, listens for install-state changes and launches an intent
 * that carries a ResultReceiver, using reflection on names built at run time. A later startUpdate
 * hands the pending info and an Activity to Play's startUpdateFlowForResult and clears it, so it
 * only has an effect between a startFlow and the next clear.
 */
package com.lanrilor.appupdate

import org.koin.core.component.KoinComponent

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.ResultReceiver
import app.loader.CharCursor
import app.loader.EntropyGenerator
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.ReflectHelper
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.SeedSource
import app.loader.StringDecoder2
import app.loader.StringTables
import app.loader.TextCodec
import app.loader.TextDecoder
import app.loader.Transform
import app.util.Logger2
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.signaturevalidation.PackageSignatureCheckUtility
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallErrorCode
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import java.lang.reflect.InvocationTargetException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * As a Kotlin object, pendingUpdateInfo and the constants are one shared instance per process.
 * Every Play Core call builds a fresh AppUpdateManager through createAppUpdateManager instead of
 * keeping one.
 */
object AppUpdateManager : KoinComponent {

    private const val TAG = "AppUpdateManager"

    /**
     * These are the codes this object sends to UpdateCallback.onResult, and they do not follow the
     * order of the stages: a completed install reports 8 while an available update reports 1.
     * Codes forwarded by the ResultReceiver in startFlow reach the same callback unchanged and can
     * overlap these values.
     */
    private const val RESULT_NOT_LANRILOR_APP = -1
    private const val RESULT_NO_UPDATE = 0
    private const val RESULT_UPDATE_COMPLETE = 8
    private const val RESULT_UPDATE_AVAILABLE_FLEXIBLE = 1
    private const val RESULT_UPDATE_DOWNLOADED = 2
    private const val RESULT_UPDATE_FAILED = 3
    private const val RESULT_UPDATE_DOWNLOADING = 4
    private const val RESULT_UPDATE_NOT_AVAILABLE = 5
    private const val RESULT_UPDATE_CHECK_FAILED = 6
    private const val RESULT_UPDATE_UNSUPPORTED_TYPE = 7
    private const val RESULT_NOTIFICATION_SHOWN = 9

    // 24 hours in ms
    private const val TWENTY_FOUR_HOURS = 24L * 60L * 60L * 1000L

    /**
     * Holds the epoch milliseconds saved by markNotificationShown; shouldShowNotification reads it
     * with 0 as the default when it is absent.
     */
    private const val PREF_KEY_LAST_NOTIFICATION = "sdk_app_update_notification_time"
    /**
     * Custom SDK config entry that isConfigEnabled reads as a Boolean; it gates the Play request
     * in checkForUpdate.
     */
    private const val CONFIG_KEY_APP_UPDATE = "InAppUpdate"

    /**
     * Set only by startFlow and consumed by startUpdate. It is cleared at the start of
     * checkForUpdate, on each successful info fetch, when an install is completed, and after
     * startUpdate.
     */
    private var pendingUpdateInfo: AppUpdateInfo? = null

    /**
     * One checkForUpdate can produce several results: a first one from dispatchUpdateAction, then
     * more from the install listener or the result receiver.
     */
    interface UpdateCallback {
        fun onResult(result: Int)
    }

    fun getSDKContext(): SDKContext {
        return SDKContextHolder.getInstance()
    }

    /**
     * Reads the custom value with false as the default and casts it to Boolean?. A non-Boolean
     * value fails the cast with ClassCastException, and a null value makes the !! throw
     * NullPointerException instead of returning false.
     */
    fun isConfigEnabled(key: String): Boolean {
        val configured = getSDKContext().getSdkConfiguration().getCustomValue(key, false) as Boolean?
        Logger2.log(TAG, "Is update check configured $configured")
        return configured!!
    }

    /**
     * A new Play Core manager is built from the SDK context on each call. As a result,
     * registerInstallStateListener registers and unregisters its listener through different
     * instances.
     */
    fun createAppUpdateManager(): com.google.android.play.core.appupdate.AppUpdateManager {
        return AppUpdateManagerFactory.create(getSDKContext().getContext())
    }

    /**
     * Returns the constant IMMEDIATE, so isSupportedUpdateType always passes for it and
     * startUpdate always passes 1.
     */
    fun getUpdateType(): Int {
        // Play In-App Update types: AppUpdateType.FLEXIBLE = 0, AppUpdateType.IMMEDIATE = 1
        return AppUpdateType.IMMEDIATE
    }

    /**
     * The config flag is read first and the && short-circuits, so a false flag returns without the
     * type check. A null value from the config throws inside isConfigEnabled.
     */
    private fun isUpdateCheckEnabled(): Boolean {
        val updateType = getUpdateType()
        return isConfigEnabled(CONFIG_KEY_APP_UPDATE) && isSupportedUpdateType(updateType)
    }

    /**
     * Example: last shown at 1,000,000 ms and now at 87,399,999 gives a gap of 86,399,999, one ms
     * short of TWENTY_FOUR_HOURS (86,400,000), so the result is false. With no stored time the
     * default 0 makes the gap equal to the current epoch time, so the result is true.
     */
    private fun shouldShowNotification(): Boolean {
        val lastTimeMs = getSDKContext()
            .getSecurePreferences()
            .getLong(PREF_KEY_LAST_NOTIFICATION, 0L)
        return System.currentTimeMillis() - lastTimeMs >= TWENTY_FOUR_HOURS
    }

    private fun isUpdateAvailableForType(
        updateInfo: AppUpdateInfo,
        updateType: Int
    ): Boolean {
        // Only the two known types are checked against Play's allowed types; for any other value
        // no update is ever available.
        val isAllowed = when (updateType) {
            AppUpdateType.FLEXIBLE -> updateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            AppUpdateType.IMMEDIATE -> updateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
            else -> false
        }
        // Both conditions must hold. An allowed type whose availability is not UPDATE_AVAILABLE,
        // such as an update already in progress, returns false here.
        return isAllowed && updateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
    }

    /**
     * True for any update started through the in-app flow, whatever its install status;
     * isInstallReady narrows this to status DOWNLOADED.
     */
    private fun isUpdateDownloaded(updateInfo: AppUpdateInfo): Boolean =
        updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS

    private fun isInstallReady(updateInfo: AppUpdateInfo): Boolean =
        updateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS &&
                updateInfo.installStatus() == InstallStatus.DOWNLOADED

    private fun isSupportedUpdateType(updateType: Int): Boolean =
        updateType == AppUpdateType.IMMEDIATE || updateType == AppUpdateType.FLEXIBLE

    /**
     * Logs, separated by spaces: availability, available version code, install status, total
     * bytes, bytes downloaded and staleness days.
     */
    private fun logUpdateInfo(info: AppUpdateInfo) {
        Logger2.log(
            TAG,
            "UpdateInfo ${info.updateAvailability()} " +
                    "${info.availableVersionCode()} " +
                    "${info.installStatus()} " +
                    "${info.totalBytesToDownload()} " +
                    "${info.bytesDownloaded()} " +
                    "${info.clientVersionStalenessDays()}"
        )
    }

    /**
     * Formats with Locale.US in the device's default time zone; it is used only for the log line
     * in saveNotificationTime.
     */
    private fun formatTime(time: Long): String {
        val date = Date(time)
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)
    }

    /**
     * Asynchronous: the method returns before either listener runs, and a given task ends in
     * either success or failure.
     */
    private fun requestUpdateInfo(callback: UpdateCallback?) {
        val appUpdateManager = createAppUpdateManager()
        val task = appUpdateManager.appUpdateInfo

        task.addOnSuccessListener {
            // Drops any info left from an earlier check; startFlow may store the new info again.
            clearPendingUpdate()

            this@AppUpdateManager.handleUpdateInfo(it, callback)
        }

        task.addOnFailureListener {
            // The failure is reported as 3, and the exception itself is not passed on.
            callback?.onResult(RESULT_UPDATE_FAILED)
        }
    }

    private fun handleUpdateInfo(
        info: AppUpdateInfo,
        callback: UpdateCallback?
    ) {
        logUpdateInfo(info)

        // Reads the type again instead of taking it from checkForUpdate, so the constant IMMEDIATE
        // reaches dispatchUpdateAction.
        val updateType = getUpdateType()

        dispatchUpdateAction(info, updateType, callback)
    }

    private fun dispatchUpdateAction(
        info: AppUpdateInfo,
        updateType: Int,
        callback: UpdateCallback?
    ) {
        // This is checked before the when below because isUpdateDownloaded would also match this
        // state. Example: availability DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS with status
        // DOWNLOADED takes this branch; the same availability with status DOWNLOADING falls
        // through and reports 2.
        if (isInstallReady(info)) {
            // Saving the time here makes shouldShowNotification turn away further checks for the
            // next 24 hours.
            markNotificationShown()
            clearPendingUpdate()
            // Reported before completeUpdate, because Play installs the update and restarts the
            // app from that call.
            callback?.onResult(RESULT_UPDATE_COMPLETE)
            completeUpdate()
            return
        }

        when {
            // The first match wins. With the IMMEDIATE type, an allowed UPDATE_AVAILABLE reports
            // 1, an in-progress update reports 2, and anything else reports 0.
            isUpdateAvailableForType(info, updateType) ->
                callback?.onResult(RESULT_UPDATE_AVAILABLE_FLEXIBLE)
            isUpdateDownloaded(info) ->
                callback?.onResult(RESULT_UPDATE_DOWNLOADED)
            else ->
                callback?.onResult(RESULT_NO_UPDATE)
        }

        // Repeats the two conditions from the when, so a flow starts only after the callback has
        // its first result; in the 0 case nothing further happens.
        if (isUpdateAvailableForType(info, updateType) || isUpdateDownloaded(info)) {
            startFlow(info, callback)
        }
    }

    /**
     * Stores the update info, registers an install state listener and
     * dispatches an intent that carries a result receiver for [callback].
     *
     * @param callback callback used to report update progress or failure states
     */
    private fun startFlow(
        info: AppUpdateInfo,
        callback: UpdateCallback?
    ) {
        // Kept for startUpdate, which needs an Activity that this method does not have.
        pendingUpdateInfo = info
        // Registered before the intent below is launched, so the listener already exists for any
        // state change that follows it.
        registerInstallStateListener(callback)

        // The action name is built at run time. Each code point from the cursor goes through
        // Transform, is shifted by actionSeed plus its index minus actionOffset, and is written to
        // actionCodes. The array holds 37 code points, so more from the cursor would throw
        // ArrayIndexOutOfBoundsException.
        val actionSeed = (SecureSeed.value() xor 0xffffac95.toInt()).toShort()
        val actionOffset = (SecureSeed.value() xor 0xffffc08e.toInt()).toShort()
        val actionCodes = IntArray(37)
        val actionCursor = CharCursor("")
        var actionLength = 0
        while (actionCursor.hasNext()) {
            val codePoint = actionCursor.next()
            val transform = Transform.of(codePoint)
            actionCodes[actionLength] =
                transform.fromValue(actionSeed + actionLength + transform.toValue(codePoint) - actionOffset)
            actionLength++
        }
        // setFlags replaces any existing flags with CLEAR_TOP, then addFlags ORs NEW_TASK onto
        // them. Swapping the two calls would drop NEW_TASK.
        val openPlayIntent = Intent(String(actionCodes, 0, actionLength)).apply {
            setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        // Same build pattern for a class name. Here the loop subtracts the table key at the index
        // modulo the table size, XORed with looperClassKey plus the index. The modulo lets a name
        // longer than StringTables.keys wrap around the table.
        val looperClassKey = (EntropyGenerator.value() xor 0xfffff0c9.toInt()).toShort()
        val looperClassCodes = IntArray(17)
        val looperClassCursor = CharCursor("")
        var looperClassLength = 0
        while (looperClassCursor.hasNext()) {
            val codePoint = looperClassCursor.next()
            val transform = Transform.of(codePoint)
            val value = transform.toValue(codePoint)
            val keys = StringTables.keys
            looperClassCodes[looperClassLength] = transform.fromValue(
                value - (keys[looperClassLength % keys.size].toInt() xor (looperClassKey + looperClassLength))
            )
            looperClassLength++
        }
        val looperClass = Class.forName(String(looperClassCodes, 0, looperClassLength))

        // Builds the name of a no-argument static method on looperClass. It is invoked with a null
        // receiver, and its result must be a Looper, otherwise the cast below throws
        // ClassCastException.
        val looperMethodSeed = (KeyState.value() xor 0xffffff3b.toInt()).toShort()
        val looperMethodOffset = (KeyState.value() xor 0xfffffc4d.toInt()).toShort()
        val looperMethodCodes = IntArray(13)
        val looperMethodCursor = CharCursor("")
        var looperMethodLength = 0
        while (looperMethodCursor.hasNext()) {
            val codePoint = looperMethodCursor.next()
            val transform = Transform.of(codePoint)
            looperMethodCodes[looperMethodLength] = transform.fromValue(
                transform.toValue(codePoint) - (looperMethodSeed + looperMethodLength) - looperMethodOffset
            )
            looperMethodLength++
        }
        val looperMethod = looperClass.getDeclaredMethod(String(looperMethodCodes, 0, looperMethodLength))
        // Unwraps InvocationTargetException so callers see the exception the invoked method threw;
        // a null cause becomes a NullPointerException from the !!.
        val looper = try {
            looperMethod.isAccessible = true
            looperMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The ResultReceiver posts onReceiveResult through this handler, so the callback runs on
        // that looper's thread.
        val handler = Handler(looper as Looper)

        // Forwards whatever code the receiving side sends, unchanged and without the Bundle, so
        // the callback can see values other than the RESULT_ constants.
        val resultReceiver = object : ResultReceiver(handler) {
            override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
                callback?.onResult(resultCode)
            }
        }

        // Builds the extra name under which the receiver travels in the intent; each value is
        // shifted by the key added twice plus the index.
        val extraKey = (SecureSeed.value() xor 0xffffa14a.toInt()).toShort()
        val extraCodes = IntArray(14)
        val extraCursor = CharCursor("")
        var extraLength = 0
        while (extraCursor.hasNext()) {
            val codePoint = extraCursor.next()
            val transform = Transform.of(codePoint)
            extraCodes[extraLength] = transform.fromValue(transform.toValue(codePoint) - (extraKey + extraKey + extraLength))
            extraLength++
        }
        // ResultReceiver is Parcelable, so it can be put into the intent as an extra.
        openPlayIntent.putExtra(String(extraCodes, 0, extraLength), resultReceiver)

        val context = getSDKContext().getContext()
        // Builds a class name by mixing in the key table and adding it to each value. A public
        // no-argument method of that class is then invoked on the SDK context.
        val contextClassKey = (EntropyGenerator.value() xor 0xffffb88f.toInt()).toShort()
        val contextClassCodes = IntArray(23)
        val contextClassCursor = CharCursor("")
        var contextClassLength = 0
        while (contextClassCursor.hasNext()) {
            val codePoint = contextClassCursor.next()
            val transform = Transform.of(codePoint)
            val value = transform.toValue(codePoint)
            val keys = StringTables.keys
            contextClassCodes[contextClassLength] = transform.fromValue(
                (keys[contextClassLength % keys.size].toInt() xor (contextClassKey + contextClassKey + contextClassLength)) + value
            )
            contextClassLength++
        }
        val contextClass = Class.forName(String(contextClassCodes, 0, contextClassLength))

        val packageMethodKey = (SecureEntropy.value() xor 0x1eed).toShort()
        val packageMethodCodes = IntArray(14)
        val packageMethodCursor = CharCursor("")
        var packageMethodLength = 0
        while (packageMethodCursor.hasNext()) {
            val codePoint = packageMethodCursor.next()
            val transform = Transform.of(codePoint)
            packageMethodCodes[packageMethodLength] = transform.fromValue(
                transform.toValue(codePoint) - (packageMethodKey + packageMethodKey + packageMethodKey + packageMethodLength)
            )
            packageMethodLength++
        }
        val packageMethod = contextClass.getMethod(String(packageMethodCodes, 0, packageMethodLength))
        val packageName = try {
            packageMethod.isAccessible = true
            packageMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The result is cast to String? and restricts the intent to that package; a non-String
        // result throws ClassCastException here.
        openPlayIntent.setPackage(packageName as String?)

        val launchContext = getSDKContext().getContext()
        // The launch class name comes from StringDecoder2 with two keys, and the parameter class
        // comes from the loop below. getMethod then looks up a public method with exactly one
        // parameter of that type.
        val launchClass = Class.forName(
            StringDecoder2.decode(
                "",
                (EntropyGenerator.value() xor 0xffff93d2.toInt()).toShort(),
                (EntropyGenerator.value() xor 0xfffffd70.toInt()).toShort()
            )
        )
        val parameterSeed = (SecureEntropy.value() xor 0x5dba).toShort()
        val parameterOffset = (SecureEntropy.value() xor 0x531f).toShort()
        val parameterCodes = IntArray(22)
        val parameterCursor = CharCursor("")
        var parameterLength = 0
        while (parameterCursor.hasNext()) {
            val codePoint = parameterCursor.next()
            val transform = Transform.of(codePoint)
            parameterCodes[parameterLength] =
                transform.fromValue(parameterSeed + parameterLength + transform.toValue(codePoint) + parameterOffset)
            parameterLength++
        }
        val parameterClass = Class.forName(String(parameterCodes, 0, parameterLength))

        val launchMethodKey = (KeyState.value() xor 0xffff8416.toInt()).toShort()
        val launchMethodCodes = IntArray(13)
        val launchMethodCursor = CharCursor("")
        var launchMethodLength = 0
        while (launchMethodCursor.hasNext()) {
            val codePoint = launchMethodCursor.next()
            val transform = Transform.of(codePoint)
            launchMethodCodes[launchMethodLength] =
                transform.fromValue((launchMethodKey.toInt() xor launchMethodLength) + transform.toValue(codePoint))
            launchMethodLength++
        }
        // Invoked on the SDK context with the intent as its only argument. Exceptions from it are
        // unwrapped and rethrown to the caller of startFlow, which runs inside the Play task's
        // success listener.
        val launchMethod = launchClass.getMethod(String(launchMethodCodes, 0, launchMethodLength), parameterClass)
        try {
            launchMethod.isAccessible = true
            launchMethod.invoke(launchContext, openPlayIntent)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    private fun registerInstallStateListener(callback: UpdateCallback?) {
        // Maps Play install states to callback codes: FAILED with ERROR_PLAY_STORE_NOT_FOUND
        // reports 6, any other FAILED reports 9, and CANCELED reports 4. Other statuses report
        // nothing.
        val installStateUpdatedListener = object : InstallStateUpdatedListener {
            override fun onStateUpdate(state: InstallState) {
                Logger2.log(TAG, "Install State ${state.installStatus()}, code: ${state.installErrorCode()}")

                when (state.installStatus()) {
                    InstallStatus.FAILED ->
                        if (state.installErrorCode() == InstallErrorCode.ERROR_PLAY_STORE_NOT_FOUND) {
                            callback?.onResult(RESULT_UPDATE_CHECK_FAILED)
                        } else {
                            callback?.onResult(RESULT_NOTIFICATION_SHOWN)
                        }
                    InstallStatus.CANCELED ->
                        callback?.onResult(RESULT_UPDATE_DOWNLOADING)
                }

                // Once the install leaves DOWNLOADING and PENDING, the listener unregisters this
                // object through a newly created manager.
                if (isInstallFinished(state)) {
                    Logger2.log(TAG, "Unregistered install state listener")
                    createAppUpdateManager().unregisterListener(this)
                }
            }
        }

        // Each startFlow call registers a new listener, so repeated flows can have several
        // listeners, each reporting to its own callback until it finishes.
        createAppUpdateManager().registerListener(installStateUpdatedListener)
    }

    /**
     * Example: INSTALLED, FAILED, CANCELED and DOWNLOADED all count as finished, while DOWNLOADING
     * and PENDING keep the listener.
     */
    private fun isInstallFinished(state: InstallState): Boolean =
        state.installStatus() != InstallStatus.DOWNLOADING && state.installStatus() != InstallStatus.PENDING

    /**
     * Asks Play to install an update that is already downloaded; it is called only from
     * dispatchUpdateAction when isInstallReady holds.
     */
    private fun completeUpdate() {
        val appUpdateManager = createAppUpdateManager()
        appUpdateManager.completeUpdate()
    }

    fun clearPendingUpdate() {
        pendingUpdateInfo = null
    }

    /**
     * A public entry that starts the 24-hour throttle; dispatchUpdateAction calls it when
     * completing an install.
     */
    fun markNotificationShown() {
        saveNotificationTime()
    }

    private fun saveNotificationTime() {
        getSDKContext()
            .getSecurePreferences()
            .edit()
            .putLong(PREF_KEY_LAST_NOTIFICATION, System.currentTimeMillis())
            .apply()

        // Reads the clock a second time, so the logged next time can differ by a few ms from the
        // stored one. The value is only logged.
        val next = System.currentTimeMillis() + TWENTY_FOUR_HOURS
        Logger2.log(TAG, "Next notification is after ${formatTime(next)}")
    }

    /**
     * Checks whether an update is available and reports the update state
     * to the provided callback.
     *
     * <p>
     * This method is the entry point for the update flow and enforces
     * multiple validation conditions before requesting update information
     * from Google Play:
     * </p>
     *
     * <ul>
     *   <li>Verifies the package signature using PackageSignatureCheckUtility</li>
     *   <li>Ensures notification constraints are satisfied (24-hour rule)</li>
     *   <li>Validates SDK configuration for update checks</li>
     *   <li>Requests update information from Google Play if all conditions are met</li>
     * </ul>
     *
     * <p>
     * If any validation fails, the method immediately reports the corresponding
     * result to the callback. If all checks pass, the request proceeds
     * asynchronously and the callback is invoked later based on Google Play response.
     * </p>
     *
     * @param callback callback used to return the update flow result
     */
    fun checkForUpdate(callback: UpdateCallback?) {
        // Logs a message whose tag comes from TextCodec and whose text comes from the loop below,
        // where each value is shifted by its index times logStep, XORed with logSeed.
        val logTag = TextCodec.decodeWithKey("", (LazyRandom.value() xor 0xffff8daa.toInt()).toShort())
        val logSeed = (SecureEntropy.value() xor 0x4a04).toShort()
        val logStep = (SecureEntropy.value() xor 0x52e8).toShort()
        val logCodes = IntArray(22)
        val logCursor = CharCursor("")
        var logLength = 0
        while (logCursor.hasNext()) {
            val codePoint = logCursor.next()
            val transform = Transform.of(codePoint)
            logCodes[logLength] =
                transform.fromValue(((logLength * logStep) xor logSeed.toInt()) + transform.toValue(codePoint))
            logLength++
        }
        Logger2.log(logTag, String(logCodes, 0, logLength))

        // Clears first, so after a failed or rejected check a later startUpdate has nothing to
        // start.
        clearPendingUpdate()

        // This Context comes from Koin, not from the SDK context used elsewhere. A no-argument
        // method on it, found by a built name, gives the package string; the cast to String throws
        // if the result is null or not a String.
        val context = getKoin().get<Context>(Context::class, null, null)
        val contextClass = Class.forName(
            StringTables.decode("", (EntropyGenerator.value() xor 0xffff8ef4.toInt()).toShort())
        )
        val packageNameMethod = contextClass.getMethod(
            ReflectHelper.decodeName(
                "",
                (KeyState.value() xor 0xffff99ff.toInt()).toShort(),
                (KeyState.value() xor 0xffffdff3.toInt()).toShort()
            )
        )
        val callingPackage = try {
            packageNameMethod.isAccessible = true
            packageNameMethod.invoke(context)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        } as String

        // A second Koin lookup gives the context on which another built no-argument method returns
        // the PackageManager used for the signature check.
        val packageContext = getKoin().get<Context>(Context::class, null, null)
        val managerClass = Class.forName(
            TextDecoder.unmask("", (SeedSource.value() xor 0xffffa7d1.toInt()).toShort())
        )
        val managerMethod = managerClass.getMethod(
            TextCodec.decodeWithKeys(
                "",
                (SeedSource.value() xor 0xffffd61c.toInt()).toShort(),
                (SeedSource.value() xor 0xffff8fe5.toInt()).toShort()
            )
        )
        val packageManager = try {
            managerMethod.isAccessible = true
            managerMethod.invoke(packageContext)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        } as PackageManager

        // The gates run in a fixed order and stop at the first failure: signature (-1), 24-hour
        // throttle (5), then config flag and type (7). Example: a signed app checked two hours
        // after a completed install gets 5 without the config being read.
        if (!PackageSignatureCheckUtility.isLanriLorApp(callingPackage, packageManager)) {
            callback?.onResult(RESULT_NOT_LANRILOR_APP)
            return
        }

        if (!shouldShowNotification()) {
            callback?.onResult(RESULT_UPDATE_NOT_AVAILABLE)
            return
        }

        if (!isUpdateCheckEnabled()) {
            callback?.onResult(RESULT_UPDATE_UNSUPPORTED_TYPE)
            return
        }

        // Only from here does the check become asynchronous; later results arrive from the Play
        // task listeners.
        requestUpdateInfo(callback)
    }

    /**
     * Starts the Google Play update flow for the pending update info, if any,
     * and clears the pending update afterwards.
     *
     * @param activity the {@link Activity} used to start the update flow
     * @param requestCode the request code passed to the update flow
     *
     * @return {@code true} if the update flow was started; {@code false} if no
     *         pending update exists, the activity is null or the flow was not started
     */
    @Throws(IntentSender.SendIntentException::class)
    fun startUpdate(activity: Activity?, requestCode: Int): Boolean {
        var result = false
        // Needs a prior startFlow with no clear since then. For example, a checkForUpdate between
        // the two clears the info, and this returns false.
        if (pendingUpdateInfo != null && activity != null) {
            // Passes 1 because getUpdateType is fixed at IMMEDIATE; Play starts its update flow
            // from the given activity with requestCode.
            result =
                createAppUpdateManager().startUpdateFlowForResult(
                    pendingUpdateInfo!!,
                    if (getUpdateType() == AppUpdateType.IMMEDIATE) 1 else 0,
                    activity,
                    requestCode
                )
        }

        // Runs whether or not the flow started, so a second call returns false. If the Play call
        // throws SendIntentException, this line is skipped and the info stays pending.
        clearPendingUpdate()

        return result
    }
}
