package com.lanrilor.gateway.clients.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.util.ByteConverter
import app.util.Logger2
import com.lanrilor.login.AuthenticationResponse
import com.lanrilor.login.Credentials2
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SdkServiceClient
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import app.landerel.LandeRelDataModel
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import task.queue.ResultCallback
import task.queue.TaskRunner
import app.login.check.ValidateCredentialsTask
import java.util.Arrays
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Implementation of an [IACredentialsManager] for displaying an auth dialog and updating the
 * credentials for the user.
 */
class DefaultIACredentialsManager : IACredentialsManager, KoinComponent {

    // Handles the AlertDialog requires a main thread handler
    private val mainHandler = Handler(Looper.getMainLooper())
    private var authDialog: IAAuthDialog? = null
    /**
     * Recreated with a count of 1 for each prompt, so every await waits for that prompt's outcome.
     */
    @Volatile
    private var latch = CountDownLatch(1)
    private var lastResult: UpdateCredentialsResult? = null

    /**
     * @see IACredentialsManager.promptAndUpdateCredentials
     */
    override fun promptAndUpdateCredentials(
        context: Context,
        host: String,
        timeout: Int
    ): UpdateCredentialsResult? {
        // The dialog must be shown on the main thread while the caller blocks below. A caller on
        // the main thread would block the posted dialog until the timeout.
        latch = CountDownLatch(1)
        lastResult = null
        mainHandler.post { showAuthDialog(context, host) }

        try {
            // When the timeout elapses, await returns false and FAILED_TIMEOUT_ELAPSED is
            // returned. An interrupt maps to FAILED_TIMEOUT_ELAPSED as well.
            if (!latch.await(timeout.toLong(), TimeUnit.SECONDS)) {
                Logger2.warn(TAG, "Timeout elapsed during user input and/or network validation.")
                return UpdateCredentialsResult.FAILED_TIMEOUT_ELAPSED
            }
        } catch (e: InterruptedException) {
            Logger2.warn(TAG, "Timeout elapsed during user input and/or network validation.")
            return UpdateCredentialsResult.FAILED_TIMEOUT_ELAPSED
        }

        return lastResult
    }

    /**
     * @see IACredentialsManager.promptAndUpdateCredentials
     */
    override fun promptAndUpdateCredentials(context: Context, host: String): UpdateCredentialsResult? {
        // The default wait is 60 seconds.
        return promptAndUpdateCredentials(
            context, host, 60
        )
    }

    private fun verifyAndUpdate(credentials: Credentials2): UpdateCredentialsResult {
        val sdkContext: SDKContext = getKoin().get()
        val dataModel: SDKDataModel = getKoin().get()

        val validateCredentialsTask: ValidateCredentialsTask = getKoin().get { parametersOf(
            sdkContext.context, credentials, 2, dataModel, true
        ) }

        var result: UpdateCredentialsResult
        // The checks run in order: an idle SDK comes first, then a username mismatch, and only
        // then network validation.
        if (sdkContext.state == SDKContext.State.IDLE) {
            result = UpdateCredentialsResult.FAILED_SDK_NOT_INITIALIZED
        } else if (!matchesUsername(credentials)) {
            result = UpdateCredentialsResult.FAILED_USERNAME_DIFFERENT
        } else {
            val taskResult = validateCredentialsTask.result

            // Any other code, or a failed task, is reported as a network error rather than a wrong
            // password.
            if (taskResult.success && taskResult.code == VALID_CREDENTIALS) {
                val authenticationResponse = taskResult.data as AuthenticationResponse
                if (!authenticationResponse.isSuccess) {
                    result = UpdateCredentialsResult.FAILED_INCORRECT_PASSWORD
                } else {
                    // Upon verifying the password, update the app state to the new credentials
                    val preferences = sdkContext.securePreferences.edit()
                    // Store the session token in the data model and the user id in preferences
                    dataModel.storeTokenBytes(authenticationResponse.authToken.toByteArray())
                    preferences.putLong("userId", authenticationResponse.userId)

                    preferences.putString("username", credentials.username)
                    // The plaintext bytes are zeroed after encryption so they do not remain in
                    // memory. The null check covers toBytes returning null.
                    val passwordBytes = ByteConverter.toBytes(credentials.password)
                    val password = sdkContext.keyProvider.encryptToText(passwordBytes)
                    preferences.putString("groupuserid", password)
                    if (passwordBytes != null) {
                        Arrays.fill(passwordBytes, 0.toByte())
                    }
                    // The preferences are committed before the Anchor update, so a failure there
                    // still leaves the app-level credentials changed; this is reported as partial
                    // success.
                    preferences.commit()

                    try {
                        // Update the Anchor app credentials as well
                        val clientService = SdkServiceClient.getInstance()
                        clientService.saveValue(credentials.username, String(credentials.password))
                        result = UpdateCredentialsResult.SUCCESS
                    } catch (e: LanriLorSDKException) {
                        Logger2.error(
                            TAG,
                            "LanriLorSDKException while updating the Anchor app credentials",
                            e
                        )
                        result = UpdateCredentialsResult.PARTIAL_SUCCESS_APP_LEVEL_SUCCESS_ANCHOR_APP_FAILED
                    }
                }
            } else {
                result = UpdateCredentialsResult.FAILED_NETWORK_ERROR_DURING_VERIFICATION
            }
        }
        return result
    }

