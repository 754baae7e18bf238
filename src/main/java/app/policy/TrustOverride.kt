package app.policy

/**
 * Override that makes SignatureVerifier trust a package its signature checks reject. Nothing in
 * the program turns it on, so it stays off and trust comes from the signature checks alone.
 */
object TrustOverride {

    fun isEnabled(): Boolean = false
}
