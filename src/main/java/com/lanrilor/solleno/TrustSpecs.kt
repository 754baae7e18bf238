package com.lanrilor.solleno

import org.koin.core.component.KoinComponent
import org.koin.java.KoinJavaComponent

/**
 * Base class used to indicate pinning and trust provider creation configuration
 *
 * @property source {@link Source}
 */
 sealed class TrustSpecs constructor(val source: Source, val depth: Depth, val enabled: Boolean) : KoinComponent {
    /**
     * Pinning is derived from local asset
     *
     * @property assetId id of local asset to be loaded
     */
    abstract class AssetIdSpecs constructor(val assetId: String, depth: Depth, enabled: Boolean) : TrustSpecs(Source.LOCAL_ASSET, depth, enabled)

    /**
     * Pinning is derived from pinned keyStore
     *
     * @property assets keyStore to be used
     */
    open class AppSettingsSpecs(val assets: AppSettings, depth: Depth, enabled: Boolean) : TrustSpecs(Source.LOCAL_ASSET, depth, enabled)

    /**
     * Pinning is derived from public key pins.
     */
    open class PinSpecs(depth: Depth, enabled: Boolean) : TrustSpecs(Source.PIN, depth, enabled)

    /**
     * Pinning is used to verify leaf certificate public key
     */
    object LeafPinSpecs : PinSpecs(Depth.LEAF, false)

    /**
     * Pinning is derived from pinned keystore
     */
     object PinnedKeyStoreSpecs : AppSettingsSpecs(KoinJavaComponent.get(PinnedKeyStore::class.java), Depth.LEAF, false)

    /**
     * Trust is derived from the local asset AWTrustServiceRoot.cer
     */
     object AwTrustRootSpecs : AssetIdSpecs("AWTrustServiceRoot.cer", Depth.CHAIN, true)

    /**
     * Trust is derived from system certs
     */
    object SystemTrustSpecs : TrustSpecs(Source.SYSTEM, Depth.CHAIN, false)

    /**
     * Identifies possible trust and pinning sources
     */
    enum class Source {
        /**
         * Use system certs to derive trust and pinning
         */
        SYSTEM,

        /**
         * Manual pinning
         */
        PIN,

        /**
         * Uses local assets
         */
        LOCAL_ASSET
    }

    /**
     * Identifies pinning to be applied relative to certificate depth
     */
    enum class Depth {
        /**
         * Pin applies to leaf certificate
         */
        LEAF,

        /**
         * Pin applies to full chain relative to the actual certificate at the corresponding depth
         */
        CHAIN
    }

}
