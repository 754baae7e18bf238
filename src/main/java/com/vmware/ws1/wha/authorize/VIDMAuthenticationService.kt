/*
 * Runs sign-in and token upkeep for hub services. authenticateClient checks the stored token and
 * then does one of three things: it reuses the token if it is valid, refreshes it on a background
 * IO scope if a refresh token exists, or opens the login activity. After login,
 * performPostLoginAuthorization trades the activation code for a client id and secret, then trades
 * the authorization code for tokens. Every path ends in onSuccess or onError. Those two methods
 * notify the receiver saved by authenticateClient, clear it, and reset the in-progress flag. The
 * receiver must be set before a login or refresh result arrives, or that result goes unreported.
 */
package com.vmware.ws1.wha.authorize

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.vmware.ws1.hubservices.Client
import com.vmware.ws1.hubservices.CredentialsProvider
import com.vmware.ws1.hubservices.HubService
import com.vmware.ws1.hubservices.ServiceRegistry
import com.vmware.ws1.hubservices.TokenStorage
import com.vmware.ws1.hubservices.model.Credentials
import com.vmware.ws1.hubservices.model.HttpStatusCode
import com.vmware.ws1.hubservices.model.HubServiceToken
import com.vmware.ws1.wha.HubServiceAccessToken
import com.vmware.ws1.wha.HubServicesTokenProvider
import app.util.Logger2 as Logger
import id.StringUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import zi.TokenValidator

