/*
 * Acts as a trampoline activity: it starts the splash screen, keeps the intent it was launched
 * with, and once the SDK reports a non-IDLE state forwards that intent to a phone or tablet
 * browser or custom-tabs activity, then finishes. onCreate captures the intent into pendingIntent,
 * which onSaveInstanceState keeps across recreation. onNewIntent with the ExtraProceedUnlock extra
 * registers for SDK state changes, and onStateChanged builds and starts the launch intent.
 * proceedWithUnlock decides in onResume whether the activity stays or finishes, and onDestroy
 * removes the listener.
 */
package com.lanrilor.browser

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import com.lanrilor.browser.customtabs.PhoneCustomTabsActivity
import com.lanrilor.browser.customtabs.TabletCustomTabsActivity
import com.lanrilor.browser.ui.PhoneBrowserActivity
import com.lanrilor.browser.ui.SplashActivityNew
import com.lanrilor.browser.ui.TabletBrowserActivity
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import app.browser.util.BrowserUtils
import app.browser.settings.BrowserSetting
import app.browser.util2.IntentDebugLogger
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2

class MainActivity : AppCompatActivity(), SDKContext.State.StateListener {
    /**
     * Starts as true so the first onResume keeps the activity open; onRestart and onNewIntent
     * reset it from the ExtraProceedUnlock extra.
     */
    private var proceedWithUnlock = true
    /**
     * Holds the intent to forward once the SDK is ready; when it is null, buildLaunchIntent falls
     * back to the current intent.
     */
    private var pendingIntent: Intent? = null
    private val logTag = LogTagBuilder.tagFor("MainActivity")

    private fun addMaskedFlags(intent: Intent, flag: Int, flags: Int) {
        // Adds flag only if it is already set in flags. For example, with
        // FLAG_GRANT_READ_URI_PERMISSION and source flags that lack that bit, flag and flags is 0,
        // so addFlags(0) adds nothing.
        intent.addFlags(flag and flags)
    }

    private fun resolveOriginalIntent(): Intent? {
        val intent = intent
        Logger2.logDebug(logTag, "Original referer from intent is %s", referrer)
        // Both referrer extras are removed and REFERRER is set to this activity's referrer, so the
        // forwarded intent carries that value rather than one supplied in the extras.
        intent.removeExtra("android.intent.extra.REFERRER")
        intent.removeExtra("android.intent.extra.REFERRER_NAME")
        intent.putExtra("android.intent.extra.REFERRER", referrer)
        Logger2.logDebug(logTag, "Updated referer from intent is %s", referrer)
        // An implicit intent with no component is pinned to this package. An intent aimed at
        // another package yields null, so buildLaunchIntent later falls back to getIntent().
        if (intent.component == null) {
            Logger2.logDebug(logTag, "Intent resolves to our package. Setting package %s explicitly", packageName)
            return intent.setPackage(packageName)
        }
        return if (!packageName.equals(intent.component?.packageName, ignoreCase = true)) {
            Logger2.logWarn(logTag, "Intent resolves to app with package name %s. Returning null intent", intent.component?.packageName)
            null
        } else {
            Logger2.logDebug(logTag, "Package already set and matches our package name")
            intent
        }
    }

    /**
     * Custom-tabs intents go to a custom-tabs activity and all others go to the full browser;
     * within each group, the tablet check picks the tablet variant.
     */
    private fun resolveDestinationClass(activityIntent: Intent) =
            if (isCustomTabsIntent(activityIntent) && BrowserUtils.isTablet(this)) TabletCustomTabsActivity::class.java
            else if (isCustomTabsIntent(activityIntent)) PhoneCustomTabsActivity::class.java
            else if (BrowserUtils.isTablet(this)) TabletBrowserActivity::class.java
            else PhoneBrowserActivity::class.java

