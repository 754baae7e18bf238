/*
 * Builds the login URL for the identity server used during device registration. getVidmUrl fetches
 * the device udid from Koin under the name udid and passes it to getUrl. getUrl calls getParams
 * and appends each returned pair as a query parameter to authServer plus LOGIN. getParams first
 * builds a full register URL, authServer plus REGISTER with device, redirect and state parameters,
 * and stores it under dest. That register URL therefore travels percent-encoded inside the login
 * URL, and getUserDevice supplies the JSON device description embedded in it.
 */
package com.ws1.wha.authorize

import android.net.Uri
import android.os.Build
import app.util.Logger2
import org.koin.core.component.KoinComponent
import org.json.JSONObject
import org.koin.core.qualifier.named

/**
 * Declared open so getVidmUrl can be overridden, and implements KoinComponent to look up the udid.
 */
open class VMAccessUrlBuilder : KoinComponent {

    open fun getVidmUrl(
        gbUrl: String,
        emailAddress: String?,
        isDeviceEnrollmentFlow: Boolean = false,
    ): String {
        // The flag becomes the text true or false, because getParams and the query string carry it
        // as a string.
        return getUrl(
            gbUrl,
            getKoin().get<String>(String::class, named("udid"), null),
            emailAddress,
            isDeviceEnrollmentFlow.toString(),
        )
    }

    /**
     * create a map with all[key, value] query parameters, including the UserDevice param
     *
     * @param authServer The url of the IDP.
     * @param udid The device udid.
     * @param emailAddress The user email. This maybe unnecessary.
     * @param isDeviceEnrollmentFlow Indicates if this is LBUS.
     *
     * @return the parms as A HashMap<String, String>.
     */
    @Suppress("LongLine")
    private fun getParams(
        authServer: String,
        udid: String,
        emailAddress: String?,
        isDeviceEnrollmentFlow: String,
    ): HashMap<String, String> {
        val registerUrl = authServer + REGISTER
        // The udid is sent twice: inside the user_device JSON and as the state value, and
        // DEVICE_NAME joins manufacturer and model with a space.
        val uri = Uri.parse(registerUrl).buildUpon()
            .appendQueryParameter(USER_DEVICE, getUserDevice(udid))
            .appendQueryParameter(APP_PRODUCT_ID, TEMPLATE)
            .appendQueryParameter(RESPONSE_TYPE, CODE)
            .appendQueryParameter(REDIRECT_URI, REDIRECT_URL)
            .appendQueryParameter(TYPE, "register")
            .appendQueryParameter(STATE, udid)
            .appendQueryParameter(DEVICE_NAME, Build.MANUFACTURER + " " + Build.MODEL)
            .appendQueryParameter(DEVICE_ENROLLMENT_FLOW_QUERY_PARAM, isDeviceEnrollmentFlow)
            .build()

        // A LinkedHashMap keeps insertion order, so getUrl appends dest first and email, when
        // present, last; the declared return type HashMap does not change this.
        val params = LinkedHashMap<String, String>()
        params[DEST] = uri.toString()
        // domain and groupId are sent as present but empty, and userSecurityType is always the
        // text 0.
        params[DOMAIN] = ""
        params[GROUPID] = ""
        params[USER_SECURITY_TYPE] = "0"
        params[DEVICE_ENROLLMENT_FLOW_QUERY_PARAM] = isDeviceEnrollmentFlow
        // toBoolean is true only for the text true, ignoring case; for example, "yes" or "1" takes
        // the else branch and adds no user name entry.
        if (isDeviceEnrollmentFlow.toBoolean()) {
            Logger2.info(
                TAG,
                "LBUS is enabled. User name will be sent as a query param.",
            )
            params[USERNAME] = ""
        } else {
            Logger2.info(
                TAG,
                "LBUS is not enabled. User name will not be sent as a query parameter. ",
            )
        }
        // Add EMAIL param if email address is not blank
        if (!emailAddress.isNullOrBlank()) {
            params[EMAIL] = emailAddress
        }
        return params
    }

    /**
     * Creates a vidm url using the give parameters.
     *
     * @param authServer The url of the IDP.
     * @param udid The device udid.
     * @param emailAddress The user email. This maybe unnecessary.
     * @param isDeviceEnrollmentFlow Indicates if this is LBUS.
     *
     *  @return vidm url
     */
    private fun getUrl(
        authServer: String,
        udid: String,
        emailAddress: String?,
        isDeviceEnrollmentFlow: String,
    ): String {
        val params = getParams(
            authServer,
            udid,
            emailAddress,
            isDeviceEnrollmentFlow,
        )
        val uri = Uri.parse(authServer + LOGIN).buildUpon()
        // Uri.Builder percent-encodes each value, so the whole register URL under dest arrives as
        // one parameter value.
        params.forEach {
            Logger2.debug(
                TAG,
                "Adding param ${it.key} - ${it.value}",
            )
            uri.appendQueryParameter(it.key, it.value)
        }
        return uri.build().toString()
    }

    private fun getUserDevice(udid: String): String {
        // The object gets a fixed OS family and name, the manufacturer as machine name, the device
        // id and a nested map holding the model, and it is serialized to a string for the
        // user_device parameter.
        val userDevice = JSONObject()
        userDevice.put(OS_FAMILY, "Android")
        userDevice.put(EXTEND_ATTRIBUTE_MAP, JSONObject().apply { put(MODEL, Build.MODEL) })
        userDevice.put(MACHINE_NAME, Build.MANUFACTURER)
        // The OS version is the numeric SDK_INT, not the release name, so for example API level 34
        // is stored as the number 34.
        userDevice.put(OS_VERSION, Build.VERSION.SDK_INT)
        userDevice.put(OS_NAME, "Android")
        userDevice.put(DEVICE_ID, udid)
        return userDevice.toString()
    }

    companion object {
        private const val TAG: String = "VIDMUrlBuilder"
        const val DOMAIN: String = "domain"
        const val USERNAME: String = ""
        const val REDIRECT_URL: String = ""
        const val GROUPID: String = "groupId"
        const val USER_SECURITY_TYPE: String = "userSecurityType"
        const val DEVICE_ENROLLMENT_FLOW_QUERY_PARAM: String = "isDeviceEnrollmentFlow"
        const val DEST: String = "dest"
        private const val DEVICE_ID = "deviceId"
        private const val OS_VERSION = "osVersion"
        private const val OS_NAME = "osName"
        private const val MACHINE_NAME = "machineName"
        private const val OS_FAMILY = "osFamily"
        private const val MODEL = "model"
        private const val EXTEND_ATTRIBUTE_MAP = "extendedAttributeMap"
        const val STATE = "state"
        const val TYPE = "type"
        const val REDIRECT_URI = "redirect_uri"
        const val RESPONSE_TYPE = "response_type"
        const val CODE = "code"
        const val TEMPLATE = "GreenBox-TemplateId"
        const val APP_PRODUCT_ID = "app_product_id"
        const val USER_DEVICE = "user_device"
        const val DEVICE_NAME = "device_name"
        const val EMAIL = "email"

        /**
         * Both paths are joined to authServer by plain string concatenation, not resolved as
         * relative URIs.
         */
        const val REGISTER = "/SAAS/API/1.0/GET/user/devices/register"
        const val LOGIN = "/SAAS/auth/login"
    }
}
