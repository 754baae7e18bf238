/*
 * Screen that starts an in-app update through AppUpdateManager and reports a user cancellation to
 * a ResultReceiver passed in the launch intent. onCreate first invokes a reflectively resolved
 * method on this activity with CoreConstants.updateValue, then sets the layout, reads the receiver
 * and calls startUpdate; a false result logs and finishes at once. The update's outcome returns
 * through onActivityResult, which always clears the pending update and finishes, so each launch
 * ends after one result.
 */
package com.lanrilor.appupdate

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.ResultReceiver
import androidx.appcompat.app.AppCompatActivity
import com.lanrilor.core.CoreConstants
import com.lanrilor.core.CoreLayouts
import app.util.Logger2 as Logger
import loader.CharCursor
import app.loader.SecureEntropy
import app.loader.SecureSeed
import loader.StringDecoder
import app.loader.Transform
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Runs the in-app update flow and reports a cancelled update to the caller's result receiver.
 */
open class AppUpdateActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "AppUpdateActivity"
        private const val UPDATE_REQUEST_CODE = 1
    }
    /**
     * Null when the activity has no intent or the extra is absent; the safe call in
     * onActivityResult then skips reporting.
     */
    private var resultReceiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passed as the single int argument of the reflected method below.
        val value = CoreConstants.updateValue
        // Class and method names are decoded at runtime, then the method is invoked on this activity
        val classKey = (SecureSeed.value() xor 0xffff80c2.toInt()).toShort()
        val classOffset = (SecureSeed.value() xor 0xffffd24e.toInt()).toShort()
        val classCodes = IntArray(23)
        val classCursor = CharCursor("")
        var classLength = 0
        while (classCursor.hasNext()) {
            val code = classCursor.next()
            val transform = Transform.of(code)
            // Each decoded code depends on the character, its position and two seed-derived
            // values, so the same character decodes differently at different positions.
            classCodes[classLength] = transform.fromIndex(transform.toIndex(code) - (classKey + classLength) + classOffset)
            classLength++
        }
        val targetClass = Class.forName(String(classCodes, 0, classLength))
        val parameterTypes = arrayOf<Class<*>>(Int::class.javaPrimitiveType!!)
        val arguments = arrayOf<Any>(value)
        val method: Method = targetClass.getMethod(
            StringDecoder.decode("", (SecureSeed.value() xor 0xffff9107.toInt()).toShort()),
            *parameterTypes
        )
        // Unwrapping InvocationTargetException rethrows the invoked method's own exception, so a
        // failure there aborts onCreate before the layout is set.
        try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        setContentView(CoreLayouts.appUpdate)
        val launchIntent: Intent? = intent
        resultReceiver = if (launchIntent != null) {
            val extraKey = (SecureEntropy.value() xor 0xffffd3b7.toInt()).toShort()
            val extraCodes = IntArray(14)
            val extraCursor = CharCursor("")
            var extraLength = 0
            while (extraCursor.hasNext()) {
                val code = extraCursor.next()
                val transform = Transform.of(code)
                // Unlike the class-name loop, this adds the key and the position instead of
                // subtracting them, and uses no offset.
                extraCodes[extraLength] = transform.fromIndex(extraKey + extraLength + transform.toIndex(code))
                extraLength++
            }
            launchIntent.getParcelableExtra<ResultReceiver>(String(extraCodes, 0, extraLength))
        } else {
            null
        }
        showUpdateOrFinish()
    }

    @Throws(IntentSender.SendIntentException::class)
    private fun showUpdateOrFinish() {
        // If no update is shown, no result will arrive, so the activity finishes now.
        if (!startUpdate()) {
            Logger.log(TAG, "Failed to show update")
            finish()
        }
    }

    fun dismissUpdate() {
        AppUpdateManager.markNotificationShown()
    }

    @Throws(IntentSender.SendIntentException::class)
    open fun startUpdate(): Boolean {
        return AppUpdateManager.startUpdate(
            this@AppUpdateActivity, UPDATE_REQUEST_CODE
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log(TAG, "onActivityResult: $resultCode $requestCode")
        // Only a cancel of this request is reported, with a null bundle, and it also marks the
        // notification as shown; other result codes and request codes send nothing.
        if (requestCode == UPDATE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                resultReceiver?.send(Activity.RESULT_CANCELED, null)
                dismissUpdate()
            }
        }

        // Runs for every result, matching or not, so the pending update is cleared before the
        // activity closes.
        AppUpdateManager.clearPendingUpdate()
        finish()
    }
}
