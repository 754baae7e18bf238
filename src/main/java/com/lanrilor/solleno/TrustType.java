package com.lanrilor.solleno;

/**
 * Where a message takes the trust for its server's certificate from; BaseMessage maps each to its
 * TrustSpecs (DEFAULT: the system's, TRUST_WITH_AW_ROOT: the bundled root, AUTO_DISCOVERY: the
 * pinned key store, PINNED_HOST_KEYS: the leaf pins).
 */
public enum TrustType {
    DEFAULT,
    TRUST_WITH_AW_ROOT,
    AUTO_DISCOVERY,
    PINNED_HOST_KEYS
}
