/*
 * Decides whether a URL should leave the in-app page and hands it to another Android app.
 * isCustomProtocol classifies the URL by the text before its first colon, and
 * handleCustomProtocolUrl picks a handler by the URL's prefix. Each handler builds an Intent and
 * starts it from the given Activity. On ActivityNotFoundException it falls back to a Play Store
 * link, a market search dialog, a snackbar or an error dialog. Intents parsed from android-app:
 * and intent: links pass through restrictToBrowsable before they start, and mailto: links first
 * consult the DataLossPreventionV2 bundle of the SDK configuration.
 */
package com.bradaria.websdk.utility

import android.annotation.TargetApi
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.MailTo
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import app.snackbar.AccessibleSnackbar
import com.lanrilor.sdk.context.SDKContextHolder
import com.bradaria.websdk.R
import com.bradaria.websdk.logging.WebSdkLogger
import java.net.URISyntaxException
import org.apache.commons.lang3.StringUtils

object CustomProtocolHandler {

  private const val TAG = "CustomProtocolHandler"
  private const val ANDROID_APP = "android-app:"
  private const val PHONE_APP = "tel:"
  private const val WEBEX_APP = "wbx"
  private const val HORIZON_APP = "vmware-view:"
  private const val EMAIL_APP = "mailto:"
  private const val MAP_APP = "geo:"
  private const val MARKET_SEARCH_URL = "market://search?q="
  private const val MARKET_URL_SCHEME = "market://"
  private const val FTP_URL_SCHEME = "ftp://"
  private const val FTPS_URL_SCHEME = "ftps://"
  private const val LANRILOR_URL_SCHEME = "aw://"
  private const val INTENT = "intent:"

  /**
   * isCustomProtocol compares these case-sensitively with the text before the first colon, and a
   * match counts as custom whatever follows the colon.
   */
  private val CUSTOM_PROTOCOL_SET = arrayOf(
    "mailto",
    "geo",
    "tel",
    "wbx",
    "rtsp",
    "intent",
    "vmware-view",
    "sms",
    "lync"
  )

