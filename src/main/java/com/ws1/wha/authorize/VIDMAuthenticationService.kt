/*
 * Manages login and token state for a hub-services client. authenticateClient looks at the stored
 * token and either reports it as valid, refreshes it on a background coroutine, or opens the login
 * activity. After login, performPostLoginAuthorization trades the activation code for a client ID
 * and secret, then trades the authorization code for tokens. Every result goes through onSuccess
 * or onError, which notify the one receiver saved by authenticateClient and reset the in-progress
 * flag. tokenStorage holds the state that all these paths read and write, and onSuccess installs a
 * token provider on client that reads it.
 */
package com.ws1.wha.authorize

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import app.loader.CharCursor
import app.loader.ClassNameDecoder
import app.loader.LogKeySeed
import app.loader.MemberKeySeed
import app.loader.MemberNameDecoder
import app.loader.Transform
import app.loader.TypeKeySeed
import app.loader.TypeNameDecoder

import app.hubclient.info.TokenValidator

import app.util.Logger2
import app.util.StringUtils2

import com.ws1.hubservices.Client
import com.ws1.hubservices.HubService
import com.ws1.hubservices.HubServicesAdmin
import com.ws1.hubservices.HubServicesConfigSource
import com.ws1.hubservices.TokenStore
import com.ws1.hubservices.model.Credentials
import com.ws1.hubservices.model.HttpStatusCode
import com.ws1.hubservices.model.HubServiceToken
import com.ws1.wha.HubServiceAccessToken
import com.ws1.wha.HubServicesTokenProvider

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent

import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException

/**
 * The injected TokenStore holds the only copy of the token; getAccessToken and getGBServerUrl
 * provide the HubServicesTokenProvider side.
 */