    /**
     * Compares the supplied username to the one stored in preferences (case insensitive) to ensure
     * they match.
     *
     * @param credentials The supplied credentials
     * @return True if they match; false otherwise.
     */
    private fun matchesUsername(credentials: Credentials2): Boolean {
        // A missing stored username is compared as "". Example: stored "AD\testuser" matches a
        // supplied "TESTUSER".
        return stripDomain(getKoin().get<SDKContext>().securePreferences.getString("username", ""))
            .equals(stripDomain(credentials.username), ignoreCase = true)
    }

    /**
     * Strips AD domain prefix from a username if it exists
     * e.g.
     * AD\testuser -> testuser
     * testuser -> testuser
     */
    private fun stripDomain(username: String?): String? {
        var result = username
        if (!TextUtils.isEmpty(username)) {
            if (username!!.indexOf("\\") != -1) {
                val splitString = username.split("\\").toTypedArray()
                result = splitString[splitString.size - 1]
            }
        }
        return result
    }

    /**
     * Displays a dialog and sets up some callbacks.
     *
     * @param context The context to use for creating the dialog.
     */
    private fun showAuthDialog(context: Context, desiredDomain: String) {
        Logger2.info(TAG, "Displaying authentication dialog.")
        // Only reuse the Dialog while it is still showing.
        if (authDialog == null || !authDialog!!.isShowing) {
            // A new dialog is created for each prompt that is not already on screen, so it uses
            // the current context and host.
            authDialog = getKoin().get { parametersOf(context, desiredDomain, AuthDialogListener())
            }
        }

        val iaAuthDialog: IAAuthDialog = authDialog!!
        if (!iaAuthDialog.isShowing) {
            iaAuthDialog.show()
        }
    }

    /**
     * @see IACredentialsManager.updateCredentials
     */
    override fun updateCredentials(user: String, pass: CharArray): UpdateCredentialsResult {
        val landeRelDataModel: LandeRelDataModel = getKoin().get()

        // The check applies only when a full username is stored; either the full or the
        // domain-less form is accepted, ignoring case.
        if (!TextUtils.isEmpty(landeRelDataModel.fullUsername)
            && !user.equals(landeRelDataModel.fullUsername, ignoreCase = true)
            && !user.equals(landeRelDataModel.usernameWithoutDomain, ignoreCase = true)
        ) {
            return UpdateCredentialsResult.FAILED_USERNAME_DIFFERENT
        }
        return verifyAndUpdate(Credentials2(user, pass))
    }

    /**
     * Listener for the auth dialog action events.
     */
    private inner class AuthDialogListener : IAAuthDialog.IADialogActionListener {
        override fun onSave(username: String, password: CharArray) {
            val dialogClosure: DefaultIACredentialsManager = this@DefaultIACredentialsManager
            // Validation is submitted to the task runner instead of running inside the dialog
            // callback.
            TaskRunner.getInstance()
                .submit("IA") { dialogClosure.updateCredentials(
                        username, password
                    )
                }
                .addCallback(object : ResultCallback<UpdateCredentialsResult> {
                    override fun onSuccess(result: UpdateCredentialsResult) {
                        Logger2.info(
                            TAG,
                            "Updated credentials successfully with result: $result"
                        )
                        dialogClosure.lastResult = result
                        latch.countDown()
                    }

                    override fun onFailure(e: Exception) {
                        Logger2.error(
                            TAG,
                            "Updated credentials task failed to execute",
                            e
                        )
                        // Releases the waiter without setting lastResult, so the caller gets null.
                        latch.countDown()
                    }
                })
        }

        override fun onCancel() {
            Logger2.info(TAG, "Auth dialog cancelled.")
            // Cancelling also releases the waiter without a new result.
            latch.countDown()
        }
    }

    companion object {
        private const val TAG = "IACredManager"
        private const val VALID_CREDENTIALS = 52
    }
}
