/*
 * Screen that shows how much time is left before a deadline counted from a stored timestamp, and
 * lets the user start a reset flow or dismiss. onCreate inflates the layout, runs refreshCountdown
 * once, then wires the two buttons and back handling. refreshCountdown records the current time in
 * secure preferences and calls wipeData on a registered channel when there is one. It then reads a
 * timestamp, adds a configured number of days and writes a days or hours message into the label.
 * Every exit path sets RESULT_OK and finishes the activity.
 */
package com.lanrilor.login.informative

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.AppCompatTextView
import app.di2.KoinSetup
import app.identity.ChainValidator
import app.identity.ChannelRegistry
import app.loader.ArchiveScanner
import app.loader.CharCursor
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.LazySequence
import app.loader.MersenneTwister
import app.loader.MethodLoader
import app.loader.ReflectionUtil
import app.loader.SecureEntropy
import app.loader.SecureSeed
import app.loader.StringDecoder2
import app.loader.StringTables
import app.loader.TextCodec
import app.loader.Transform
import app.util.Logger2
import com.lanrilor.core.CaptureConstants
import com.lanrilor.core.CoreConstants
import com.lanrilor.core.ResourceIds
import com.lanrilor.login.SessionDelegateWrapper
import com.lanrilor.login.ui.activity.SDKLoginBaseActivity
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.visionux.ui.components.Button
import java.lang.reflect.InvocationTargetException

class SDKInformativeActivity : SDKLoginBaseActivity() {
    private val logTag: String = ""
    private lateinit var preferences: SharedPreferences
    /**
     * Milliseconds in a day (86,400,000) and in an hour (3,600,000), used to turn the remaining
     * time into display units.
     */
    private val dayMillis = 24*60*60*1000L
    private val hourMillis = 60*60*1000L

    /**
     * Deadline minus now, as set by refreshCountdown; negative once the deadline has passed.
     */
    private var remainingMillis: Long = 0

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(CoreConstants.informativeLayout)

        // Both buttons report RESULT_OK, so the caller cannot tell from the result code which one
        // was pressed.
        val daysLeft: Button = findViewById(CaptureConstants.primaryActionButton)
        val resetDevice: Button = findViewById(CaptureConstants.dismissButton)
        logoView = findViewById<ImageView>(CaptureConstants.logoImage)

        // Runs before the listeners are attached, so an exception here ends onCreate before either
        // button works.
        refreshCountdown()

        daysLeft.setOnClickListener {
            startResetFlow()
        }

        resetDevice.setOnClickListener {
            Logger2.debug(logTag, "")
            this.setResult(Activity.RESULT_OK)
            finish()

        }