  private fun handleActivityNotFoundPlayStoreOption(
    context: Activity,
    intent: Intent
  ) {
    val packageName = intent.`package`
    if (packageName == null || packageName.isEmpty()) {
      val errorMessage = context.getString(R.string.brsdk_app_protocol_error)
      showError(context, errorMessage)
      return
    }

    val intentLinkWithMarket = MARKET_URL_SCHEME + "details?id=" + packageName
    val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentLinkWithMarket))
    try {
      context.startActivity(marketIntent)
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for custom intent based App Link, as package is null", exception)
      val errorMessage = context.getString(R.string.brsdk_app_protocol_error)
      showError(context, errorMessage)
    }
  }

  /**
   * Catch-all for schemes with no dedicated handler. IntentResolutionUtils gets the first try, a
   * plain ACTION_VIEW comes next, and only if that throws is the user offered a store search for
   * the scheme.
   */
  private fun handleAllOtherActionViewScheme(context: Activity, url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    try {
      // Fall back to a plain ACTION_VIEW if the url could not be opened as a custom scheme;
      // if nothing handles it, offer a Play Store search for the scheme.
      if (!IntentResolutionUtils.openCustomSchemeUrl(context, url)) {
        context.startActivity(intent)
      }
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException", exception)

      val marketScheme = url.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
      AlertDialog.Builder(context)
        .setMessage(context.getString(R.string.brsdk_app_not_found_error, marketScheme))
        .setPositiveButton(R.string.brsdk_search) { _, _ ->
          val marketSearchUrl = MARKET_SEARCH_URL + marketScheme
          val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketSearchUrl))
          try {
            // Resolving with MATCH_DEFAULT_ONLY before starting means a device without a store app
            // gets the snackbar instead of a second exception; the catch below covers a start that
            // still fails.
            val activityInfo = context.getPackageManager().resolveActivity(marketIntent, PackageManager.MATCH_DEFAULT_ONLY)
            if (activityInfo != null) {
              WebSdkLogger.d(TAG, "Play store found")
              context.startActivity(marketIntent)
            } else {
              WebSdkLogger.e(TAG, "Play store not found")
              AccessibleSnackbar.makeFromResource(
                context.findViewById<View>(android.R.id.content),
                R.string.brsdk_no_play_store_error,
                -1
              ).dismissWithAnnouncement()
            }
          } catch (e: ActivityNotFoundException) {
            WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for Google Play Application Link", e)
            AccessibleSnackbar.makeFromResource(
              context.findViewById<View>(android.R.id.content),
              R.string.brsdk_no_play_store_error,
              -1
            ).dismissWithAnnouncement()
          }
        }.setNegativeButton(R.string.brsdk_dialog_cancel, null).create().show()
    }
    // Returns true even when nothing opened or the user cancels the dialog, so the caller always
    // treats the URL as handled.
    return true
  }

  @TargetApi(22)
  private fun handleCustomProtocolUrlForAndroidAppScheme(
    url: String,
    context: Activity
  ): Boolean {
    // Starts as an empty Intent so the ActivityNotFoundException branch always has one to pass on.
    // After a successful parse it is the parsed intent, whose package drives the store fallback.
    var intent = Intent()
    try {
      intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_ANDROID_APP_SCHEME))
      context.startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for android-app based Link", exception)
      handleActivityNotFoundPlayStoreOption(context, intent)
    } catch (exception: URISyntaxException) {
      WebSdkLogger.e(TAG, "Caught URISyntaxException for android-app based Link", exception)
      val message = context.getString(R.string.brsdk_no_app_to_handle_uri)
      val modifiedMessage = String.format(message, url)
      showError(context, modifiedMessage)
    }
    return true
  }

  private fun handleFtpsScheme(context: Activity): Boolean {
    AlertDialog.Builder(context)
      .setMessage(R.string.brsdk_ftp_blocked)
      .setPositiveButton(R.string.brsdk_dialog_okay, null).create().show()
    return true
  }

  /**
   * Tries the link directly. If no app takes it, it opens that client's store page, and if that
   * also fails it shows the app protocol error.
   */
  private fun handleHorizonScheme(context: Activity, url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    try {
      context.startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for vmware App Link", exception)
      val message = context.getString(R.string.brsdk_app_protocol_error)
      handleStartActivityForApps(
        context,
        Intent.ACTION_VIEW,
        "market://details?id=com.vmware.view.client.android",
        message
      )
    }

    return true
  }

  /**
   * Handles intent: URLs parsed with URI_INTENT_SCHEME. If the parsed intent has no action,
   * nothing is started and the method still returns true.
   */
  private fun handleIntentScheme(context: Activity, url: String): Boolean {
    var intent = Intent()
    try {
      intent = restrictToBrowsable(Intent.parseUri(url, Intent.URI_INTENT_SCHEME))
      if (intent?.action != null) {
        val activities = getAllActivities(context)
        if (activities != null) {
          // Only the first activity entry is looked at; the intent is started either way.
          for (activityInfo in activities) {
            val intentComponent = intent.component
            if (intentComponent != null && intentComponent.className != null) {
              intentComponent.className.contains(activityInfo.name)
            }
            WebSdkLogger.e(TAG, "Trying to open an Activity of the current application")
            context.startActivity(intent)
            return true
          }
        }

        // Reached when this app's activity list is null or empty, so the intent is started without
        // the loop above.
        context.startActivity(intent)
      }
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for custom intent based App Link", exception)
      handleActivityNotFoundPlayStoreOption(context, intent)
    } catch (exception: URISyntaxException) {
      WebSdkLogger.e(TAG, "Caught URISyntaxException for custom intent based App Link", exception)
      val message = context.getString(R.string.brsdk_no_app_to_handle_uri)
      val modifiedMessage = String.format(message, url)
      showError(context, modifiedMessage)
    }

    return true
  }

  /**
   * Email composing is blocked only when the DLP bundle exists, EnableDataLossPrevention is true
   * and EnableComposingEmail is not.
   */
  private fun handleMailToScheme(context: Activity, url: String): Boolean {
    var composeEmail = false
    var enableDataLossPrevention = false
    SDKContextHolder.getInstance().run {
      getSdkConfiguration().getBundle("DataLossPreventionV2")?.let {
        // String.toBoolean yields false for a missing or non-"true" value, and an absent bundle
        // leaves both flags false, which allows composing.
        enableDataLossPrevention = it.getString("EnableDataLossPrevention").toBoolean()
        composeEmail = it.getString("EnableComposingEmail").toBoolean()
      }
    }

    if (enableDataLossPrevention && !composeEmail) {
      Toast.makeText(
        context, context.getString(R.string.brsdk_email_composing_disabled), Toast.LENGTH_LONG).show()
      return true
    }

    // MailTo.parse pulls the recipient, subject, body and cc out of the URL, and newEmailIntent
    // packs them into an ACTION_SEND.
    val mailTo = MailTo.parse(url)
    val email = newEmailIntent(mailTo.to, mailTo.subject, mailTo.body, mailTo.cc)
    try {
      context.startActivity(email)
    } catch (e: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for the email application")
      val message = context.getString(R.string.brsdk_mail_client_not_found_error)
      showError(context, message)
    }

    return true
  }

  /**
   * Shared starter for simple schemes: it combines the action with the parsed URL and shows the
   * given message if no activity accepts it. It always returns true.
   */
  private fun handleStartActivityForApps(
    context: Activity,
    intentAction: String,
    url: String,
    message: String
  ): Boolean {
    // The name suggests dialing, but the action comes from the caller: ACTION_DIAL for tel: and
    // ACTION_VIEW for the other schemes.
    val dialIntent = Intent(intentAction, Uri.parse(url))
    try {
      context.startActivity(dialIntent)
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for the application:", exception)
      showError(context, message)
    }
    return true
  }

  /**
   * Same shape as the Horizon handler: a direct ACTION_VIEW first, then the client's store page,
   * with an error dialog if both fail.
   */
  private fun handleWbxScheme(context: Activity, url: String): Boolean {
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
    try {
      context.startActivity(intent)
    } catch (exception: ActivityNotFoundException) {
      WebSdkLogger.e(TAG, "Caught ActivityNotFoundException for Webex Application Link", exception)
      val message = context.getString(R.string.brsdk_app_not_found_error)
      handleStartActivityForApps(
        context,
        Intent.ACTION_VIEW,
        "market://details?id=com.cisco.webex.meetings",
        message
      )
    }

    return true
  }

  /**
   * The recipient always goes in as a one-element array, even when null. Cc is added only when
   * present, and the message/rfc822 type narrows the targets to mail-capable apps.
   */
  private fun newEmailIntent(
    address: String?,
    subject: String?,
    body: String?,
    cc: String?
  ): Intent {
    val intent = Intent(Intent.ACTION_SEND)
    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(address))
    intent.putExtra(Intent.EXTRA_TEXT, body)
    intent.putExtra(Intent.EXTRA_SUBJECT, subject)
    if (cc != null) intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
    intent.setType("message/rfc822")
    return intent
  }

  /**
   * Adding CATEGORY_BROWSABLE and clearing component and selector makes the intent resolve only
   * through activities that accept browsable links. A component or selector named inside the link
   * is therefore dropped.
   */
  private fun restrictToBrowsable(intent: Intent): Intent {
    intent.addCategory(Intent.CATEGORY_BROWSABLE)
    intent.component = null
    intent.selector = null
    return intent
  }

  private fun showError(context: Activity, message: String) {
    AlertDialog.Builder(context)
      .setMessage(message)
      .setPositiveButton(R.string.brsdk_dialog_okay, null)
      .create()
      .show()
  }

  /**
   * Lists the activities declared by this app's own package, or returns null when the package
   * lookup throws. The activities array itself may also be null.
   */
  fun getAllActivities(context: Context): Array<ActivityInfo>? {
    try {
      return context.packageManager
        .getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES).activities
    } catch (e: PackageManager.NameNotFoundException) {
      WebSdkLogger.e(TAG, "Error in retrieving package name", e)
    }
    return null
  }

  fun handleCustomProtocolUrl(url: String, context: Activity): Boolean {
    when {
      url.startsWith(ANDROID_APP) -> handleCustomProtocolUrlForAndroidAppScheme(url, context)
      url.startsWith(MARKET_URL_SCHEME) -> {
        val message = context.getString(R.string.brsdk_market_protocol_error)
        handleStartActivityForApps(context, Intent.ACTION_VIEW, url, message)
      }
      url.startsWith(LANRILOR_URL_SCHEME) -> {
        val message = context.getString(R.string.brsdk_market_protocol_error)
        handleStartActivityForApps(context, Intent.ACTION_VIEW, url, message)
      }
      url.startsWith(FTP_URL_SCHEME) -> {
        handleFtpsScheme(context)
      }
      url.startsWith(FTPS_URL_SCHEME) -> {
        handleFtpsScheme(context)
      }
      url.startsWith(MAP_APP) -> {
        val message = context.getString(R.string.brsdk_geo_protocol_error)
        handleStartActivityForApps(context, Intent.ACTION_VIEW, url, message)
      }
      url.startsWith(EMAIL_APP) -> {
        handleMailToScheme(context, url)
      }
      url.startsWith(PHONE_APP) -> {
        val message = context.getString(R.string.brsdk_tel_protocol_error)
        handleStartActivityForApps(context, Intent.ACTION_DIAL, url, message)
      }
      url.startsWith(HORIZON_APP) -> {
        handleHorizonScheme(context, url)
      }
      // WEBEX_APP has no colon, so any URL beginning with those three letters lands here.
      url.startsWith(WEBEX_APP) -> {
        handleWbxScheme(context, url)
      }
      url.startsWith(INTENT) -> {
        handleIntentScheme(context, url)
      }
      else -> {
        handleAllOtherActionViewScheme(context, url)
      }
    }
    return true
  }

  fun isCustomProtocol(url: String): Boolean {
    if ("about:blank".equals(url, ignoreCase = true) ||
      !url.contains(":") ||
      "file:///android_asset/spinner.html".equals(url, ignoreCase = true)) {
      return false
    }

    // Kotlin's split keeps trailing empty strings, and the URL is known to contain a colon, so
    // urlParts[1] always exists, even for foo:.
    val urlParts = url.split(":").toTypedArray()

    val protocolForm = urlParts[0]
    val setContains = CUSTOM_PROTOCOL_SET.contains(protocolForm)
    // && binds tighter than ||, so the URL is custom either by set membership or by a non-empty
    // remainder that begins with a slash or a letter.
    val isCustomScheme = setContains || !TextUtils.isEmpty(urlParts[1]) &&
      (urlParts[1].startsWith("//") || urlParts[1].startsWith("/") ||
        !setContains && StringUtils.isAlpha(urlParts[1][0].toString() + ""))
    val containsSpace = StringUtils.contains(protocolForm, " ")
    val isDefaultScheme = (protocolForm.equals("http", true) ||
      protocolForm.equals("https", true) ||
      protocolForm.equals("data", true) ||
      protocolForm.equals("blob", true) ||
      protocolForm.equals("awb", true) ||
      protocolForm.equals("awbs", true) ||
      protocolForm.equals("awbf", true) ||
      protocolForm.equals("awbfs", true))

    return !isDefaultScheme && isCustomScheme && !containsSpace
  }

}
