/*
 * Shows a screen that asks the user to secure the device with a PIN, sets its button and
 * description text by whether the device is secure, and on a secured result stores a flag,
 * notifies a registered channel and closes with RESULT_OK. Almost every framework call is made by
 * reflection: class and method names are built at runtime by per-character loops over CharCursor
 * and Transform, using seeds from key sources, then resolved with Class.forName and getMethod and
 * invoked on this activity. onCreate wires the views and back handling, onResume refreshes the
 * text through updateDescription, and the PIN button leads into handleSecurityResult, which either
 * finishes or starts an intent. preferences, pinButton and descriptionView are lateinit fields set
 * in onCreate, so the other methods can only run after it.
 */
package com.lanrilor.login.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import com.lanrilor.core.R
import com.lanrilor.sdk.context.SDKContextHolder
import com.lanrilor.util.DeviceUtil
import com.lanrilor.visionux.ui.components.Button
import decoder.ActionDecoder
import decoder.CharCursor
import app.loader.EntropyGenerator
import app.loader.KeyCache
import app.loader.KeyState
import app.loader.LazyRandom
import app.loader.LazySequence
import decoder.NameDecoder
import app.loader.SecureEntropy
import app.loader.SecureSeed
import decoder.SeedSource
import decoder.StringDecoder
import app.loader.StringTables
import decoder.SymbolDecoder
import app.loader.TextCodec
import app.loader.Transform
import app.devicepolicy.DeviceAdminChecker
import app.identity.ChainValidator
import app.identity.ChannelRegistry
import app.util.Logger2
import java.lang.reflect.InvocationTargetException

class SDKDevicePinSettingIntimationActivity : AppCompatActivity() {
    /**
     * Log tag passed to every Logger2 call in the back handler and in notifyDeviceStatus.
     */
    private val TAG = ""
    /**
     * Set in onCreate from SDKContextHolder and written only by handleSecurityResult when the
     * device is secured.
     */
    private lateinit var preferences: SharedPreferences
    /**
     * Its text is switched by updateDescription between the secured and unsecured captions.
     */
    private lateinit var pinButton: Button
    private lateinit var descriptionView: AppCompatTextView