        // Back is handled like dismiss instead of the default navigation, so the caller still gets
        // RESULT_OK.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger2.debug(logTag, "")

                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    private fun startResetFlow() {
        // The delegate comes from the dependency container, and the cast throws if something of
        // another type is returned.
        val sessionDelegate: SessionDelegateWrapper = KoinSetup.resolve(SessionDelegateWrapper::class.java) as SessionDelegateWrapper
        sessionDelegate.bindContext(this)

        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Calling this more than once repeats its side effects: it stores a fresh timestamp and may
     * call wipeData again, as well as updating the label.
     */
    fun refreshCountdown() {
        // Class and method names are decoded at run time and resolved reflectively
        val ownerClass = Class.forName(
            StringDecoder2.decode("", (SecureSeed.nextKey() xor 0xffffc55b.toInt()).toShort())
        )
        val getterMethod = ownerClass.getMethod(
            TextCodec.decode("", (SecureEntropy.nextKey() xor 0xffffe0ac.toInt()).toShort())
        )
        // Rethrows the getter's own exception rather than InvocationTargetException; a null cause
        // makes the !! throw NullPointerException instead.
        val getterResult = try {
            getterMethod.isAccessible = true
            getterMethod.invoke(this)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A null result passes this nullable cast but makes the non-null ChannelRegistry cast
        // below throw.
        val appContext = getterResult as Context?
        val channelRegistry = appContext as ChannelRegistry

        val systemTimeMillis = System.currentTimeMillis()

        preferences = SDKContextHolder.getInstance().securePreferences
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so later reads in this method see the new value.
        preferences.edit()
            .putLong(
                ReflectionUtil.decodeKeyed(
                    "",
                    (EntropyGenerator.nextKey() xor 0xffffe9eb.toInt()).toShort(),
                    (EntropyGenerator.nextKey() xor 0xffffc36f.toInt()).toShort()
                ),
                systemTimeMillis
            ).apply()

        // When no channel is registered for this id, both the log message and the wipe are
        // skipped.
        val eventStatus = channelRegistry.getChannel(ChainValidator.getChannelId()) as ChainValidator?

        if (eventStatus != null) {
            // Each loop below decodes an encoded text one code point at a time
            val messageKey = (EntropyGenerator.nextKey() xor 0xffffe913.toInt()).toShort()
            // The buffer holds at most 56 decoded code points.
            val messageChars = IntArray(56)
            val messageCursor = CharCursor("")
            var messageLength = 0
            while (messageCursor.hasNext()) {
                val codePoint = messageCursor.next()
                val transform = Transform.of(codePoint)
                messageChars[messageLength] =
                    transform.fromValue(messageKey + messageKey + messageLength + transform.toValue(codePoint))
                messageLength++
            }
            Logger2.debug(logTag, String(messageChars, 0, messageLength))
            // The wipe runs after the message is logged and before the deadline is computed.
            eventStatus.wipeData()
        }

        // Defaults to 0 when absent; with 0 and 30 days the deadline is 2,592,000,000 ms after the
        // epoch, long past, so the hours branch is taken.
        val prevTimeInMillis = preferences.getLong(
            TextCodec.decodeKeyed(
                "",
                (SecureEntropy.nextKey() xor 0xfffff23c.toInt()).toShort(),
                (SecureEntropy.nextKey() xor 0xffff8974.toInt()).toShort()
            ),
            0L
        )

        val configuration = SDKContextHolder.getInstance().sdkConfiguration
        val settingKey = MethodLoader.decode("", (KeyState.nextKey() xor 0xffffe315.toInt()).toShort())
        val defaultKey = (EntropyGenerator.nextKey() xor 0xffffc795.toInt()).toShort()
        val defaultChars = IntArray(18)
        val defaultCursor = CharCursor("")
        var defaultLength = 0
        while (defaultCursor.hasNext()) {
            val codePoint = defaultCursor.next()
            val transform = Transform.of(codePoint)
            defaultChars[defaultLength] = transform.fromValue(defaultKey + defaultLength + transform.toValue(codePoint))
            defaultLength++
        }

        // Number of days allowed after the stored time; the second argument is a default given as
        // text.
        val configuredDays = configuration.getLong(settingKey, String(defaultChars, 0, defaultLength))

        // For example, stored time T and 7 days give a deadline of T + 604,800,000 ms.
        val deadlineMillis = prevTimeInMillis + (configuredDays * dayMillis)

        val nowInMillis = System.currentTimeMillis()

        Logger2.debug(
            logTag,
            StringDecoder2.decodeKeyed(
                "",
                (SecureSeed.nextKey() xor 0xffffe6cc.toInt()).toShort(),
                (SecureSeed.nextKey() xor 0xffffda1c.toInt()).toShort()
            ) + nowInMillis
        )

        // For example, 2.5 days left is 216,000,000 ms.
        remainingMillis = deadlineMillis - nowInMillis

        val remainingKey = (KeyCache.nextKey() xor 0xffffec33.toInt()).toShort()
        val remainingChars = IntArray(18)
        val remainingCursor = CharCursor("")
        var remainingLength = 0
        while (remainingCursor.hasNext()) {
            val codePoint = remainingCursor.next()
            val transform = Transform.of(codePoint)
            val value = transform.toValue(codePoint)
            val masks = StringTables.masks
            remainingChars[remainingLength] =
                transform.fromValue(value - (masks[remainingLength % masks.size].toInt() xor (remainingKey + remainingLength)))
            remainingLength++
        }
        Logger2.debug(logTag, String(remainingChars, 0, remainingLength) + remainingMillis)

        // Integer division truncates toward zero: 216,000,000 ms gives 2 days, and any remainder
        // under one day, including small negative ones, gives 0.
        val remainingDays = remainingMillis / dayMillis
        val daysKeyStart = (LazyRandom.nextKey() xor 0x6eaa).toShort()
        val daysKeyEnd = (LazyRandom.nextKey() xor 0x3597).toShort()
        val daysChars = IntArray(18)
        val daysCursor = CharCursor("")
        var daysLength = 0
        while (daysCursor.hasNext()) {
            val codePoint = daysCursor.next()
            val transform = Transform.of(codePoint)
            daysChars[daysLength] = transform.fromValue(transform.toValue(codePoint) - (daysKeyStart + daysLength) - daysKeyEnd)
            daysLength++
        }
        Logger2.debug(logTag, String(daysChars, 0, daysLength) + remainingDays)
        val remainingTimeLabel = findViewById<AppCompatTextView>(CaptureConstants.remainingTimeText)

        // getMethod matches parameter types exactly, so the primitive int class is used rather
        // than Integer.
        val intType = Int::class.javaPrimitiveType
        // The days message is shown only when at least one whole day remains; otherwise the hours
        // template receives remainingMillis / hourMillis.
        val prompt: Any? = if (remainingDays > 0L) {
            // Arguments are the template id followed by the format values, in the same order as
            // parameterTypes.
            val invokeArgs = arrayOfNulls<Any>(2)
            val daysTemplate = ResourceIds.remainingDaysMessage
            val daysArgs = arrayOf<Any?>(remainingDays)
            val targetClass = Class.forName(
                StringTables.unmask("", (LazyRandom.nextKey() xor 0xd4a).toShort())
            )
            val parameterTypes = arrayOf<Class<*>?>(intType, Array<Any>::class.java)
            invokeArgs[0] = daysTemplate
            invokeArgs[1] = daysArgs
            val nameKey = (EntropyGenerator.nextKey() xor 0xfffffe98.toInt()).toShort()
            val nameChars = IntArray(9)
            val nameCursor = CharCursor("")
            var nameLength = 0
            while (nameCursor.hasNext()) {
                val codePoint = nameCursor.next()
                val transform = Transform.of(codePoint)
                val value = transform.toValue(codePoint)
                val masks = StringTables.masks
                nameChars[nameLength] =
                    transform.fromValue((masks[nameLength % masks.size].toInt() xor (nameKey + nameKey + nameLength)) + value)
                nameLength++
            }
            // The lookup is by name and exact parameter types; a mismatch throws
            // NoSuchMethodException before the label changes.
            val targetMethod = targetClass.getMethod(String(nameChars, 0, nameLength), *parameterTypes)
            try {
                targetMethod.isAccessible = true
                // As in the getter call above, exceptions from the target are unwrapped before
                // being rethrown.
                targetMethod.invoke(this, *invokeArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        } else {
            val hoursTemplate = ResourceIds.remainingHoursMessage
            // Truncated hours, for example 80,000,000 ms gives 22 and -7,200,000 ms gives -2.
            val hoursArgs = arrayOf<Any?>(remainingMillis / hourMillis)
            val classKey = (MersenneTwister.nextKey() xor 0xffffe1d6.toInt()).toShort()
            val classChars = IntArray(23)
            val classCursor = CharCursor("")
            var classLength = 0
            while (classCursor.hasNext()) {
                val codePoint = classCursor.next()
                val transform = Transform.of(codePoint)
                classChars[classLength] =
                    transform.fromValue(transform.toValue(codePoint) - (classKey + classKey + classKey + classLength))
                classLength++
            }
            val targetClass = Class.forName(String(classChars, 0, classLength))
            val parameterTypes = arrayOf<Class<*>?>(intType, Array<Any>::class.java)
            val invokeArgs = arrayOf<Any?>(hoursTemplate, hoursArgs)
            // Same lookup rule as the days branch: a wrong name or parameter list throws before
            // anything is shown.
            val targetMethod = targetClass.getMethod(
                ArchiveScanner.decodeKeyed(
                    "",
                    (LazySequence.nextKey() xor 0x6d3e).toShort(),
                    (LazySequence.nextKey() xor 0x36a).toShort()
                ),
                *parameterTypes
            )
            try {
                targetMethod.isAccessible = true
                targetMethod.invoke(this, *invokeArgs)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
        }

        // prompt holds the result of whichever invoke ran, because each branch ends with its try
        // expression; a non-String result makes this cast throw.
        remainingTimeLabel.text = prompt as String?
    }
}