class VIDMAuthenticationService(
    private val tokenStorage: TokenStore
) : HubService.AuthenticationService(), KoinComponent, HubServicesTokenProvider {

    /**
     * Each authenticateClient call overwrites this, so a later caller replaces an earlier pending
     * one. onError always sets it to null after notifying; onSuccess does so only for a non-empty
     * access token.
     */
    private var authTokenReceiver: IAuthenticationStatusReceiver? = null
    /**
     * SupervisorJob keeps one failed network coroutine from cancelling the others in this scope;
     * IO suits the blocking transmit calls.
     */
    private val bgScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * Only authenticate sets this, and only onError or onSuccess clears it. A refresh never sets
     * it.
     */
    private var isAuthenticationAlreadyInProgress = false

    /**
     * Handler callbacks touch UI, so they are posted to the main thread even though callers run on
     * bgScope. The handler is resolved before posting.
     */
    private fun handleLoader(authProgressHandler: IPageLoadingHandler?, isShowLoading: Boolean) {
        CoroutineScope(Dispatchers.Main).launch {
            if (isShowLoading) {
                authProgressHandler?.showLoading()
            } else {
                authProgressHandler?.hideLoading()
            }
        }
    }

    /**
     * Example paths: a valid token goes straight to onSuccess; an invalid token with a refresh
     * token is refreshed asynchronously; an invalid token without one, or no token at all, opens
     * the login UI.
     */
    suspend override fun authenticateClient(credentials: Credentials, callback: IAuthenticationStatusReceiver?) {
        authTokenReceiver = callback
        Logger2.info(TAG, "Authenticate Client")

        tokenStorage.token?.let { token ->
            if (TokenValidator.isValid(token)) {
                Logger2.info(TAG, "Valid Identity")
                onSuccess(token)
            } else {
                if (TextUtils.isEmpty(token.refreshToken)) {
                    Logger2.info(TAG, "Verify Identity")
                    launchLoginUI(credentials)
                } else {
                    Logger2.info(TAG, "Refresh Identity")
                    // The return value is ignored; this only ensures a service is registered
                    // before the refresh runs on this instance.
                    registerVIDMAuthenticationService()
                    refreshAccessToken(token)
                }
            }
        }

        // This reads storage again instead of using an else branch, so it only acts when the let
        // block above did not run.
        if (tokenStorage.token == null) {
            Logger2.info(TAG, "Verify Identity in the beginning")
            launchLoginUI(credentials)
        }
    }

    /**
     * True for any non-empty access token, even an expired one.
     */
    private fun isAuthenticated(): Boolean {
        return !StringUtils2.isEmpty(tokenStorage.token?.accessToken)
    }

    /**
     * Returns true when any of accessToken, refreshToken or tokenType is null or blank, or
     * expiresIn is null; scope and idToken are not checked. Callers rely on a false result before
     * applying !! to these four fields.
     */
    private fun isInvalidToken(token: VIDMAuthorizationResponse): Boolean {
        return (token.accessToken != null && token.accessToken.isNotBlank() &&
                token.refreshToken != null && token.refreshToken.isNotBlank() &&
                token.tokenType != null && token.tokenType.isNotBlank() &&
                token.expiresIn != null) == false
    }

    /**
     * Any Credentials other than VidmCredentials goes to onError and never opens the login screen.
     */
    private fun launchLoginUI(credentials: Credentials) {
        if (credentials is Credentials.VidmCredentials) {
            authenticate()
        } else {
            onError("Invalid Credential are used")
        }
    }

    /**
     * The flag is set before the activity starts and stays true until onError or onSuccess.
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity Context, and SINGLE_TOP reuses an
     * existing top instance instead of stacking another.
     */
    fun authenticate() {
        isAuthenticationAlreadyInProgress = true
        val intent = Intent(getKoin().get<Context>(), VMAccessLoginActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        val context = getKoin().get<Context>()
        // Target class, parameter type and method name are decoded at runtime and invoked reflectively
        val targetClass = Class.forName(
            ClassNameDecoder.decode("", (TypeKeySeed.seed() xor 0xffffef04.toInt()).toShort())
        )
        val parameterType = Class.forName(
            TypeNameDecoder.decode(
                "",
                (TypeKeySeed.seed() xor 0xffff9204.toInt()).toShort(),
                (TypeKeySeed.seed() xor 0xffffbdd0.toInt()).toShort()
            )
        )
        // getMethod finds only public methods, including inherited ones, whose parameter type
        // matches exactly.
        val method = targetClass.getMethod(
            MemberNameDecoder.decode(
                "",
                (MemberKeySeed.seed() xor 0x3e4a).toShort(),
                (MemberKeySeed.seed() xor 0x4b7e).toShort()
            ),
            parameterType
        )
        // Unwrapping InvocationTargetException lets the caller see the exception the invoked
        // method actually threw, not the reflection wrapper.
        try {
            method.isAccessible = true
            method.invoke(context, intent)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }

        // Decode the log message
        val logMessageKey = (LogKeySeed.seed() xor 0xffffcc92.toInt()).toShort()
        // Each code point is mapped through its Transform and shifted by the key XORed with its
        // position; position 2 uses key xor 2. The buffer holds 12 code points, and the string
        // takes only the filled prefix.
        val logMessageChars = IntArray(12)
        val logMessageCursor = CharCursor("")
        var logMessageLength = 0
        while (logMessageCursor.hasNext()) {
            val codePoint = logMessageCursor.next()
            val transform = Transform.of(codePoint)
            logMessageChars[logMessageLength] =
                transform.fromValue((logMessageKey.toInt() xor logMessageLength) + transform.toValue(codePoint))
            logMessageLength++
        }
        val logMessage = String(logMessageChars, 0, logMessageLength)

        // Decode the log tag
        val logTagKey = (LogKeySeed.seed() xor 0xffff9b00.toInt()).toShort()
        // This uses the same scheme but subtracts the position-keyed offset, with room for 15 code
        // points.
        val logTagChars = IntArray(15)
        val logTagCursor = CharCursor("")
        var logTagLength = 0
        while (logTagCursor.hasNext()) {
            val codePoint = logTagCursor.next()
            val transform = Transform.of(codePoint)
            logTagChars[logTagLength] =
                transform.fromValue(transform.toValue(codePoint) - (logTagKey.toInt() xor logTagLength))
            logTagLength++
        }
        Logger2.info(String(logTagChars, 0, logTagLength), logMessage)
    }

    /**
     * currentToken is not used. The receiver calls onTokenFetched on both success and error, so
     * the caller resumes either way. It also replaces any receiver that was already waiting.
     */
    public override fun fetchAccessToken(currentToken: HubServiceAccessToken?, onTokenFetched: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            Logger2.info(TAG, "Attempt force fetch")
            val receiver = object : IAuthenticationStatusReceiver {
                override fun onSuccess(authToken: HubServiceToken) {
                    Logger2.info(TAG, "Force fetch successful")
                    onTokenFetched.invoke()
                }

                override fun onError(errorMessage: String) {
                    Logger2.warn(TAG, "Unable to force fetch")
                    onTokenFetched.invoke()
                }
            }
            val credentials = getKoin().get<HubServicesConfigSource>().credentials
            authenticateClient(credentials, receiver)
        }
    }

    /**
     * This returns the same stored token as getToken.
     */
    val tokens: HubServiceToken?
        get() {
            return tokenStorage.token
        }

    fun getToken(): HubServiceToken? {
        return tokenStorage.token
    }

    /**
     * True only when there is a non-empty access token and its expiration has not passed.
     */
    fun isVidmAuthComplete(): Boolean {
        return isAuthenticated() && !hasAccessTokenExpired()
    }

    /**
     * The elvis operator binds tighter than the comparison, so a missing token compares against -1
     * and counts as expired. With expiration 1000 and now 1500 the result is true.
     */
    fun hasAccessTokenExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        return currentTime > tokenStorage.token?.expiration ?: -1L
    }

    /**
     * The UI failure callback runs first, then the receiver. A handler whose referent has been
     * collected is skipped.
     */
    fun onError(errorMessage: String, authProgressHandler: WeakReference<IPageLoadingHandler>? = null) {
        authProgressHandler?.get()?.onFailure()
        authTokenReceiver?.onError(errorMessage)
        authTokenReceiver = null
        isAuthenticationAlreadyInProgress = false
    }

    /**
     * With an empty access token the stored token is cleared and the method returns early. It does
     * not notify the receiver, clear it or reset the in-progress flag.
     */
    fun onSuccess(hubToken: HubServiceToken, authProgressHandler: WeakReference<IPageLoadingHandler>? = null) {
        Logger2.info(TAG, "Authenticated to get required settings")
        authProgressHandler?.get()?.onSuccess()
        if (!StringUtils2.isEmpty(hubToken.accessToken)) {
            Logger2.info(TAG, "Validated access")
            tokenStorage.persistToken(hubToken)
            // The provider reads tokenStorage on every call, so later persists take effect without
            // reinstalling it. invalidate routes to invalidateToken.
            client.setTokenProvider(object : Client.TokenProvider {
                override fun get(): HubServiceToken? {
                    return tokenStorage.token
                }
                override fun invalidate() {
                    invalidateToken()
                }
            })
            authTokenReceiver?.onSuccess(hubToken)
        } else {
            Logger2.info(TAG, "Hub service token is empty")
            tokenStorage.clearToken()
            return
        }
        authTokenReceiver = null
        isAuthenticationAlreadyInProgress = false
    }

    /**
     * Returns a copy of the body only for an OK status with a non-null body; any other status or a
     * null body yields null.
     */
    internal fun fetchAuthorizationTokens(code: String, clientID: String, clientSecret: String): VIDMAuthorizationResponse? {
        val authTokenMessage = VIDMAuthorizationTokenMessage(
            code = code,
            clientID = clientID,
            clientSecret = clientSecret,
            requestHelper = getKoin().get<VIDMRequestBuildHelper>(),
        )
        val response = client.transmit(authTokenMessage, Client.RequestOption.Unauthenticated, Client.RequestOption.Authenticated)
        when (response.statusCode) {
            HttpStatusCode.OK -> {
                (response.body as VIDMAuthorizationResponse?)?.let {
                    return VIDMAuthorizationResponse(it.scope, it.accessToken, it.refreshToken, it.tokenType, it.expiresIn, it.idToken)
                }
            }
            else -> {
            }
        }
        return null
    }

    /**
     * Like fetchAuthorizationTokens, only OK with a non-null body produces a result, copied into a
     * new response.
     */
    internal fun fetchClientIDSecret(activationCode: String): AuthActivationResponse? {
        val authActivationMessage = AuthActivationMessage(activationCode)
        val response = client.transmit(authActivationMessage, Client.RequestOption.Unauthenticated, Client.RequestOption.Authenticated)

        when (response.statusCode) {
            HttpStatusCode.OK -> {
                (response.body as AuthActivationResponse?)?.let {
                    return AuthActivationResponse(it.clientID, it.clientSecret)
                }
            }
            else -> {
            }
        }
        return null
    }

    /**
     * The steps must run in this order because the token request needs the client ID and secret
     * from the activation request. Each failure hides the loader before calling onError. Null
     * inputs fail at once, without launching a coroutine.
     */
    fun performPostLoginAuthorization(code: String?, activationCode: String?, authProgressHandler: WeakReference<IPageLoadingHandler>?) {
        if (code != null && activationCode != null) {
            bgScope.launch {
                handleLoader(authProgressHandler?.get(), true)
                val authService = registerVIDMAuthenticationService()
                val authActivationResponse = authService.fetchClientIDSecret(activationCode)
                if (authActivationResponse != null) {
                    handleLoader(authProgressHandler?.get(), true)
                    val authTokenResponse = authService.fetchAuthorizationTokens(code, authActivationResponse.clientID, authActivationResponse.clientSecret)
                    if (authTokenResponse != null) {
                        // A false result here makes the !! conversions below safe.
                        if (isInvalidToken(authTokenResponse)) {
                            Logger2.warn(TAG, "Server returned an invalid identity")
                            handleLoader(authProgressHandler?.get(), false)
                            onError("Server returned an invalid identity", authProgressHandler)
                        } else {
                            // expiresIn is in seconds. A value of 3600 gives an expiration of now
                            // + 3,600,000 ms. The client ID and secret are stored so a later
                            // refresh can reuse them.
                            val token = HubServiceToken(
                                accessToken = authTokenResponse.accessToken!!,
                                refreshToken = authTokenResponse.refreshToken!!,
                                expiration = System.currentTimeMillis() + authTokenResponse.expiresIn!! * 1000L,
                                type = authTokenResponse.tokenType!!,
                                clientID = authActivationResponse.clientID,
                                clientSecret = authActivationResponse.clientSecret
                            )
                            Logger2.info(TAG, "Identity established")
                            handleLoader(authProgressHandler?.get(), false)
                            onSuccess(token, authProgressHandler)
                            Logger2.info(TAG, "Identity processed")
                        }
                    } else {
                        Logger2.warn(TAG, "Identity ids fetch failed")
                        handleLoader(authProgressHandler?.get(), false)
                        onError("Failed to fetch authorization tokens", authProgressHandler)
                    }
                } else {
                    Logger2.warn(TAG, "Client Identity fetch failed")
                    handleLoader(authProgressHandler?.get(), false)
                    onError("Failed to fetch client id and secrets", authProgressHandler)
                }
            }
        } else {
            onError("Code or activation code can not be empty", authProgressHandler)
        }
    }

    /**
     * Returns null when nothing is stored; otherwise pairs the access token with its type.
     */
    override fun getAccessToken(): HubServiceAccessToken? {
        return tokenStorage.token?.run {
            HubServiceAccessToken(accessToken, type)
        }
    }

    /**
     * This reads the current value from the Koin-provided configuration on every call.
     */
    override fun getGBServerUrl(): String? = getKoin().get<IServerConfigurationProvider>().GBUrl

    override fun isAuthenticationInProgress(): Boolean {
        return this.isAuthenticationAlreadyInProgress
    }

    /**
     * Setting expiration to 0 makes hasAccessTokenExpired report true. The refresh token is kept,
     * and the change is persisted.
     */
    fun invalidateToken() {
        Logger2.info(TAG, "Identity invalidated")
        tokenStorage.token?.apply {
            expiration = 0
            tokenStorage.persistToken(this)
        }
    }

    /**
     * A missing client ID or secret is sent as an empty string. The work runs on bgScope, so
     * authenticateClient returns before the result arrives.
     */
    fun refreshAccessToken(hubServiceToken: HubServiceToken) {
        Logger2.info(TAG, "Refreshing Identity")
        bgScope.launch {
            var token: HubServiceToken? = null
            val response = client.transmit(
                VIDMRefreshAuthenticationTokenMessage(
                    clientID = hubServiceToken.clientID ?: "",
                    clientSecret = hubServiceToken.clientSecret ?: "",
                    refreshToken = hubServiceToken.refreshToken,
                    requestHelper = getKoin().get<VIDMRequestBuildHelper>()
                ),
                Client.RequestOption.Authenticated
            )
            // On 401 or 400 the refresh token is replaced with an empty string. The next
            // authenticateClient then finds it empty and opens the login UI instead of retrying
            // the refresh. token stays null here, so onError follows.
            if (response.statusCode == HttpStatusCode.Unauthorized || response.statusCode == HttpStatusCode.BadRequest) {
                Logger2.warn(TAG, "RT is unauthorized")
                // Keep the stored token but drop its refresh token
                tokenStorage.token?.also {
                    tokenStorage.persistToken(
                        HubServiceToken(
                            accessToken = it.accessToken, refreshToken = "", expiration = it.expiration,
                            type = it.type, clientID = it.clientID, clientSecret = it.clientSecret
                        )
                    )
                }
            } else {
                (response.body as VIDMAuthorizationResponse?)?.run {
                    // Only a body that passes isInvalidToken yields a token; other statuses with
                    // an unusable or null body leave token null and end in onError.
                    if (!isInvalidToken(this)) {
                        HubServiceToken(
                            accessToken = accessToken!!,
                            refreshToken = refreshToken!!,
                            expiration = System.currentTimeMillis() + expiresIn!! * 1000L,
                            type = tokenType!!,
                            clientID = hubServiceToken.clientID,
                            clientSecret = hubServiceToken.clientSecret
                        ).also { token = it }
                        // This exits only the run lambda; the result has already been stored in
                        // token by also.
                        return@run
                    }
                }
            }
            if (token == null) {
                onError("Refresh token failed")
            } else {
                // token is a local var captured by a lambda, so the compiler cannot smart-cast it,
                // and !! is needed.
                onSuccess(token!!)
            }
        }
    }

    @Synchronized
    fun registerVIDMAuthenticationService(): VIDMAuthenticationService {
        synchronized(this) {
            val hubServicesAdmin = getKoin().get<HubServicesAdmin>()
            var vidmAuthService = hubServicesAdmin.getService("authentication_service") as? VIDMAuthenticationService
            val newVidmAuthService = getKoin().get<HubService.AuthenticationService>()
            if (vidmAuthService == null) {
                hubServicesAdmin.registerService(newVidmAuthService)
                vidmAuthService = newVidmAuthService as VIDMAuthenticationService
            }
            return vidmAuthService
        }
    }

    /**
     * The stored token may be null; TokenValidator decides the result.
     */
    fun verifyToken(): Boolean {
        return TokenValidator.isValid(tokenStorage.token)
    }

    companion object {
        private const val TAG = "VIDMAuthService"
    }
}
