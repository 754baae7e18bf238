/*
 * Keeps the SDK's certificate store in step with the "CertificatesV2" list in the SDK
 * configuration, and fetches certificates that are missing or forced. fetchSDKCertificates
 * schedules updateSDKKeyStore, which compares the configured issuers with the identifier set saved
 * in secure preferences, removes stale keystore entries and then fetches each certificate that
 * needs it. fetchCertificate tries sources in a fixed order: the local keystore, then peer apps
 * when the app flag allows, then either the derived-credential app or the console/SCEP path.
 * Successful results are stored. Secure preferences hold the saved identifier set, the chosen IA
 * auth alias and the peer certificate list. The in-memory pendingScepIdentifiers set lets an
 * issuer whose SCEP enrollment is pending count as present when setIACertAuthAlias chooses an
 * alias.
 */
package com.lanrilor.sdk.certificate

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.TextUtils
import com.lanrilor.browser.util.TaskScheduler
import org.koin.core.parameter.parametersOf
import task.queue.Result2
import com.lanrilor.sdk.LanriLorSDKException
import com.lanrilor.sdk.SDKStatusCode
import com.lanrilor.sdk.configuration.FlagsProvider
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.awsdkcontext.P2PCertClient
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel
import com.lanrilor.sdk.SDKManager
import com.lanrilor.storage.StorageManager
import com.lanrilor.storage.SDKKeyStore
import com.lanrilor.storage.SecureChannel
import certificate.CertificateFetchDetails
import fh.ScepManager
import fh.ScepManagerFactory
import app.util.Logger2 as Logger
import ki.ThreadGuard
import kk.ClassNameDecoder
import kk.CodePointReader
import kk.DoubleKeyDecoder
import kk.GlyphMapper
import kk.MethodNameDecoder
import kk.PrimarySeed
import kk.SecondarySeed
import kk.TertiarySeed
import qh.BundleConverter
import qh.HandlerTypeD
import qh.HandlerTypeG
import qh.PeerRegistry
import tf.ConsoleCertFetcher
import tf.PivdCertFetcher
import org.koin.core.component.KoinComponent
import java.lang.reflect.InvocationTargetException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.cert.X509Certificate
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * Most collaborators, such as StorageManager, P2PCertClient and the fetchers, are looked up from
 * Koin where they are used instead of being held as fields.
 */
open class CertificateManager(private val mSDKContext: SDKContext) : KoinComponent {

    /**
     * The SDK key store used for alias checks, entry removal and certificate listing. Its removal
     * listener re-runs alias selection.
     */
    private val keyStore: SecureChannel
    /**
     * Assigned in declaration order before the init block runs, so migrateLegacyData can already
     * read and write it there.
     */
    private val preferences: SharedPreferences = mSDKContext.getSecurePreferences()
    private val dataModel: SDKDataModel
    private val broadcastReceiver: BroadcastReceiver
    /**
     * Filled only by fetchCertificateSafely when a fetch throws SCEP pending. Nothing in this
     * class removes entries, so such an issuer stays treated as present for the life of this
     * instance.
     */
    private val pendingScepIdentifiers: HashSet<String> = HashSet()

    companion object {}


