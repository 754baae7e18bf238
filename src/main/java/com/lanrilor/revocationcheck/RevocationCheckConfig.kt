package com.lanrilor.revocationcheck

import com.google.gson.GsonBuilder

import app.util.Logger2
import app.util.ObjectUtils

/**
 * Revocation check settings, created with [RevocationCheckConfigBuilder] and serialized as JSON.
 */
class RevocationCheckConfig private constructor(builder: RevocationCheckConfigBuilder) {
    val revocationCheckUsingOCSPEnabled: Int
    val revocationCheckUrl: String

    /**
     * A property which determines if the Authority info Access setting is enabled, disabled
     * or required.
     * 0: Disabled
     * 1: Enabled
     * 2: Required
     */
    val revocationCheckUseAia: Int

    /**
     * A property which determines if we want to check only the leaf cert, or the entire chain
     * against revocation.
     * 0 : Entire Chain
     * 1 : LeafCertOnly
     */
    val revocationCheckType: Int

    /**
     * A property which determines if nonce verification is enforced.
     * 0 : Disabled
     * 1 : Enabled
     */
    val revocationCheckNonceEnforced: Int

    /**
     * An integer value that represents the number of days to cache revocation data
     */
    val revocationStatusTtl: Int

    /**
     * An integer that represents which trust store to use
     * 0 : Device Trust Store and SDK Profile Trust Store
     * 1 : SDK Profile Trust Store
     */
    val trustStorePreference: Int

    /**
     * How strictly errors during revocation checking are handled
     * 0 : Ignore
     * 1 : Moderate
     * 2 : Strict
     */
    val revocationStrictness: Int

    /**
     * An integer that represents which verification setting is enabled
     * 0 : Disable trustOtherCert (Default)
     * 1 : Enable trustOtherCert
     */
    val revocationCheckResponseVerificationSetting: Int

    companion object {

        private const val TAG = "RevocationCheckConf"

        // Used to toggle OCSPRevocation Checks on or off.
        const val REVOCATION_CHECK_ENABLED_OCSP = 1
        const val REVOCATION_CHECK_DISABLED = 0
        // By Default revocation checks are entirely disabled.
        const val DEFAULT_REVOCATION_CHECK_ENABLED_SETTING = REVOCATION_CHECK_DISABLED

        // By default, we want to check the entire chain for revocation.
        const val REVOCATION_CHECK_TYPE_ENTIRE_CHAIN = 0
        const val REVOCATION_CHECK_TYPE_LEAF_CERT_ONLY = 1
        // Default to Entire Chain
        const val DEFAULT_REVOCATION_CHECK_TYPE_SETTING = REVOCATION_CHECK_TYPE_ENTIRE_CHAIN

        const val REVOCATION_CHECK_USE_AIA_DISABLED = 0
        const val REVOCATION_CHECK_USE_AIA_ENABLED = 1
        const val REVOCATION_CHECK_USE_AIA_REQUIRED = 2
        const val DEFAULT_REVOCATION_CHECK_USE_AIA_SETTING = REVOCATION_CHECK_USE_AIA_ENABLED

        const val DEFAULT_REVOCATION_CHECK_URL_SETTING = ""

        const val DEFAULT_REVOCATION_CHECK_NONCE_SETTING = 0
        const val ENFORCE_NONCE_ENABLED = 1
        const val ENFORCE_NONCE_DISABLED = 0

        // Initial default is 7
        const val DEFAULT_REVOCATION_STATUS_TTL_IN_DAYS = 7

        const val DEVICE_TRUST_STORE_AND_SDK_PROFILE_TRUST_STORE = 0
        const val SDK_PROFILE_TRUST_STORE = 1
        const val DEFAULT_REVOCATION_CHECK_TRUST_STORE_SETTING =
            DEVICE_TRUST_STORE_AND_SDK_PROFILE_TRUST_STORE

        const val REVOCATION_STRICTNESS_IGNORE = 0
        const val REVOCATION_STRICTNESS_MODERATE = 1
        const val REVOCATION_STRICTNESS_STRICT = 2
        const val DEFAULT_REVOCATION_CHECK_STRICTNESS_SETTING = REVOCATION_STRICTNESS_IGNORE

        const val REVOCATION_CHECK_VERIFICATION_DISABLE_TRUST_OTHER_FLAG = 0
        const val REVOCATION_CHECK_VERIFICATION_ENABLE_TRUST_OTHER_FLAG = 1
        const val DEFAULT_REVOCATION_CHECK_RESPONSE_VERIFICATION_SETTING =
            REVOCATION_CHECK_VERIFICATION_DISABLE_TRUST_OTHER_FLAG

        private val gson = GsonBuilder()
            .disableHtmlEscaping().create()

        /**
         * Reads a RevocationCheckConfig object from the given JSON string.
         * @param json The JSON String.
         * @return The parsed config, the default config if parsing fails, or null if json is null.
         */
        fun fromJSON(json: String?): RevocationCheckConfig? {
            try {
                if (json != null) {
                    return gson.fromJson(json, RevocationCheckConfig::class.java)
                }
            } catch (e: Exception) {
                Logger2.info(
                        TAG,
                        "Failed to parse revocation config: $json, returning default config"
                )
                return defaultConfig()
            }
            return null
        }

        fun defaultConfig(): RevocationCheckConfig {
            return RevocationCheckConfigBuilder()
                .setUsingOcspEnabled(DEFAULT_REVOCATION_CHECK_ENABLED_SETTING)
                .setNonceEnforced(DEFAULT_REVOCATION_CHECK_NONCE_SETTING)
                .setUrl(DEFAULT_REVOCATION_CHECK_URL_SETTING)
                .setUseAia(DEFAULT_REVOCATION_CHECK_USE_AIA_SETTING)
                .setType(DEFAULT_REVOCATION_CHECK_TYPE_SETTING)
                .setStatusTtl(DEFAULT_REVOCATION_STATUS_TTL_IN_DAYS)
                .setTrustStorePreference(DEFAULT_REVOCATION_CHECK_TRUST_STORE_SETTING)
                .setStrictness(DEFAULT_REVOCATION_CHECK_STRICTNESS_SETTING)
                .build()
        }
    }