class VIDMAuthenticationService(private val tokenStorage: TokenStorage) : HubService.Base(), KoinComponent,
    HubServicesTokenProvider {

    companion object {
        private const val TAG = "VIDMAuthService"
    }

    /**
     * Single slot filled by authenticateClient and emptied by onSuccess or onError. A second
     * authenticateClient before the first finishes replaces the earlier receiver, so only the
     * latest caller hears the result.
     */
    private var authTokenReceiver: IAuthenticationStatusReceiver? = null
    /**
     * SupervisorJob keeps one failed network job from cancelling the scope, so later refresh or
     * login jobs can still launch on it.
     */
    private val bgScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Loader callbacks touch the UI, so they are posted to Main even though they are called from
     * jobs on bgScope.
     */
    private fun handleLoader(handler: IPageLoadingHandler?, isShowLoading: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            if (isShowLoading) {
                handler?.showLoading()
            } else {
              handler?.hideLoading()
            }
        }
    }

    /**
     * Set by authenticate and cleared by onError, or by onSuccess only when the token's access
     * token is non-empty.
     */
    private var isAuthenticationAlreadyInProgress = false
    private fun isAuthenticated() = !StringUtils.isEmpty(tokenStorage.token?.accessToken)

    /**
     * Expiration is absolute epoch milliseconds. With no stored token the fallback is -1, so any
     * current time counts as expired.
     */
    fun hasAccessTokenExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val tokenExpirationTime = tokenStorage.token?.expiration ?: -1
        return currentTime > tokenExpirationTime
    }

    /**
     * Returns true if any of the four fields is missing. Callers rely on a false result before
     * using !! on those fields.
     */
    private fun isInvalidToken(response: VIDMAuthorizationResponse) :Boolean{
        response.run {
            if (accessToken.isNullOrBlank() ||
                refreshToken.isNullOrBlank() ||
                tokenType.isNullOrBlank() ||
                expiresIn == null
            ) {
                return true
            }
        }
        return false
    }

    /**
     * Only Basic credentials open the login screen. Any other type goes to onError, which reports
     * to the pending receiver and clears the in-progress flag.
     */
    private fun launchLoginUI(credentials: Credentials) {
        if (credentials is Credentials.Basic) {
            authenticate()
        }else{
            onError("Invalid Credential are used")
        }
    }

    /**
     * Starts the login activity from the injected Context. NEW_TASK is needed when that Context is
     * not an Activity. SINGLE_TOP reuses the login screen if it is already on top rather than
     * stacking another copy.
     */
    fun authenticate() {
        this.isAuthenticationAlreadyInProgress = true
        val context = getKoin().get<Context>()
        val intent = Intent(context, VMAccessLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        getKoin().get<Context>().startActivity(intent)
        Logger.info(TAG, "launch Login")
    }


    /**
     * With a stored token, the let block picks reuse, refresh or login. With no token that block
     * is skipped, and the null check below opens the login instead. Both paths finish later
     * through onSuccess or onError.
     */
    override suspend fun authenticateClient(credentials: Credentials, authTokenReceiver: IAuthenticationStatusReceiver) {
        this.authTokenReceiver = authTokenReceiver
        Logger.info(TAG, "authenticateClient")
        tokenStorage.token?.let {
            if (TokenValidator.isValid(it)) {
                Logger.info(TAG, "Valid Identity")
                onSuccess(it, null)
            } else {
                if (!TextUtils.isEmpty(it.refreshToken)) {
                    Logger.info(TAG, "Refresh Identity")
                    // Makes sure a service is in the registry before the background refresh
                    // starts.
                    registerVIDMAuthenticationService()
                    refreshAccessToken(it)
                } else {
                    Logger.info(TAG, "Verify Identity")
                    launchLoginUI(credentials)
                }
            }
        }
        // Covers the no-token case that the let block above skips. When a token exists this check
        // is false, so login is never launched twice.
        if (tokenStorage.token == null) {
            Logger.info(TAG, "Verify Identity in the beginning")
            launchLoginUI(credentials)
        }
    }

    /**
     * Pairs the stored access token with its type, or returns null when nothing is stored.
     */
    override fun getAccessToken(): HubServiceAccessToken? {
        return tokenStorage.token?.run {
            HubServiceAccessToken(accessToken, type)
        }
    }

    override fun getToken(): HubServiceToken? {
        return tokenStorage.token
    }

    fun getTokens(): HubServiceToken? {
        return tokenStorage.token
    }

    /**
     * Keeps the access and refresh tokens but sets expiration to 0 and persists it.
     * hasAccessTokenExpired then reports true and isVidmAuthComplete reports false.
     */
    override fun invalidateToken() {
        Logger.info(TAG, "Identity invalidated")
        tokenStorage.token?.run {
            expiration = 0
            tokenStorage.persistToken(this)
        }
    }

    override fun verifyToken(): Boolean {
        return TokenValidator.isValid(tokenStorage.token)
    }

    /**
     * True only if a non-empty access token is stored and its expiration time is still ahead of
     * the current time.
     */
    fun isVidmAuthComplete(): Boolean {
        return isAuthenticated() && !hasAccessTokenExpired()
    }

    /**
     * Reruns authenticateClient with credentials from the injected provider. onTokenFetched fires
     * on both success and error, so the caller always continues, but only once onSuccess or
     * onError reaches this receiver.
     */
    override fun fetchAccessToken(token: HubServiceAccessToken?, onTokenFetched: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            Logger.info(TAG, "Attempt force fetch")
            authenticateClient(
                getKoin().get<CredentialsProvider>().getCredentials(), object :
                    IAuthenticationStatusReceiver {
                    override fun onSuccess(token: HubServiceToken?) {
                        Logger.info(TAG, "Force fetch successful")
                        onTokenFetched.invoke()
                    }

                    override fun onError(errorMessage: String) {
                        Logger.warn(TAG, "Unable to force fetch")
                        onTokenFetched.invoke()
                    }
                }
            )
        }
    }

    override fun getGBServerUrl(): String {
        return getKoin().get<IServerConfigurationProvider>().getGBUrl()
    }

    override fun isAuthenticationInProgress(): Boolean {
        return isAuthenticationAlreadyInProgress
    }

    /**
     * Tells the page about the failure, if it is still alive, before notifying the receiver. It
     * then resets shared state so a new authentication can start.
     */
    fun onError(errorMessage: String, reference: WeakReference<IPageLoadingHandler>? = null) {
        reference?.get()?.onFailure()
        authTokenReceiver?.onError(errorMessage)
        authTokenReceiver = null
        isAuthenticationAlreadyInProgress = false
    }

    /**
     * Persists the token and installs a provider that reads storage on every call. Tokens
     * persisted by later refreshes are seen without reinstalling it.
     */
    fun onSuccess(hubToken: HubServiceToken, reference: WeakReference<IPageLoadingHandler>?) {
        Logger.info(TAG, "Authenticated to get required settings")
        reference?.get()?.onSuccess()
        // An empty access token clears storage and returns early. The receiver is not notified and
        // the in-progress flag stays set.
        if (StringUtils.isEmpty(hubToken.accessToken)) {
            Logger.info(TAG, "Hub service token is empty")
            tokenStorage.clearToken()
            return
        }
        Logger.info(TAG, "Validated access")
        tokenStorage.persistToken(hubToken)
        client.setTokenProvider(object : Client.TokenProvider {
            override fun get(): HubServiceToken? {
                return tokenStorage.token
            }

            override fun invalidate() {
                invalidateToken()
            }
        })
        authTokenReceiver?.onSuccess(hubToken)
        authTokenReceiver = null
        isAuthenticationAlreadyInProgress = false
    }

    /**
     * Missing codes are reported at once on the calling thread. Otherwise the two network
     * exchanges run in order on bgScope, because the second needs the client id and secret from
     * the first.
     */
    fun performPostLoginAuthorization(code: String?, activationCode: String?, reference: WeakReference<IPageLoadingHandler>?) {
        if (code == null || activationCode == null) {
            onError("Code or activation code can not be empty", reference)
            return
        }
        bgScope.launch {
            // The loader is shown before each exchange and hidden on every exit, whether it fails
            // or succeeds.
            handleLoader(reference?.get(), true)
            val vidmAuthenticationService = registerVIDMAuthenticationService()
            val authResponse = vidmAuthenticationService.fetchClientIDSecret(activationCode)
            if (authResponse == null) {
                Logger.warn(TAG, "Client Identity fetch failed")
                handleLoader(reference?.get(), false)
                onError("Failed to fetch client id and secrets", reference)
                return@launch
            }
            handleLoader(reference?.get(), true)
            val tokenResponse = vidmAuthenticationService.fetchAuthorizationTokens(code, authResponse.clientID, authResponse.clientSecret)
            if (tokenResponse == null) {
                Logger.warn(TAG, "Identity ids fetch failed")
                handleLoader(reference?.get(), false)
                onError("Failed to fetch authorization tokens", reference)
                return@launch
            }
            if (isInvalidToken(tokenResponse)) {
                Logger.warn(TAG, "Server returned an invalid identity")
                handleLoader(reference?.get(), false)
                onError("Server returned an invalid identity", reference)
                return@launch
            }
            // expiresIn is in seconds and is turned into an absolute millisecond time. For
            // example, expiresIn 3600 at time T gives T + 3,600,000.
            val token = HubServiceToken(
                accessToken = tokenResponse.accessToken!!,
                refreshToken = tokenResponse.refreshToken!!,
                expiration = System.currentTimeMillis() + (tokenResponse.expiresIn!! * 1000L),
                type = tokenResponse.tokenType!!,
                clientID = authResponse.clientID,
                clientSecret = authResponse.clientSecret
            )
            Logger.info(TAG, "Identity established")
            handleLoader(reference?.get(), false)
            onSuccess(token, reference)
            Logger.info(TAG, "Identity processed")
        }
    }


    /**
     * Sent without auth, since no token exists yet. Any status other than OK, or an empty body,
     * yields null. The body is copied into a new response holding only the id and secret.
     */
    internal fun fetchClientIDSecret(activationCode: String): AuthActivationResponse? {
        val authActivationMessage = AuthActivationMessage(activationCode)
        return client.request(authActivationMessage, Client.Options.NoAuth.DEFAULT, Client.Options.Retry.DEFAULT).let {
            when (it.statusCode()) {
                HttpStatusCode.OK -> {
                    val toRet = it.body() as AuthActivationResponse?
                    toRet?.run {
                        AuthActivationResponse(
                            clientID,
                            clientSecret
                        )
                    }
                }

                else -> {
                    null
                }
            }
        }
    }

    /**
     * Blocking request, called from the IO scope in performPostLoginAuthorization. Any status
     * other than OK, or an empty body, yields null. Otherwise the fields are copied into a new
     * response.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    internal fun fetchAuthorizationTokens(code: String, clientID: String, clientSecret: String): VIDMAuthorizationResponse? {
        val authorizationMessage = VIDMAuthorizationTokenMessage(code, clientID, clientSecret, getKoin().get())
        return client.request(authorizationMessage, Client.Options.NoAuth.DEFAULT, Client.Options.Retry.DEFAULT).let {
            when (it.statusCode()) {
                HttpStatusCode.OK -> {
                    val rawResponse = it.body() as VIDMAuthorizationResponse?
                    rawResponse?.run {
                        VIDMAuthorizationResponse(
                            scope,
                            accessToken,
                            refreshToken,
                            tokenType,
                            expiresIn,
                            idToken
                        )
                    }
                }

                else -> {
                    null
                }
            }
        }
    }

    /**
     * The refresh reuses the client id and secret stored with the token. Whatever the result, it
     * reaches the pending receiver through onSuccess or onError.
     */
    fun refreshAccessToken(hubServiceToken: HubServiceToken) {
        Logger.info(TAG, "Refreshing Identity")
        bgScope.launch {
            val statefulHubService =
                client.request(
                    VIDMRefreshAuthenticationTokenMessage(
                        hubServiceToken.clientID ?: "",
                        hubServiceToken.clientSecret ?: "",
                        hubServiceToken.refreshToken, getKoin().get()
                    ), Client.Options.Retry.DEFAULT
                )
            // A 401 or 400 empties the stored refresh token. The next authenticateClient with an
            // invalid token then finds it empty and opens the login instead of trying to refresh
            // again.
            val tokenResponse = if (statefulHubService.statusCode() == HttpStatusCode.Unauthorized ||
                statefulHubService.statusCode() == HttpStatusCode.BadRequest
            ) {
                Logger.warn(TAG, "RT is unauthorized")
                // Keep the stored token but drop its rejected refresh token
                tokenStorage.token?.let {
                    tokenStorage.persistToken(HubServiceToken(it.accessToken, "", it.expiration, it.type, it.clientID, it.clientSecret))
                }
                null
            } else {
                // Any other status is read as a token response. A missing body or any missing
                // field gives null and so ends in onError.
                val response: VIDMAuthorizationResponse? = statefulHubService.body() as VIDMAuthorizationResponse?
                response?.run {
                    if (isInvalidToken(response)) return@run null

                    HubServiceToken(
                        accessToken = accessToken!!,
                        refreshToken = refreshToken!!,
                        expiration = System.currentTimeMillis() + (expiresIn!! * 1000L),
                        type = tokenType!!,
                        clientID = hubServiceToken.clientID,
                        clientSecret = hubServiceToken.clientSecret
                    )
                }
            }
            // The new token keeps the client id and secret of the old one, so later refreshes can
            // reuse them.
            tokenResponse?.let {
                onSuccess(it, null)
            } ?: onError("Refresh token failed", null)
        }
    }

    // Returns the registered authentication service, registering the injected one if none is present
    @Synchronized
    fun registerVIDMAuthenticationService(): VIDMAuthenticationService {
        val registry = getKoin().get<ServiceRegistry>()
        // Looks the service up by its registry key. The safe cast treats an entry of another type
        // as absent.
        val service = registry.find("authentication_service") as? VIDMAuthenticationService
        val freshService = getKoin().get<HubService.Base>()
        return service ?: run {
            registry.register(freshService)
            freshService as VIDMAuthenticationService
        }
    }
}