    /**
     * Migration runs before keyStore and dataModel are assigned. It works because
     * migrateLegacyData touches only preferences and Koin; any use of those two fields there would
     * hit uninitialised properties.
     */
    init {
        migrateLegacyData()
        keyStore = getKoin().get<SecureChannel>()
        // setIACertAuthAlias returns at once while an alias is stored, so this callback only has
        // an effect after the alias is cleared. updateSDKKeyStore clears the alias before removing
        // stale entries for exactly this reason.
        keyStore.registerListener(object : SDKKeyStore.AliasCallback {
            override fun onEntryRemoved(alias: String) {
                setIACertAuthAlias()
            }
        })
        dataModel = getKoin().get()
        // Acts only when the intent action equals one runtime-built string and the data URI's
        // scheme-specific part equals another. It then reflectively calls a method on the SDK
        // context's Context, passing this manager as the sole argument.
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                val action = intent?.action
                // Expected broadcast action, decoded at runtime
                val actionKey = (PrimarySeed.value() xor 0xffffbf3c.toInt()).toShort()
                // The buffer is fixed at 35 code points, so a longer source would throw
                // ArrayIndexOutOfBoundsException. Each output code point is the input's index in
                // its glyph range shifted by the key plus its position.
                val actionChars = IntArray(35)
                val actionReader = CodePointReader("")
                var actionLength = 0
                while (actionReader.hasMore()) {
                    val codePoint = actionReader.nextCodePoint()
                    val mapper = GlyphMapper.forCodePoint(codePoint)
                    actionChars[actionLength] = mapper.fromIndex(actionKey + actionLength + mapper.toIndex(codePoint))
                    actionLength++
                }
                // A null action never equals the built string, so intents without an action are
                // ignored.
                if (String(actionChars, 0, actionLength) == action) {
                    val packageName = intent?.data?.encodedSchemeSpecificPart
                    if (DoubleKeyDecoder.decode(
                            "",
                            (SecondarySeed.value() xor 0xffffa272.toInt()).toShort(),
                            (SecondarySeed.value() xor 0xffffd1b6.toInt()).toShort()
                        ) == packageName
                    ) {
                        val contextWrapper = mSDKContext.getContext()
                        val targetClass = Class.forName(
                            ClassNameDecoder.decode("", (PrimarySeed.value() xor 0xfffffaad.toInt()).toShort())
                        )
                        // This second loop subtracts the position-dependent key and then a second
                        // key. The resulting string is loaded as the class of the invoked method's
                        // single parameter.
                        val firstKey = (TertiarySeed.value() xor 0x53c5).toShort()
                        val secondKey = (TertiarySeed.value() xor 0x41c2).toShort()
                        val typeChars = IntArray(33)
                        val typeReader = CodePointReader("")
                        var typeLength = 0
                        while (typeReader.hasMore()) {
                            val codePoint = typeReader.nextCodePoint()
                            val mapper = GlyphMapper.forCodePoint(codePoint)
                            typeChars[typeLength] =
                                mapper.fromIndex(mapper.toIndex(codePoint) - (firstKey + typeLength) - secondKey)
                            typeLength++
                        }
                        val parameterTypes = arrayOf<Class<*>>(Class.forName(String(typeChars, 0, typeLength)))
                        val arguments = arrayOf<Any>(this)
                        val method = targetClass.getMethod(
                            MethodNameDecoder.decode("", (SecondarySeed.value() xor 0xffff88ce.toInt()).toShort()),
                            *parameterTypes
                        )
                        // An InvocationTargetException is unwrapped so the invoked method's own
                        // exception propagates out of onReceive. Its cause is asserted non-null.
                        try {
                            method.isAccessible = true
                            method.invoke(contextWrapper, *arguments)
                            return
                        } catch (e: InvocationTargetException) {
                            throw e.cause!!
                        }

                    }
                }
            }
        }
    }

    /**
     * Throws ClassCastException if the Application does not implement FlagsProvider. When flags
     * are null or the flag is unset, the result is true.
     */
    open fun isAppFlagEnabled(): Boolean {
        return (getKoin().get<Application>() as FlagsProvider)
            .getFlags()
            ?.isSetOrDefault("", true)
            ?: true
    }

    /**
     * An alias that is present but fails isCertificateValid counts as missing, so callers fetch
     * that certificate again.
     */
    open fun isIdentifierInKeyStore(identifier: String): Boolean =
        keyStore.containsAlias(identifier) && keyStore.isCertificateValid(identifier)


    /**
     * Credential migration runs only when the old marker exists or default preferences are
     * non-empty, and only if credentials are not yet migrated. On a fresh install neither
     * condition holds, so nothing runs and no marker is written.
     */
    fun migrateLegacyData() {
        val identifiersMigrated = preferences.contains("migrateSDKCertData")
        val credentialsMigrated = preferences.contains("migrateCredentialSecureData")
        val sharedPreferences = mSDKContext.getDefaultPreferences()
        if (identifiersMigrated || !sharedPreferences.all.isEmpty()) {
            if (!credentialsMigrated) {
                val sdkCertStore: StorageManager = getKoin().get()
                // On failure it returns before any marker is written, so the migration is retried
                // the next time a manager is constructed.
                if (!sdkCertStore.migrateCredentialData()) {
                    return
                }
                preferences.edit().remove("migrateSDKCertData").apply()
                preferences.edit().putBoolean("migrateCredentialSecureData", true).apply()
            }
        }
    }

    open fun clearIACertAuthAlias() = preferences.edit().remove("awIACertAuthAlias").apply()

    /**
     * Replaces the whole stored set. It is not merged with the previous one.
     */
    open fun saveCertIdentifiers(newCertList: Set<String>) {
        preferences.edit().putStringSet("sdkCertIdentifiers", newCertList).apply()
    }

    /**
     * Walks bundles in configuration order and stores the first issuer that is SCEP-pending or has
     * a private key. Example: with [A held as a certificate only, B not downloaded], A is passed
     * over for lacking a key and B ends the search, so no alias is stored.
     */
    open fun setIACertAuthAlias() {
        // Unchecked cast: a configuration value of another type throws ClassCastException here.
        val certBundleList: List<Bundle> = mSDKContext.getSdkConfiguration().getList("CertificatesV2") as List<Bundle>

        if (!TextUtils.isEmpty(preferences.getString("awIACertAuthAlias", ""))) {
            Logger.info("CERT_CertificateManager", "IA already set, so skip setting")
            return
        }

        for (bundle in certBundleList) {
            var issuer: String? = bundle.getString("CertificateIssuer")
            if (null == issuer) {
                issuer = bundle.getString("ConfigurationGroupID")
            }

            // isEmpty short-circuits, so the non-null assertion is reached only for non-empty
            // issuers. The first issuer neither stored nor pending stops the search, and later
            // bundles are never considered.
            if (!TextUtils.isEmpty(issuer) && !keyStore.containsAlias(issuer!!) &&
                !pendingScepIdentifiers.contains(issuer)
            ) {
                Logger.info("CERT_CertificateManager", "unable to set IA as $issuer is not yet downloaded")
                return
            }

            if (TextUtils.isEmpty(issuer)) {
                continue
            }

            // A pending issuer is accepted even though its key is not in the store yet.
            if (issuer in pendingScepIdentifiers || keyStore.hasPrivateKey(issuer!!)) {
                preferences.edit().putString("awIACertAuthAlias", issuer).apply()
                Logger.info("CERT_CertificateManager", "successfully set $issuer")
                return
            }
        }
    }

    /**
     * Only a SUCCESS result with a non-null certificate is saved. Any other status is ignored
     * without logging.
     */
    open fun storeFetchResult(certificateFetchResult: CertificateFetchResult) {
        if (CertificateFetchResult.Status.SUCCESS != certificateFetchResult.status) return

        val sdkCertStore: StorageManager = getKoin().get()

        certificateFetchResult.certificate?.let {
            sdkCertStore.saveCertificate(it)
            Logger.info("CERT_CertificateManager", "Cert ${certificateFetchResult.certificate?.id} saved successfully")
        }
    }

    /**
     * Synchronized serialises concurrent updates on the same instance, and the guard rejects calls
     * on the main thread.
     */
    @Synchronized
    open fun updateSDKKeyStore(forceUpdate: Boolean) {
        Logger.debug("CERT_CertificateManager", "updateSDKKeyStore")
        ThreadGuard.assertNotMainThread()
        val certBundleList: List<Bundle> = mSDKContext.getSdkConfiguration().getList("CertificatesV2") as List<Bundle>

        if (certBundleList.isNotEmpty()) {
            val identifiers = extractIssuers(certBundleList)

            // A null stored set never equals the computed set, so the first run always clears the
            // alias, prunes entries and saves the identifiers.
            if (identifiers != getSdkCertIdentifiers()) {
                clearIACertAuthAlias()
                // Each removal fires the key store listener. Because the alias was cleared first,
                // the listener can choose a new one.
                removeStaleKeyStoreEntries(identifiers)
                saveCertIdentifiers(identifiers)
            }

            if (certBundleList.isNotEmpty()) {
                Logger.debug("CERT_CertificateManager", "update certificate")
                val context: Context = mSDKContext.getContext()
                fetchCertificatesFromBundles(context, certBundleList, forceUpdate)
            }
        } else {
            // With an empty list, the alias is cleared and every saved identifier's entry is
            // removed. The saved identifier set itself is left as it was.
            Logger.debug("CERT_CertificateManager", "cert list is empty, return")
            clearIACertAuthAlias()
            removeStaleKeyStoreEntries(null)
        }
    }

    /**
     * Per bundle: resolve the issuer (CertificateIssuer, else ConfigurationGroupID), skip blanks,
     * decide whether a fetch is needed, optionally ask peer apps, then fetch through
     * fetchCertificateSafely.
     */
    open fun fetchCertificatesFromBundles(
        context: Context,
        certBundleList: List<Bundle>,
        forceFetch: Boolean
    ) {
        ThreadGuard.assertNotMainThread()

        for (bundle in certBundleList) {
            var issuer: String? = bundle.getString("CertificateIssuer")
            if (null == issuer) {
                issuer = bundle.getString("ConfigurationGroupID")
            }

            val issuerToken: String? = bundle.getString("IssuerToken")
            val certificateSource: String? = bundle.getString("CertificateSource")

            if (TextUtils.isEmpty(issuer)) {
                continue
            }

            // Holds at most one identifier, the bundle's issuer, so the loop below runs at most
            // once per bundle.
            val certificateIdentifiers: HashSet<String> = HashSet()

            // Forced runs always refetch. Otherwise only a missing or invalid keystore entry
            // triggers a fetch.
            if (forceFetch) {
                certificateIdentifiers.add(issuer!!)
            } else if (!isIdentifierInKeyStore(issuer!!)) {
                certificateIdentifiers.add(issuer)
            }

            // The peer request passes null identifiers and the provider peer count, and its result
            // is only logged. The direct fetch below still runs and, when not forced, re-checks
            // the keystore first, so a certificate delivered by a peer is picked up there.
            if (isAppFlagEnabled() && certificateIdentifiers.isNotEmpty()) {
                val p2PCertClient: P2PCertClient = getKoin().get()
                val iaHandler = HandlerTypeG.resolve(context)

                val peerPackages = BundleConverter.getProviderV2PeerPackages(context)
                val p2pIACertResolved: Boolean = p2PCertClient.fetchCertificates(
                    context, iaHandler, peerPackages.size, null
                )
                logIAIssuerFetchResult(p2pIACertResolved)
            }

            for (identifier in certificateIdentifiers) {
                Logger.debug("CERT_CertificateManager", "fetch sdk profiles certs")
                val fetchResult = fetchCertificateSafely(
                    context,
                    CertificateFetchDetails(
                        identifier,
                        certificateSource,
                        identifier,
                        issuerToken
                    ),
                    forceFetch
                )

                // A null result (exception) or a non-success status is only logged, and the loop
                // goes on to the next bundle.
                if (null != fetchResult && CertificateFetchResult.Status.SUCCESS == fetchResult.status) {
                    continue
                }

                Logger.warn(
                    "CERT_CertificateManager",
                    "Cert fetch not success for $identifier"
                )
            }
        }
    }

    open fun logIAIssuerFetchResult(success: Boolean) {
        if (success) {
            Logger.info(
                "CERT_CertificateManager", "Successfully fetched IA Certificates issuers from SDK apps"
            )
        } else {
            Logger.info("CERT_CertificateManager",
                "Failed to fetch IA Certificates issuers from SDK apps")
        }
    }

    /**
     * A null set removes the entry for every saved identifier. Keystore aliases that were never in
     * the saved set are left untouched.
     */
    open fun removeStaleKeyStoreEntries(remoteIdentifiers: Set<String>?) {
        getSdkCertIdentifiers()?.forEach { localIdentifier ->
            if (null == remoteIdentifiers || !remoteIdentifiers.contains(localIdentifier)) {
                keyStore.removeEntry(localIdentifier)
            }
        }
    }

    /**
     * Discards the task handle and the null returned when HMAC is unavailable.
     */
    open fun refreshSDKCertificates(forceRefresh: Boolean) {
        fetchSDKCertificates(forceRefresh)
    }

    fun fetchCertificate(context: Context, certificateFetchDetails: CertificateFetchDetails, forceFetch: Boolean):CertificateFetchResult {
        return fetchCertificate(context, certificateFetchDetails, forceFetch, true)
    }

    open fun fetchCertificate(
        context: Context,
        certificateFetchDetails: CertificateFetchDetails,
        forceFetch: Boolean = false,
        storeResult: Boolean = true
    ):CertificateFetchResult {
        // An IDLE context or an empty identifier throws before any source is tried.
        if (mSDKContext.getState() == SDKContext.State.IDLE) {
            throw LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_MUST_INIT_FIRST)
        }

        if (TextUtils.isEmpty(certificateFetchDetails.identifier)) {
            throw LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT)
        }

        // The keystore and peer shortcuts are skipped when forced. If the keystore reports the
        // alias but no entry can be built, control falls through to the remote fetch.
        if (!forceFetch) {
            if (isIdentifierInKeyStore(certificateFetchDetails.identifier)) {
                val sdkCertificate = getCertificateFromKeyStore(certificateFetchDetails.identifier)
                if (sdkCertificate != null) {
                    Logger.info("CERT_CertificateManager", "Successfully fetched Certificate from SDK KeyStore")
                    return CertificateFetchResult(
                        CertificateFetchResult.Status.SUCCESS,
                        null,
                        0,
                        null,
                        sdkCertificate
                    )
                }
            } else if (isAppFlagEnabled()) {
                // Peers are asked only when the identifier is missing from the keystore and the
                // app flag is on.
                val entry = fetchCertificateFromP2P(context, certificateFetchDetails.identifier)
                if (entry != null) {
                    return CertificateFetchResult(CertificateFetchResult.Status.SUCCESS, null, 0, null, entry)
                }
            }
        }

        // Only the exact source "DerivedCredentials" goes to the PIVD path. Any other value,
        // including null, goes to the console.
        val result: CertificateFetchResult = if ("DerivedCredentials" == certificateFetchDetails.certificateSource) {
            fetchCertificateFromPivd(context, certificateFetchDetails.identifier)
        } else {
            Logger.debug("CERT_CertificateManager", "fetch cert from AWConsole")
            fetchCertificateFromConsole(context, certificateFetchDetails, forceFetch, storeResult)
        }

        // storeFetchResult itself ignores non-success results, so a failed PIVD fetch stores
        // nothing.
        if (storeResult) {
            Logger.debug("CERT_CertificateManager", "store to keystore")
            storeFetchResult(result)
        }
        return result
    }


    /**
     * Requires a certificate issuer, an issuer token and a server URL, or throws. It returns only
     * SUCCESS results, even when the certificate is null; every other status becomes an exception.
     */
    open fun fetchCertificateFromConsole(
        context: Context,
        certificateFetchDetails: CertificateFetchDetails,
        forceFetch: Boolean,
        storeResult: Boolean
    ):CertificateFetchResult {
        if (TextUtils.isEmpty(certificateFetchDetails.certificateIssuer) || TextUtils.isEmpty(certificateFetchDetails.issuerToken)) {
            throw LanriLorSDKException(SDKStatusCode.SDK_RES_INVALID_ARGUMENT)
        }
        if (TextUtils.isEmpty(dataModel.getServerUrl())) {
            throw LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_MANAGER_SERVER_URL_MUST_VALIDATE)
        }

        val scepManager: ScepManager = ScepManagerFactory.getInstance().getScepManager()
        val result: CertificateFetchResult

        // An identifier with a pending SCEP enrollment is completed through the SCEP manager
        // instead of starting a new console request.
        if (scepManager.isScepPending(certificateFetchDetails.identifier)) {
            Logger.info("CERT_CertificateManager", "SCEP pending for cert ${certificateFetchDetails.identifier}, fetching from SCEP")
            result = scepManager.fetchPendingCertificate(certificateFetchDetails.identifier)
        } else {
            Logger.info("CERT_CertificateManager", "Fetching cert ${certificateFetchDetails.identifier} from console")
            val certFetcher: ConsoleCertFetcher = getKoin().get {
                parametersOf(certificateFetchDetails, storeResult)
            }
            result = certFetcher.fetch()
        }

        when (result.status) {
            CertificateFetchResult.Status.SUCCESS -> {
                if (result.certificate != null) {
                    Logger.info("CERT_CertificateManager", "Cert fetch for ${certificateFetchDetails.identifier} success")
                }
                return result
            }
            CertificateFetchResult.Status.PENDING -> {
                Logger.info("CERT_CertificateManager", "Cert fetch for ${certificateFetchDetails.identifier} is scep pending")
                throw LanriLorSDKException(SDKStatusCode.SDK_ERROR_SCEP_PENDING)
            }
            else -> {
                Logger.warn("CERT_CertificateManager", "Cert fetch for ${certificateFetchDetails.identifier} failed ${result.code}")
                // Code -1 is reported as no network. Every other failure code becomes a generic
                // fetch failure.
                if (result.code == -1) {
                    throw LanriLorSDKException(SDKStatusCode.SDK_CONTEXT_NO_NETWORK)
                }
                throw LanriLorSDKException(SDKStatusCode.SDK_CERT_FETCH_FAILED)
            }
        }
    }

    /**
     * When the app is missing, this returns FAILURE with code -14 instead of throwing.
     * fetchCertificateSafely logs that code specifically.
     */
    open fun fetchCertificateFromPivd(context: Context, identifier: String): CertificateFetchResult {
        if (!SDKManager.isPackageInstalled("com.bradaria.pivd", context.packageManager)) {
            Logger.warn("CERT_CertificateManager", "PIVD app not present to download cert with certKey: $identifier")
            return CertificateFetchResult(
                CertificateFetchResult.Status.FAILURE,
                code = -14
            )
        }
        Logger.info("CERT_CertificateManager", "Using PIVD app to download cert with identifier: $identifier")

        val certFetcher: PivdCertFetcher = getKoin().get {
            parametersOf(mSDKContext, identifier)
        }
        return certFetcher.fetch()
    }

    /**
     * Peers are asked only for identifiers listed in the saved "ia_p2p_prefs_key" set. A
     * successful peer request can still yield null if the keystore then has no entry.
     */
    open fun fetchCertificateFromP2P(context: Context, identifier: String): CertificateSource? {
        val iaCertList = preferences.getStringSet("ia_p2p_prefs_key", null)
        if (iaCertList == null) {
            Logger.debug("CERT_CertificateManager", "Certificates not available in P2P")
            return null
        }

        if (!iaCertList.contains(identifier)) {
            Logger.info("CERT_CertificateManager", "Certificate $identifier is not available in P2P")
            return null
        }

        val p2pCertClient: P2PCertClient = getKoin().get()
        val iaHandler = HandlerTypeD
        // The handler is resolved twice, once as the target and once to look up its peer count in
        // the registry.
        val fetchedIACert = p2pCertClient.fetchCertificates(
            context, iaHandler.resolve(context), PeerRegistry.getInstance(context).getPeerCount(iaHandler.resolve(context)),
            arrayOf(identifier)
        )

        if (!fetchedIACert) {
            Logger.info("CERT_CertificateManager", "Failed to fetch Certificate $identifier from P2P")
            return null
        }

        Logger.info("CERT_CertificateManager", "Successfully fetched Certificate $identifier from P2P")
        return getCertificateFromKeyStore(identifier)
    }

    /**
     * An alias with a private key yields a KeyStoreEntry wrapping the stored KeyStore. Otherwise
     * the certificate is looked up in the map under the same identifier. The local keyStore
     * shadows the field inside the first branch.
     */
    open fun getCertificateFromKeyStore(identifier: String): CertificateSource? {
        if (keyStore.hasPrivateKey(identifier)) {
            val sdkCertStore: StorageManager = getKoin().get()
            val keyStore: KeyStore? = sdkCertStore.getKeyStore(identifier)
            if (keyStore != null) {
                return CertificateSource.KeyStoreEntry(identifier, keyStore)
            }
        } else {
            val sdkCertStore: StorageManager = getKoin().get()
            val identifierCertificateMap: Map<String, X509Certificate>? =
                sdkCertStore.getCertificates(identifier)
            if (identifierCertificateMap != null) {
                val certificate: X509Certificate? = identifierCertificateMap[identifier]
                if (certificate != null) {
                    return CertificateSource.CertificateEntry(identifier, certificate)
                }
            }
        }
        return null
    }

    /**
     * Returns null without scheduling anything when HMAC is unavailable. Otherwise it returns the
     * scheduler's handle for the queued updateSDKKeyStore.
     */
    open fun fetchSDKCertificates(forceFetch: Boolean = false): Result2<*>? {
        ThreadGuard.assertNotMainThread()
        if (!dataModel.isHmacAvailable()) {
            Logger.info(
                "CERT_CertificateManager",
                "HMAC is not available skip downloading certificates"
            )
            return null
        }

        return TaskScheduler.getInstance().submit(0) { updateSDKKeyStore(forceFetch) }
    }

    /**
     * Never throws an Exception: on any exception, result keeps its initial null and that null is
     * returned. Because the console path throws instead of returning failures, a non-success
     * status logged here comes from the PIVD path, such as -14.
     */
    open fun fetchCertificateSafely(context: Context, certificateFetchDetails: CertificateFetchDetails, forceFetch: Boolean): CertificateFetchResult? {
        var result: CertificateFetchResult? = null

        Logger.info("CERT_CertificateManager", "fetching cert ${certificateFetchDetails.identifier}")
        try {
            result = fetchCertificate(context, certificateFetchDetails, forceFetch)
            if (CertificateFetchResult.Status.SUCCESS != result.status) {
                Logger.warn(
                    "CERT_CertificateManager",
                    "Cert fetch for ${certificateFetchDetails.identifier} not success ${result.status}"
                )
                when (result.code) {
                    -12 -> Logger.warn(
                        "CERT_CertificateManager",
                        "Derived Credentials Activation Failure"
                    )
                    -14 -> Logger.warn(
                        "CERT_CertificateManager",
                        "PIV-D Manager not installed"
                    )
                }
            }
        } catch (exception: Exception) {
            Logger.error(
                "CERT_CertificateManager",
                "Exception while fetching certificate",
                exception
            )
            // A SCEP-pending failure marks the issuer as pending and re-runs alias selection, so
            // that issuer can become the IA alias before its certificate arrives.
            if (exception is LanriLorSDKException) {
                if (SDKStatusCode.SDK_ERROR_SCEP_PENDING == exception.status) {
                    pendingScepIdentifiers.add(certificateFetchDetails.identifier)
                    setIACertAuthAlias()
                }
            }
        }
        return result
    }

    /**
     * Returns a set, so duplicate issuers collapse. Bundles with neither key are dropped, but an
     * empty issuer string is kept, unlike the fetch loop, which skips it.
     */
    open fun extractIssuers(certBundleList: List<Bundle>): HashSet<String> {
        val identifiers = HashSet<String>()
        for (certBundle in certBundleList) {
            var certificateIdentifier: String? = certBundle.getString("CertificateIssuer")
            if (certificateIdentifier == null) {
                certificateIdentifier = certBundle.getString("ConfigurationGroupID")
            }

            if (certificateIdentifier != null) {
                identifiers.add(certificateIdentifier)
            }
        }
        return identifiers
    }

    /**
     * Returns details for the first bundle whose resolved issuer equals the identifier. A blank
     * identifier or no match gives null.
     */
    open fun findCertificateDetails(identifier: String): CertificateFetchDetails? {
        if (!TextUtils.isEmpty(identifier)) {
            val certBundleList: List<Bundle> = mSDKContext.getSdkConfiguration().getList("CertificatesV2") as List<Bundle>
            if (certBundleList.isNotEmpty()) {
                for (bundle in certBundleList) {
                    var certIdentifier: String? = bundle.getString("CertificateIssuer")
                    if (certIdentifier == null) {
                        certIdentifier = bundle.getString("ConfigurationGroupID")
                    }

                    if (identifier == certIdentifier) {
                        return CertificateFetchDetails(identifier,
                            bundle.getString("CertificateSource"),
                            certIdentifier, bundle.getString("IssuerToken")
                        )
                    }
                }
            }
        }
        return null
    }

    /**
     * Null until saveCertIdentifiers has run at least once.
     */
    open fun getSdkCertIdentifiers(): Set<String>? =
        preferences.getStringSet("sdkCertIdentifiers", null)


    /**
     * Initialising with a null KeyStore uses the platform's default trust store. Issuers come from
     * the first X509TrustManager found; on either caught exception, or if none is found, the list
     * is empty.
     */
    open fun getSystemTrustedCertificates(): List<X509Certificate> {
        val trustedCerts: MutableList<X509Certificate> = ArrayList()
        try {
            val trustManagerFactory: TrustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            trustManagerFactory.init(null as KeyStore?)

            for (manager in trustManagerFactory.trustManagers) {
                if (manager is X509TrustManager) {
                    val trustManager: X509TrustManager = manager
                    return ArrayList(listOf(*trustManager.acceptedIssuers))
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            Logger.logException("CERT_CertificateManager", "Failed to get trusted certs", e)
        } catch (e: KeyStoreException) {
            Logger.logException("CERT_CertificateManager", "Failed to get trusted certs", e)
        }

        return trustedCerts
    }

    /**
     * Type 0 returns keystore certificates plus system-trusted ones, type 1 returns keystore
     * certificates only, and any other value returns an empty list. Duplicates are kept.
     */
    open fun getAvailableCertificates(type: Int): List<X509Certificate> {
        ThreadGuard.assertNotMainThread()
        val availableCertificates: MutableList<X509Certificate> = ArrayList()
        val allCerts: Collection<X509Certificate>? = keyStore.getCertificates()

        when (type) {
            0 -> {
                if (allCerts != null && allCerts.isNotEmpty()) {
                    availableCertificates.addAll(allCerts)
                }
                availableCertificates.addAll(getSystemTrustedCertificates())
            }
            1 -> {
                if (allCerts != null && allCerts.isNotEmpty()) {
                    availableCertificates.addAll(allCerts)
                }
            }
        }
        return availableCertificates
    }
}