    init {
        revocationCheckUsingOCSPEnabled = builder.getUsingOcspEnabled()
        revocationCheckUrl = builder.getUrl()
        revocationCheckUseAia = builder.getUseAia()
        revocationCheckType = builder.getType()
        revocationCheckNonceEnforced = builder.getNonceEnforced()
        revocationStatusTtl = builder.getStatusTtl()
        trustStorePreference = builder.getTrustStorePreference()
        revocationStrictness = builder.getStrictness()
        revocationCheckResponseVerificationSetting = builder.getResponseVerificationSetting()
    }

    /**
     * Compares all settings; the URL is compared ignoring case.
     * @param other The other object.
     * @return True if equal false otherwise.
     */
    override fun equals(other: Any?): Boolean {
        if (other is RevocationCheckConfig) {
            if (other.revocationCheckUsingOCSPEnabled == this.revocationCheckUsingOCSPEnabled &&
                    other.revocationCheckType == this.revocationCheckType &&
                    other.revocationCheckUseAia == this.revocationCheckUseAia &&
                    other.revocationCheckNonceEnforced == this.revocationCheckNonceEnforced &&
                    other.revocationCheckUrl.equals(this.revocationCheckUrl, true) &&
                    other.revocationStatusTtl == this.revocationStatusTtl &&
                    other.trustStorePreference == this.trustStorePreference &&
                    other.revocationStrictness == this.revocationStrictness &&
                    other.revocationCheckResponseVerificationSetting == this.revocationCheckResponseVerificationSetting) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return ObjectUtils.hashAll(revocationCheckUsingOCSPEnabled, revocationStrictness,
            revocationCheckUrl, revocationCheckUseAia, revocationCheckType,
            revocationCheckNonceEnforced, revocationStatusTtl, trustStorePreference,
            revocationCheckResponseVerificationSetting)
    }

    fun toJSON(): String = gson.toJson(this)

    /**
     * The toString is identical to the JSON.
     */
    override fun toString(): String {
        return toJSON()
    }

    /**
     * The Builder Class for the object
     */
    class RevocationCheckConfigBuilder {

        private var usingOcspEnabled: Int = DEFAULT_REVOCATION_CHECK_ENABLED_SETTING

        private var url: String = DEFAULT_REVOCATION_CHECK_URL_SETTING
        private var useAia: Int = DEFAULT_REVOCATION_CHECK_USE_AIA_SETTING
        // Default to Entire Chain
        private var type: Int = DEFAULT_REVOCATION_CHECK_TYPE_SETTING
        private var statusTtl: Int = DEFAULT_REVOCATION_STATUS_TTL_IN_DAYS
        private var trustStorePreference: Int = DEFAULT_REVOCATION_CHECK_TRUST_STORE_SETTING
        private var strictness: Int = DEFAULT_REVOCATION_CHECK_STRICTNESS_SETTING

        private var nonceEnforced: Int = DEFAULT_REVOCATION_CHECK_NONCE_SETTING
        private var responseVerificationSetting: Int = DEFAULT_REVOCATION_CHECK_RESPONSE_VERIFICATION_SETTING

        fun getUsingOcspEnabled() = usingOcspEnabled
        fun getNonceEnforced() = nonceEnforced
        fun getUrl() = url
        fun getResponseVerificationSetting() = responseVerificationSetting
        fun getType() = type
        fun getUseAia() = useAia
        fun getStatusTtl() = statusTtl
        fun getStrictness() = strictness
        fun getTrustStorePreference() = trustStorePreference

        fun setUsingOcspEnabled(usingOcspEnabled: Int): RevocationCheckConfigBuilder = apply {
            this.usingOcspEnabled = usingOcspEnabled
        }

        fun setNonceEnforced(nonceEnforced: Int): RevocationCheckConfigBuilder = apply {
            this.nonceEnforced = nonceEnforced
        }

        fun setUrl(url: String): RevocationCheckConfigBuilder = apply {
            this.url = url
        }

        fun setType(type: Int): RevocationCheckConfigBuilder = apply {
            this.type = type
        }

        fun setUseAia(useAia: Int): RevocationCheckConfigBuilder = apply {
            this.useAia = useAia
        }

        fun setResponseVerificationSetting(responseVerificationSetting: Int): RevocationCheckConfigBuilder = apply {
            this.responseVerificationSetting = responseVerificationSetting
        }

        fun setStatusTtl(statusTtl: Int): RevocationCheckConfigBuilder = apply {
            this.statusTtl = statusTtl
        }

        fun setStrictness(strictness: Int): RevocationCheckConfigBuilder = apply {
            this.strictness = strictness
        }

        fun setTrustStorePreference(trustStorePreference: Int): RevocationCheckConfigBuilder = apply {
            this.trustStorePreference = trustStorePreference
        }

        fun build(): RevocationCheckConfig {
            return RevocationCheckConfig(this)
        }
    }
}
