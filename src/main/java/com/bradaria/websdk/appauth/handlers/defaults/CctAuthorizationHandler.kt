/*
 * Opens the authorization page, or the logout page, in a Custom Tab once a client id is available.
 * initializeAuthRequest builds an AuthorizationRequest from OAuthData and the current auth state.
 * It then launches a coroutine on the dispatcher that prepares the Custom Tabs intent and hands a
 * request to AppAuth, with pending intents for completion and cancellation. All launches run under
 * one supervisor job, so reset cancels any launch still in progress. A failure in a launch is
 * logged and answered by starting the cancelled intent.
 */
package com.bradaria.websdk.appauth.handlers.defaults

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import androidx.annotation.ColorInt
import androidx.browser.customtabs.CustomTabsIntent
import com.bradaria.websdk.appauth.data.OAuthData
import com.bradaria.websdk.appauth.handlers.AuthorizationHandler
import com.bradaria.websdk.appauth.helper.AuthRequestBuilder
import com.bradaria.websdk.appauth.helper.AuthServiceProvider
import com.bradaria.websdk.appauth.helper.AuthStateManager
import com.bradaria.websdk.logging.WebSdkLogger
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ResponseTypeValues
import net.openid.appauth.browser.AnyBrowserMatcher
import net.openid.appauth.browser.BrowserMatcher
import net.openid.appauth.connectivity.ConnectionBuilder
import net.openid.appauth.connectivity.DefaultConnectionBuilder

private const val TAG = "CctAuth"

internal class CctAuthorizationHandler(
    browserMatcher: BrowserMatcher = AnyBrowserMatcher.INSTANCE,
    connectionBuilder: ConnectionBuilder = DefaultConnectionBuilder.INSTANCE,
    private val activityContext: Activity,
    private val completedIntent: Intent,
    private val cancelledIntent: Intent,
    @ColorInt private val toolbarColor: Int,
    private val isLogout: Boolean = false,
    private val dispatcher: CoroutineDispatcher
) : AuthorizationHandler {

    constructor(
        browserMatcher: BrowserMatcher = AnyBrowserMatcher.INSTANCE,
        connectionBuilder: ConnectionBuilder = DefaultConnectionBuilder.INSTANCE,
        activityContext: Activity,
        completedIntent: Intent,
        cancelledIntent: Intent,
        @ColorInt toolbarColor: Int,
        isLogout: Boolean = false
    ) : this(
        browserMatcher,
        connectionBuilder,
        activityContext,
        completedIntent,
        cancelledIntent,
        toolbarColor,
        isLogout,
        Dispatchers.IO
    )

    /**
     * Created once per handler; WebSdkAuthenticationHandler gets this same instance through
     * getAuthorizationProvider, so its dispose also affects the service used here.
     */
    private val authServiceProvider: AuthServiceProvider =
        AuthServiceProvider(activityContext, browserMatcher, connectionBuilder)
    override fun getAuthorizationProvider(): AuthServiceProvider {
        return authServiceProvider
    }

    /**
     * reset cancels the launches running under this job. Launches made after that still run, and
     * one failed launch does not cancel the others.
     */
    private val parentJob = SupervisorJob()

    /**
     * Runs for exceptions that a launch does not catch, such as the inactive check in
     * initializeAuthRequest; it logs the exception and starts cancelledIntent on the activity.
     */
    private val exceptionHandler = object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            WebSdkLogger.e(TAG, "Exception while CCT auth: $exception")
            activityContext.startActivity(cancelledIntent)
        }
    }

    override fun initializeAuthRequest(oAuthData: OAuthData, authStateManager: AuthStateManager) {
        val authRequest: AuthorizationRequest = createAuthRequest(oAuthData, authStateManager)
        // Each call makes a new scope, but every scope shares parentJob, so reset reaches all of
        // them.
        val coroutineScope = CoroutineScope(getCoroutineContext())
        coroutineScope.launch {
            val authIntent = warmBrowser(authRequest)
            // warmBrowser does not suspend, so a reset made while it runs takes effect only at
            // this check; the throw then routes through exceptionHandler.
            if (!isActive) throw IllegalStateException("Authorization job is no longer active.")
            doAuth(oAuthData, authIntent)
        }
    }

    /**
     * Passes the request URI to AppAuth's Custom Tabs builder as a likely URL for the tab to
     * prepare, and applies the toolbar color.
     */
    private fun warmBrowser(authReq: AuthorizationRequest): CustomTabsIntent {
        return getAuthorizationProvider().getOrCreateAuthorizationService()
            .createCustomTabsIntentBuilder(authReq.toUri())
            .setToolbarColor(toolbarColor)
            .build()
    }

    /**
     * The request launched here comes from AuthRequestBuilder with isLogout, not from
     * createAuthRequest, whose request only feeds warmBrowser; both pending intents use request
     * code 0 and FLAG_IMMUTABLE.
     */
    private fun doAuth(oAuthData: OAuthData, authIntent: CustomTabsIntent) {
        getAuthorizationProvider().getOrCreateAuthorizationService()
            .performAuthorizationRequest(
                AuthRequestBuilder(oAuthData).buildRequest(isLogout),
                PendingIntent.getActivity(activityContext, 0, completedIntent, PendingIntent.FLAG_IMMUTABLE),
                PendingIntent.getActivity(activityContext, 0, cancelledIntent, PendingIntent.FLAG_IMMUTABLE),
                authIntent
            )
    }

    override fun reset() {
        parentJob.cancelChildren()
    }

    /**
     * Combining these three elements makes every launch run on the dispatcher, as a child of
     * parentJob, with failures sent to exceptionHandler.
     */
    private fun getCoroutineContext(): CoroutineContext {
        return dispatcher + parentJob + exceptionHandler
    }

    private fun createAuthRequest(oAuthData: OAuthData, authStateManager: AuthStateManager): AuthorizationRequest {
        val param: MutableMap<String, String> = mutableMapOf()

        // The resource parameter is added only when resourceLink is non-null and non-empty.
        if (oAuthData.resourceLink?.isNotEmpty() == true) {
            param[RESOURCE_KEY] = oAuthData.resourceLink!!
        }

        // A logout always builds a fresh configuration pointing at the logout endpoint
        val config = authStateManager.current.authorizationServiceConfiguration.takeIf { !isLogout } ?: run {
            // This block runs for every logout, and for a login only when the current state has no
            // configuration; the check then picks logoutUri or authorizationUri to match.
            val authorizationUri = if (isLogout) oAuthData.logoutUri else oAuthData.authorizationUri
            AuthorizationServiceConfiguration(
                /* authorizationEndpoint */ authorizationUri,
                /* tokenEndpoint */ oAuthData.tokenUri,
                /* registrationEndpoint (optional) */ oAuthData.registrationUri
            )
        }

        // Throws if clientId is null; WebSdkAuthenticationHandler sets it just before calling
        // initializeAuthRequest.
        val clientId = oAuthData.clientId!!
        val redirectUri = oAuthData.redirectUri
        return AuthorizationRequest.Builder(
            config,
            clientId,
            ResponseTypeValues.CODE,
            redirectUri
        )
            .setAdditionalParameters(param).build()
    }
}

private const val RESOURCE_KEY = "resource"