    override fun onCreate(savedInstanceState: Bundle?) {
        // Class and method names are decoded at runtime and the call is made reflectively.
        val themeId = R.style.SDKDevicePinSettingTheme
        // Each character from the cursor selects a Transform; its keyOf value plus ((index * step)
        // xor seed) is decoded into one code point. For example, with index 2, step 3 and seed 5,
        // (6 xor 5) = 3 is added to the key. The array holds at most 23 code points, so a longer
        // cursor would overflow it.
        val className = run {
            // toShort keeps only the low 16 bits of the xor, so a result such as 0x1FFFF becomes
            // -1 and is sign-extended when used in Int arithmetic below.
            val seed = (KeyState.value() xor 0xfffffa42.toInt()).toShort()
            val step = (KeyState.value() xor 0xffff9f49.toInt()).toShort()
            val codes = IntArray(23)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                codes[index] = transform.decode(((index * step) xor seed.toInt()) + transform.keyOf(code))
                index++
            }
            // Only the filled prefix of the array becomes the string, so names shorter than the
            // array size are fine.
            String(codes, 0, index)
        }
        // A name that does not resolve throws ClassNotFoundException, which is not caught here and
        // ends onCreate.
        val targetClass = Class.forName(className)
        // Integer.TYPE is the primitive int class, so getMethod matches an int parameter, not
        // Integer; the boxed themeId is unboxed by invoke.
        val parameterTypes = arrayOf<Class<*>>(Integer.TYPE)
        val arguments = arrayOf<Any?>(themeId)
        val methodName = run {
            val seed = (SecureEntropy.value() xor 0x31fd).toShort()
            val codes = IntArray(8)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                // Here the key is reduced by seed plus index; with seed 10 at index 3 the key
                // drops by 13.
                codes[index] = transform.decode(transform.keyOf(code) - (seed + index))
                index++
            }
            String(codes, 0, index)
        }
        val method = targetClass.getMethod(methodName, *parameterTypes)
        // Unwrapping InvocationTargetException makes the caller see the invoked method's own
        // exception; a missing cause would throw NullPointerException instead.
        try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // super.onCreate and setContentView run after the reflective call, so whatever that call
        // applies with the style id is in place before the layout is inflated.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sdk_activity_devicepin_settings_intimation)
        preferences = SDKContextHolder.getInstance().getPreferences()

        // The casts fail with ClassCastException if the layout's views are of other types.
        descriptionView = findViewById<View>(R.id.sdk_description_textview) as AppCompatTextView
        pinButton = findViewById<View>(R.id.btn_device_pin_security) as Button
        pinButton.setOnClickListener { onPinButtonClicked() }

        (findViewById<View>(R.id.btn_done_device_pincode) as Button).setOnClickListener {
            onDoneButtonClicked()
        }

        // Registered with this activity as lifecycle owner, so the callback is dropped when the
        // activity is destroyed. Back acts like Done, so the caller gets RESULT_OK either way.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Logger2.debug(TAG, "")
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    /**
     * Runs each time the activity returns to the foreground, including after an activity started
     * by handleSecurityResult closes, so the text follows the device's current state.
     */
    override fun onResume() {
        super.onResume()
        val className = run {
            val seed = (SeedSource.value() xor 0xfffff5aa.toInt()).toShort()
            val offset = (SeedSource.value() xor 0xfffff9c9.toInt()).toShort()
            val codes = IntArray(23)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                // The key is reduced by seed plus index and raised by offset; with seed 10, offset
                // 4 and index 1 the net change is -7.
                codes[index] = transform.decode(transform.keyOf(code) - (seed + index) + offset)
                index++
            }
            String(codes, 0, index)
        }
        val targetClass = Class.forName(className)
        val parameterTypes = arrayOf<Class<*>>()
        val arguments = arrayOf<Any?>()
        val method = targetClass.getMethod(
            StringDecoder.decode("", (KeyCache.value() xor 0x206c).toShort()),
            *parameterTypes
        )
        // The no-argument call's result must be a Context; anything else fails the cast passed to
        // DeviceUtil.isDeviceSecure2.
        val context = try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        updateDescription(DeviceUtil.isDeviceSecure2(context as Context))
    }

    /**
     * Same lookup as onResume, but the check result goes to handleSecurityResult, so a press when
     * the device is already secure finishes the activity.
     */
    private fun onPinButtonClicked() {
        val className = run {
            val seed = (KeyCache.value() xor 0x4c34).toShort()
            val step = (KeyCache.value() xor 0x7e1).toShort()
            val codes = IntArray(23)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                // Uses the same (index * step) xor seed term as onCreate, with seeds from
                // KeyCache.
                codes[index] = transform.decode(((index * step) xor seed.toInt()) + transform.keyOf(code))
                index++
            }
            String(codes, 0, index)
        }
        val targetClass = Class.forName(className)
        val parameterTypes = arrayOf<Class<*>>()
        val arguments = arrayOf<Any?>()
        val method = targetClass.getMethod(
            StringTables.decodeMethodName("", (LazyRandom.value() xor 0xffff9ffa.toInt()).toShort()),
            *parameterTypes
        )
        val context = try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // A ClassCastException is thrown here if the reflective result is not a Context.
        handleSecurityResult(DeviceUtil.isDeviceSecure2(context as Context))
    }

    /**
     * Closes with RESULT_OK without checking device security or writing preferences.
     */
    private fun onDoneButtonClicked() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Each branch sets two texts, each fetched by a reflective call that takes one string resource
     * id and must return a String. Secured shows the cancel title and the OK description,
     * unsecured shows the PIN prompt and the forgot-PIN description.
     */
    @Throws(Throwable::class)
    fun updateDescription(deviceSecured: Boolean) {
        // Shared parameter type for all four int-taking lookups below.
        val intType = Integer.TYPE
        if (deviceSecured) {
            val buttonTextId = R.string.cancel_button_title
            val buttonClassName = run {
                val seed = (EntropyGenerator.value() xor 0xffff839b.toInt()).toShort()
                val codes = IntArray(23)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    // The seed is counted three times; with seed 2 at index 1 the key drops by 7.
                    codes[index] = transform.decode(transform.keyOf(code) - (seed + seed + seed + index))
                    index++
                }
                String(codes, 0, index)
            }
            val buttonClass = Class.forName(buttonClassName)
            val buttonParameterTypes = arrayOf<Class<*>>(intType)
            val buttonArguments = arrayOf<Any?>(buttonTextId)
            val buttonMethod = buttonClass.getMethod(
                NameDecoder.decode(
                    "",
                    (KeyState.value() xor 0xffffd181.toInt()).toShort(),
                    (KeyState.value() xor 0xffff94fc.toInt()).toShort()
                ),
                *buttonParameterTypes
            )
            val buttonText = try {
                buttonMethod.isAccessible = true
                buttonMethod.invoke(this, *buttonArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The invoke result is cast to String; any other type throws ClassCastException.
            pinButton.setText(buttonText as String)

            val descriptionTextId = R.string.msg_content_description_for_ok_button
            val descriptionClassName = run {
                val seed = (KeyState.value() xor 0xffffec4b.toInt()).toShort()
                val offset = (KeyState.value() xor 0xffffab29.toInt()).toShort()
                val codes = IntArray(23)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    // All terms are added here; with seed 3, offset 1 and index 2 the key rises by
                    // 6.
                    codes[index] = transform.decode(seed + index + transform.keyOf(code) + offset)
                    index++
                }
                String(codes, 0, index)
            }
            val descriptionClass = Class.forName(descriptionClassName)
            val descriptionParameterTypes = arrayOf<Class<*>>(intType)
            val descriptionArguments = arrayOf<Any?>(descriptionTextId)
            val descriptionMethod = descriptionClass.getMethod(
                SymbolDecoder.decodeMethodName("", (KeyState.value() xor 0xffffe0df.toInt()).toShort()),
                *descriptionParameterTypes
            )
            val descriptionText = try {
                descriptionMethod.isAccessible = true
                descriptionMethod.invoke(this, *descriptionArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The secured branch ends here with both views updated; no preference is touched.
            descriptionView.setText(descriptionText as String)
        } else {
            val buttonTextId = R.string.msg_device_pin_security
            val buttonClassName = run {
                val seed = (SecureEntropy.value() xor 0x7103).toShort()
                val codes = IntArray(23)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    val key = transform.keyOf(code)
                    val table = StringTables.SHUFFLE
                    // index % table.size cycles through SHUFFLE, so with a four-entry table index
                    // 5 uses entry 1; this needs a non-empty table, since modulo zero throws
                    // ArithmeticException.
                    codes[index] = transform.decode(key - (table[index % table.size].toInt() xor (seed + index)))
                    index++
                }
                String(codes, 0, index)
            }
            val buttonClass = Class.forName(buttonClassName)
            val buttonParameterTypes = arrayOf<Class<*>>(intType)
            val buttonArguments = arrayOf<Any?>(buttonTextId)
            val buttonMethodName = run {
                val seed = (SecureEntropy.value() xor 0x2a8c).toShort()
                val offset = (SecureEntropy.value() xor 0x3399).toShort()
                val codes = IntArray(9)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    // Both seed plus index and offset are subtracted; with seed 4, offset 2 and
                    // index 0 the key drops by 6.
                    codes[index] = transform.decode(transform.keyOf(code) - (seed + index) - offset)
                    index++
                }
                String(codes, 0, index)
            }
            val buttonMethod = buttonClass.getMethod(buttonMethodName, *buttonParameterTypes)
            val buttonText = try {
                buttonMethod.isAccessible = true
                buttonMethod.invoke(this, *buttonArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            pinButton.setText(buttonText as String)

            // The one-slot argument array starts as null and is filled at the assignment below,
            // before invoke reads it.
            val descriptionArguments = arrayOfNulls<Any>(1)
            val descriptionTextId = R.string.msg_content_description_for_forgot_device_pin_button
            // Class and method names come from table helpers keyed by SecureSeed instead of an
            // inline loop.
            val descriptionClass = Class.forName(
                StringTables.decodeClassName("", (SecureSeed.value() xor 0xffffbca2.toInt()).toShort())
            )
            val descriptionParameterTypes = arrayOf<Class<*>>(intType)
            descriptionArguments[0] = descriptionTextId
            val descriptionMethod = descriptionClass.getMethod(
                StringDecoder.decodeMethodName("", (SecureSeed.value() xor 0xffffb417.toInt()).toShort()),
                *descriptionParameterTypes
            )
            val descriptionText = try {
                descriptionMethod.isAccessible = true
                descriptionMethod.invoke(this, *descriptionArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            descriptionView.setText(descriptionText as String)
        }
    }

    /**
     * Secured: stores a true flag, notifies, shows a toast and finishes with RESULT_OK. Otherwise
     * starts an intent in a new task and leaves the activity open, so onResume refreshes it later.
     */
    @Throws(Throwable::class)
    fun handleSecurityResult(deviceSecured: Boolean) {
        if (deviceSecured) {
            // apply writes the flag asynchronously; the in-memory preferences already hold it when
            // notifyDeviceStatus runs.
            preferences.edit().putBoolean(
                ActionDecoder.decodeKey(
                    "",
                    (KeyState.value() xor 0xffffddb8.toInt()).toShort(),
                    (KeyState.value() xor 0xffffee62.toInt()).toShort()
                ), true
            ).apply()
            notifyDeviceStatus()
            val messageId = R.string.msg_hub_service_init_success
            val className = run {
                val seed = (KeyCache.value() xor 0x7e4e).toShort()
                val codes = IntArray(23)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    // Twice the seed plus index is added; with seed 5 at index 2 the key rises by
                    // 12.
                    codes[index] = transform.decode(seed + seed + index + transform.keyOf(code))
                    index++
                }
                String(codes, 0, index)
            }
            val targetClass = Class.forName(className)
            val parameterTypes = arrayOf<Class<*>>(Integer.TYPE)
            val arguments = arrayOf<Any?>(messageId)
            val method = targetClass.getMethod(
                TextCodec.decodeMethodName(
                    "",
                    (SecureSeed.value() xor 0xffffee83.toInt()).toShort(),
                    (SecureSeed.value() xor 0xffffb549.toInt()).toShort()
                ),
                *parameterTypes
            )
            val message = try {
                method.isAccessible = true
                method.invoke(this, *arguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            // The reflective result must be a String to be shown; the return below skips the
            // intent path.
            Toast.makeText(this, message as String, Toast.LENGTH_SHORT).show()
            setResult(Activity.RESULT_OK)
            finish()
            return
        }
        // The intent's action depends on whether DeviceAdminChecker reports an anchor profile
        // owner; each case decodes its own action string.
        val intent: Intent = if (DeviceAdminChecker.INSTANCE.isAnchorProfileOwner()) {
            Intent(StringDecoder.decode("", (LazySequence.value() xor 0xffffd874.toInt()).toShort()))
        } else {
            Intent(ActionDecoder.decode("", (SecureEntropy.value() xor 0x692).toShort()))
        }
        // Needed when the start call is not made from an activity task; no result comes back, and
        // onResume picks up any change.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val targetClass = Class.forName(
            SymbolDecoder.decodeClassName(
                "",
                (LazyRandom.value() xor 0xfffff27f.toInt()).toShort(),
                (LazyRandom.value() xor 0xffffe35e.toInt()).toShort()
            )
        )
        // The single parameter type is also resolved by name, so getMethod finds a method that
        // takes one argument of that class, and the intent is passed to it.
        val parameterTypes = arrayOf<Class<*>>(
            Class.forName(TextCodec.decodeClassName("", (KeyCache.value() xor 0x7432).toShort()))
        )
        val arguments = arrayOf<Any?>(intent)
        val methodName = run {
            val seed = (KeyCache.value() xor 0x2d3).toShort()
            val offset = (KeyCache.value() xor 0x624c).toShort()
            val codes = IntArray(13)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                // Same shape as the unsecured button method name, with seeds from KeyCache and
                // room for 13 code points.
                codes[index] = transform.decode(transform.keyOf(code) - (seed + index) - offset)
                index++
            }
            String(codes, 0, index)
        }
        val method = targetClass.getMethod(methodName, *parameterTypes)
        try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
    }

    /**
     * Gets a Context by a no-argument reflective call; only if it is a ChannelRegistry does it get
     * a second Context, look up the ChainValidator channel and start it. Both outcomes end in an
     * info log; a non-registry does nothing.
     */
    @Throws(Throwable::class)
    fun notifyDeviceStatus() {
        val targetClass = Class.forName(
            StringTables.decodeClassName("", (EntropyGenerator.value() xor 0xffffdfab.toInt()).toShort())
        )
        val parameterTypes = arrayOf<Class<*>>()
        val arguments = arrayOf<Any?>()
        val methodName = run {
            val seed = (KeyCache.value() xor 0x3ba3).toShort()
            val codes = IntArray(21)
            val cursor = CharCursor("")
            var index = 0
            while (cursor.hasNext()) {
                val code = cursor.next()
                val transform = Transform.forCode(code)
                val key = transform.keyOf(code)
                val table = StringTables.SHUFFLE
                // The SHUFFLE entry is xored with twice the seed plus index and then added to the
                // key.
                codes[index] = transform.decode((table[index % table.size].toInt() xor (seed + seed + index)) + key)
                index++
            }
            String(codes, 0, index)
        }
        val method = targetClass.getMethod(methodName, *parameterTypes)
        val result = try {
            method.isAccessible = true
            method.invoke(this, *arguments)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        // The cast runs before the check, so a non-Context result throws instead of skipping the
        // block.
        if ((result as Context) is ChannelRegistry) {
            val contextClassName = run {
                val seed = (EntropyGenerator.value() xor 0xffffc4ad.toInt()).toShort()
                val codes = IntArray(23)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    codes[index] = transform.decode(transform.keyOf(code) - (seed + seed + seed + index))
                    index++
                }
                String(codes, 0, index)
            }
            val contextClass = Class.forName(contextClassName)
            val contextParameterTypes = arrayOf<Class<*>>()
            val contextArguments = arrayOf<Any?>()
            val contextMethodName = run {
                val seed = (SecureEntropy.value() xor 0x6a2).toShort()
                val step = (SecureEntropy.value() xor 0x30a0).toShort()
                val codes = IntArray(21)
                val cursor = CharCursor("")
                var index = 0
                while (cursor.hasNext()) {
                    val code = cursor.next()
                    val transform = Transform.forCode(code)
                    val key = transform.keyOf(code)
                    val table = StringTables.SHUFFLE
                    // The index is scaled by step before the seed is added; with step 2, seed 1
                    // and index 3 the table entry is xored with 7.
                    codes[index] = transform.decode(key - (table[index % table.size].toInt() xor (index * step + seed)))
                    index++
                }
                String(codes, 0, index)
            }
            val contextMethod = contextClass.getMethod(contextMethodName, *contextParameterTypes)
            val contextResult = try {
                contextMethod.isAccessible = true
                contextMethod.invoke(this, *contextArguments)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }
            val context = contextResult as Context
            // The nullable cast lets a missing channel give null, which leads to the second log; a
            // non-null value of another type throws ClassCastException.
            val observer = (context as ChannelRegistry).getChannel(ChainValidator.getChannelId()) as ChainValidator?
            if (observer != null) {
                val message = run {
                    val seed = (LazyRandom.value() xor 0xffffbeb8.toInt()).toShort()
                    val codes = IntArray(36)
                    val cursor = CharCursor("")
                    var index = 0
                    while (cursor.hasNext()) {
                        val code = cursor.next()
                        val transform = Transform.forCode(code)
                        // Index is xored into the seed before adding the key; with seed 6 at index
                        // 3 the key rises by 5.
                        codes[index] = transform.decode((seed.toInt() xor index) + transform.keyOf(code))
                        index++
                    }
                    String(codes, 0, index)
                }
                Logger2.info(TAG, message)
                // The observer is started only after the message is logged, then the method
                // returns at once.
                observer.start()
                return
            }
            Logger2.info(
                TAG,
                TextCodec.decodeMessage("", (SecureSeed.value() xor 0xffffe0a4.toInt()).toShort())
            )
            return
        }
    }
}
