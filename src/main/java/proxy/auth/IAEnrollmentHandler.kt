/*
 * Answers HTTP auth challenges that a WebView receives for a host. handleAuthRequest cleans the
 * host and removes its port. handleLocalProxy then takes requests for 127.0.0.1. Otherwise, when
 * enrollment credentials are enabled for the host, handleEnrollmentCredentials or a retry without
 * the domain answers, and anything left goes to handleBasicProxyAuth. That method tries Console
 * proxy credentials once and then queues handlers for a ProxyAuthDialog. Two flags carry state
 * across requests: useEnrollmentCredentials and proxyCredentialsAttempted. Newly chosen
 * credentials are saved per host through ConfigurationManager, so lookupCachedValue can return
 * them on a later challenge.
 */
package proxy.auth

import analytics.WebAnalyticsTracker
import android.app.Activity
import android.webkit.HttpAuthHandler
import app.browser.BrowserView
import app.browser.settings.BrowserSetting
import app.bookmarks2.AuthRequest
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.util.UrlUtils
import browser.webview.ListCache
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.config.ConfigurationManager
import com.lanrilor.browser.ui.views.ProxyAuthDialog
import com.lanrilor.browser.websdk.common.IAEnrollment.IAEnrollmentAuthResult
import com.lanrilor.gateway.config.GatewayConfigManager
import com.lanrilor.proxy.utils.NonFqdnUtil