    private fun buildLaunchIntent(): Intent {
        val activityIntent = pendingIntent ?: intent
        val destinationClass = resolveDestinationClass(activityIntent)
        Logger2.logDebug(logTag, "Launching activity with destination %s", destinationClass)
        return Intent(this, destinationClass)
                .apply {
                    putExtras(activityIntent)
                    // The package is taken from the component that Intent(this, destinationClass)
                    // already set, so the launch intent stays within this package.
                    `package` = this.component?.packageName
                    setDataAndType(activityIntent.data, activityIntent.type)
                    action = activityIntent.action
                    // URI read and write grants are copied only if the source intent carried them.
                    // FORWARD_RESULT passes any result back to this activity's caller.
                    addMaskedFlags(this, Intent.FLAG_GRANT_READ_URI_PERMISSION, activityIntent.flags)
                    addMaskedFlags(this, Intent.FLAG_GRANT_WRITE_URI_PERMISSION, activityIntent.flags)
                    addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
                    if (!isCustomTabsIntent(activityIntent))
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
    }

    private fun isCustomTabsIntent(activityIntent: Intent): Boolean {
        // Returns true only when the caller did not force the browser UI, passed a custom-tabs
        // session extra and supplied a data string; if any of these is missing, the intent goes to
        // the full browser.
        return !CustomTabsIntent.shouldAlwaysUseBrowserUI(activityIntent)
                && activityIntent.hasExtra(CUSTOM_TABS_SESSION_TOKEN_EXTRA)
                && activityIntent.dataString != null
    }

    /**
     * Forwards the current intent's extras and data to the splash screen and clears pendingIntent,
     * so nothing is kept to relaunch later.
     */
    fun launchSplashActivity() {
        val splashActivityIntent = Intent(this, SplashActivityNew::class.java)
        splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        splashActivityIntent.putExtras(intent)
        splashActivityIntent.data = intent.data
        startActivity(splashActivityIntent)
        pendingIntent = null
    }

    override fun onStateChanged(newState: SDKContext.State){
        // Any state other than IDLE counts as ready: the stored or current intent is launched and
        // this activity finishes.
        if (newState != SDKContext.State.IDLE) {
            Logger2.logDebug(logTag, "SDK initialized with state %s. Launching next activity",newState)
            startActivity(buildLaunchIntent())
            finish()
        } else {
            Logger2.logDebug(logTag, "SDK state is %s. Not yet initialized",newState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        IntentDebugLogger.log(intent, logTag)
        // With this setting on, the intent goes straight to the splash screen and none of the
        // pendingIntent handling below runs.
        if(BrowserSetting.ForwardIntentExtrasToSplashActivity.value as Boolean){
            launchSplashActivity()
            return
        }
        // Only a first creation starts the splash screen; after recreation, the saved
        // next_activity intent is restored instead.
        if (savedInstanceState == null) {
            Logger2.logDebug(logTag, "Launching splash activity")
            val splashActivityIntent = Intent(this, SplashActivityNew::class.java)
            splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            splashActivityIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(splashActivityIntent)
        } else {
            Logger2.logDebug(logTag, "Restoring next activity from saved state")
            pendingIntent = savedInstanceState.getParcelable("next_activity")
        }
        // Covers both a first launch and a restore where nothing was saved; resolveOriginalIntent
        // may itself return null.
        if (pendingIntent == null) {
            Logger2.logDebug(logTag, "Next activity is null. Initialising current activity as next activity")
            pendingIntent = resolveOriginalIntent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        SDKContextHolder.getInstance().stateManager.unRegisterListener(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        // The extra is read from the new intent; when it is absent the value is false, and
        // onResume will then finish the activity.
        proceedWithUnlock = intent.getBooleanExtra("ExtraProceedUnlock", false)
        Logger2.logDebug(logTag,"Handling new intent. Proceed with unlock value %b", proceedWithUnlock)
        if (proceedWithUnlock) {
            // Registering and then calling onStateChanged with the current state launches at once
            // if the SDK is already ready; otherwise the listener waits for a later change.
            SDKContextHolder.getInstance().stateManager.registerListener(this)
            onStateChanged(SDKContextHolder.getInstance().state)
        }
    }

    override fun onRestart() {
        super.onRestart()
        // A restart rereads the extra from the current intent, so a restart without it leads
        // onResume to finish the activity.
        proceedWithUnlock = intent?.getBooleanExtra("ExtraProceedUnlock", false) ?: false
        Logger2.logDebug(logTag,"Handling restart. Proceed with unlock value %b", proceedWithUnlock)
    }

    override fun onResume() {
        super.onResume()
        if (!proceedWithUnlock) {
            Logger2.logInfo(logTag, "Proceed with unlock is false. Mostly as a result of back press")
            finish()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the intent to forward so that onCreate can restore it after recreation.
        outState.putParcelable("next_activity", pendingIntent)
        super.onSaveInstanceState(outState)
    }

    internal companion object {
        const val CUSTOM_TABS_SESSION_TOKEN_EXTRA = "android.support.customtabs.extra.SESSION"
    }

}