class IAEnrollmentHandler(
    private val activity: Activity,
    private val authDialogHost: BrowserView
) {
    /**
     * True until handleEnrollmentCredentials first runs. While true, handleAuthRequest takes the
     * enrollment path even when the WebView offers no stored credentials.
     */
    private var useEnrollmentCredentials = true
    private val tag = LogTagBuilder.tagFor("IAEnrollmentCredentialsHandler")
    /**
     * Set after the first basic proxy attempt and never reset in this class, so later basic
     * requests go straight to the dialog queue.
     */
    private var proxyCredentialsAttempted = false
    /**
     * Fetched from the singleton on each access; handleBasicProxyAuth instead uses the instance
     * passed to it.
     */
    val configurationManager: ConfigurationManager
        get() = ConfigurationManager.getInstance()

    /**
     * Tries the branches in order and returns HANDLED from every one. The domain setting wins over
     * the domainless setting, and both win over the cached pair.
     */
    private fun handleEnrollmentCredentials(
        authHandler: HttpAuthHandler,
        host: String?
    ): IAEnrollmentAuthResult {
        val enrolledUsername = configurationManager.lookupCachedValue(host)
        val enrolledPassword = configurationManager.cachedPasswordForIA
        // Cleared before any branch runs. A second challenge therefore returns here only if the
        // WebView offers stored credentials or setUseEnrollmentCredentials resets the flag;
        // otherwise it goes to the retry without the domain or to basic auth.
        useEnrollmentCredentials = false
        Logger2.logDebug(tag, "Username: $enrolledUsername")
        return when {
            handleNtlmWithDomain(
                enrolledUsername,
                enrolledPassword,
                authHandler,
                host
            ) -> {
                Logger2.logDebug(tag, "IA with domain handled")
                IAEnrollmentAuthResult.HANDLED
            }

            handleNtlmWithoutDomain(
                enrolledUsername,
                enrolledPassword,
                authHandler,
                host
            ) -> {
                Logger2.logDebug(tag, "IA without domain handled")
                IAEnrollmentAuthResult.HANDLED
            }

            // Reached only when both settings are false; the cached pair is reused only if
            // username and password are both non-empty.
            enrolledUsername.isNotEmpty() && enrolledPassword.isNotEmpty() -> {
                Logger2.logDebug(tag, "IA Reusing cached credentials for NTLM")
                authHandler.proceed(enrolledUsername, enrolledPassword)
                IAEnrollmentAuthResult.HANDLED
            }

            else -> {
                Logger2.logDebug(
                    tag,
                    "IA cache is empty, Try Enrollment credentials for NTLM"
                )
                val cachedPassword = configurationManager.cachedPasswordForIA
                // A cached IA password that is neither null nor empty wins over the enrollment
                // password.
                val password = if (!cachedPassword.isNullOrEmpty()) {
                    configurationManager.cachedPasswordForIA
                } else {
                    configurationManager.password
                }
                // Saved before proceeding, so lookupCachedValue finds this username on the next
                // challenge for the host.
                configurationManager
                    .saveCredentials(
                        configurationManager.userName,
                        password,
                        host
                    )
                authHandler.proceed(
                    configurationManager.userName,
                    password
                )
                IAEnrollmentAuthResult.HANDLED
            }

        }
    }

    /**
     * Queue up the http auth handler for a given host for later processing.
     */
    fun queueAuthHandler(
        handler: HttpAuthHandler,
        host: String?
    ) {
        // If there is a dialog showing for this host, we do not need to create another one.
        //  Simply add the handler to the list in the cache.
        val handlerList = ListCache.getInstance()[host]
        // The first handler for a host creates the list and the only dialog. Later handlers for
        // the same host join the list, so one dialog serves them all.
        if (null == handlerList) {
            val newHandlerList: MutableList<HttpAuthHandler> = ArrayList<HttpAuthHandler>()
            newHandlerList.add(handler)
            // Add the auth handler to the cache.
            ListCache.getInstance().put(host, newHandlerList)
            val proxyAuthDialog = ProxyAuthDialog(activity, host)
            authDialogHost.attachDialog(proxyAuthDialog)
        } else {
            Logger2.logDebug(
                tag,
                String.format(
                    "Received duplicate auth request for %s. Handler : %s",
                    host,
                    handler
                )
            )
            handlerList.add(handler)
            // Puts back the same list object it already read from the cache.
            ListCache.getInstance().put(host, handlerList)
        }
    }

    fun handleBasicProxyAuth(
        handler: HttpAuthHandler,
        host: String?,
        configurationManager: ConfigurationManager
    ) {
        Logger2.logVerbose(
            tag,
            "Http Authentication requested from Basic proxy setup for host $host"
        )
        val webAnalyticsFlow = WebAnalyticsFlow.ENROLLMENT_CREDENTIALS_BASED_IA_USED_TO_SIGN_INTO_WEBSITE
        // The flow starts on every call, and each branch below records one step value on it.
        WebAnalyticsTracker.startFlow(webAnalyticsFlow)
        WebAnalyticsTracker.track(
            0,
            webAnalyticsFlow
        )
        // Only attempt using proxy credentials given by the Console once.
        if (!proxyCredentialsAttempted) {
            Logger2.logDebug(
                tag,
                "Attempting proxy authentication using credentials from Console."
            )
            val consoleUserName = configurationManager.proxyUsername
            val consolePassword = configurationManager.proxyPassword
            // Console credentials are used only when both username and password are non-empty;
            // otherwise the user is prompted.
            if (!consoleUserName.equals("", ignoreCase = true) && !consolePassword.equals(
                    "",
                    ignoreCase = true
                )
            ) {
                Logger2.logDebug(
                    tag,
                    "Proceeding with proxy credentials from Console."
                )
                WebAnalyticsTracker.track(
                    1,
                    webAnalyticsFlow
                )
                handler.proceed(consoleUserName, consolePassword)
                configurationManager.saveCredentials(consoleUserName, consolePassword, host)
            } else {
                Logger2.logDebug(
                    tag,
                    "No credentials retrieved from Console. Prompting for user authentication."
                )
                WebAnalyticsTracker.track(
                    2,
                    webAnalyticsFlow
                )
                queueAuthHandler(handler, host)
            }
            // Set whether or not Console credentials existed, so each handler instance tries them
            // at most once.
            proxyCredentialsAttempted = true
        } else {
            Logger2.logDebug(
                tag,
                "Credentials from Console already attempted. Prompting for user authentication."
            )
            WebAnalyticsTracker.track(
                2,
                webAnalyticsFlow
            )
            queueAuthHandler(handler, host)
        }
    }

    fun handleAuthRequest(authRequest: AuthRequest): IAEnrollmentAuthResult {
        val handler = authRequest.handler
        val realm = authRequest.realm
        // Sanitized only when NonFqdnUtil reports the non-FQDN case applies. Either way,
        // removePortSuffix runs on the result.
        val hostname =
            if (NonFqdnUtil.shouldHandleNonFqdnBug(activity)) {
                UrlUtils.sanitize(authRequest.host)
            } else {
                authRequest.host
            }
        val host = UrlUtils.removePortSuffix(hostname)
        Logger2.logDebug(
            tag,
            "Requesting host $host and realm: $realm"
        )
        val handled = handleLocalProxy(
            handler, realm, host
        )
        Logger2.logDebug(
            tag,
            "Proxy Auth Result: $handled"
        )
        // LOCAL_PROXY and HANDLED are returned unchanged. NOT_HANDLED, the only other value
        // handleLocalProxy returns, falls to the normal flow.
        return when (handled) {
            //local proxy inferred
            IAEnrollmentAuthResult.LOCAL_PROXY -> {
                Logger2.logDebug(tag, "Handling local proxy authentication")
                handled
            }

            IAEnrollmentAuthResult.HANDLED -> {
                Logger2.logDebug(tag, "Proxy authentication handled")
                handled
            }

            else ->
                // local proxy not inferred
                // proceed with normal authentication handling
                {
                    Logger2.logDebug(tag, "Continuing with normal flow")
                    val isIaCredentialsAuthEnabled =
                        configurationManager.isEnrollmentCredentialsEnabled(host)
                    Logger2.logDebug(
                        tag,
                        "Is IA Credentials Auth Enabled: $isIaCredentialsAuthEnabled"
                    )
                    if (isIaCredentialsAuthEnabled) {
                        val useStoredCredentials =
                            handler.useHttpAuthUsernamePassword()
                        Logger2.logDebug(
                            tag,
                            "Use Stored Credentials: $useStoredCredentials"
                        )
                        if (useEnrollmentCredentials || useStoredCredentials) {
                            return handleEnrollmentCredentials(
                                handler,
                                host
                            )
                        }
                        // if previous iA was failed, try with userId without domain
                        if (configurationManager.lookupCachedValue(host)
                                .contains("\\") && !(BrowserSetting.IaWithDomain.value as Boolean) && !(BrowserSetting.IaWithoutDomain.value as Boolean)
                        ) {
                            val usernameAndDomain =
                                configurationManager.lookupCachedValue(
                                    host
                                )
                            val nameArray: Array<String> =
                                usernameAndDomain.split("\\\\".toRegex()).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()
                            Logger2.logDebug(
                                tag,
                                "Previous IA failed, try credential without domain for NTLM"
                            )
                            configurationManager.saveCredentials(
                                nameArray[1],
                                configurationManager.cachedPasswordForIA,
                                host
                            )
                            handler.proceed(
                                nameArray[1],
                                configurationManager.cachedPasswordForIA
                            )
                            return IAEnrollmentAuthResult.HANDLED
                        }
                    }
                    // Reached when IA is disabled for the host, or when neither the enrollment
                    // path nor the retry applied. HANDLED is returned even when the handler only
                    // waits for a dialog.
                    this.handleBasicProxyAuth(
                        handler,
                        host,
                        configurationManager
                    )
                    return IAEnrollmentAuthResult.HANDLED
                }
        }
    }

// local proxy related behavior

    /**
     * Handles auth requests aimed at the local proxy host; any other host is reported as not handled.
     */
    fun handleLocalProxy(handler: HttpAuthHandler, realm: String?, host: String): IAEnrollmentAuthResult {
        // if host is local proxy
        if ("127.0.0.1" == host) {
            Logger2.logDebug(tag, "entering local proxy auth")
            // if realm is for local proxy
            if ("LocalProxyAuth" == realm) {
                Logger2.logDebug(tag, "returning local proxy auth")
                // The handler is left untouched so that the caller answers the local proxy
                // challenge itself.
                return IAEnrollmentAuthResult.LOCAL_PROXY
                // if the console pac v2 is enabled
            } else if (GatewayConfigManager.getInstance().isPacV2Enabled) {
                Logger2.logDebug(tag, "returning isPacV2Enabled")
                // With PAC v2 the request waits for the user through the dialog; without it the
                // challenge is cancelled.
                WebAnalyticsTracker.track(WebAnalyticsFlow.PROXY_AUTHENTICATION_PARALLEL_PAC)
                queueAuthHandler(handler, host)
            } else {
                handler.cancel()
            }
            // Both loopback outcomes report HANDLED, so the caller does no further processing.
            return IAEnrollmentAuthResult.HANDLED
        }
        return IAEnrollmentAuthResult.NOT_HANDLED
    }

    //IA with domain

    fun handleNtlmWithDomain(
        enrolledUsername: String?,
        enrolledPassword: String?,
        authHandler: HttpAuthHandler,
        host: String?
    ): Boolean {
        // Returns true whenever the setting is on, whichever credentials are sent; false lets
        // handleEnrollmentCredentials try its next branch.
        if (BrowserSetting.IaWithDomain.value as Boolean) {
            if (enrolledUsername.isNullOrEmpty()) {
                Logger2.logDebug(tag, "username empty")
                // try credential without cache
                proceedWithEnrollmentCredentials(
                    configurationManager.userName, authHandler, host)
            } else {
                Logger2.logDebug(tag, "username not empty")
                Logger2.logDebug(tag, "IA Reusing cached credentials for NTLM")
                authHandler.proceed(enrolledUsername, enrolledPassword)
            }
            return true
        }
        return false
    }

    //IA without domain

    fun handleNtlmWithoutDomain(
        enrolledUsername: String?,
        enrolledPassword: String?,
        authHandler: HttpAuthHandler,
        host: String?
    ): Boolean {
        // Same as handleNtlmWithDomain, but a missing cache uses the domainless enrollment
        // username.
        if (BrowserSetting.IaWithoutDomain.value as Boolean) {
            if (enrolledUsername.isNullOrEmpty()) {
                proceedWithEnrollmentCredentials(
                    configurationManager.domainlessUserName, authHandler, host)
            } else {
                Logger2.logDebug(tag, "IA Reusing cached credentials for NTLM")
                authHandler.proceed(enrolledUsername, enrolledPassword)
            }
            return true
        }
        return false
    }

    fun proceedWithEnrollmentCredentials(
        enrolledUsername: String,
        authHandler: HttpAuthHandler,
        host: String?
    ) {
        Logger2.logDebug(
            tag,
            "IA cache is empty, Try Enrollment credentials for NTLM"
        )
        // Uses the same password preference as the last branch of handleEnrollmentCredentials,
        // then saves before proceeding so the cache holds the pair.
        val cachedPassword = configurationManager.cachedPasswordForIA
        val password = if (!cachedPassword.isNullOrEmpty()) {
            configurationManager.cachedPasswordForIA
        } else {
            configurationManager.password
        }
        configurationManager.saveCredentials(
            enrolledUsername,
            password,
            host
        )
        authHandler.proceed(
            enrolledUsername,
            password
        )
    }

    fun setUseEnrollmentCredentials(useEnrollmentCredentials: Boolean) {
        // Setting this to true lets the next challenge take the enrollment path again.
        this.useEnrollmentCredentials = useEnrollmentCredentials
    }
}
