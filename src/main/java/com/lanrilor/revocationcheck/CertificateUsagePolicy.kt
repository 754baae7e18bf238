package com.lanrilor.revocationcheck

open class CertificateUsagePolicy private constructor(
    /** Return true if the certificate is allowed for usage, false otherwise.  */
    open val allowUsage: Boolean,
    /**
     * Returns the bit flags of errors collected by the builder.
     */
    open val error: Int
) {
    override fun toString(): String {
        return "CertificateUsagePolicy(allowUsage: $allowUsage, error: $error)"
    }

    companion object

    class  CertificateUsagePolicyBuilder {
        private var flags: Int = 0

        fun addFlag(i: Int): CertificateUsagePolicyBuilder {
            flags = flags or i
            return this
        }

        fun build(predicate: ((Int) -> Boolean)? = null): CertificateUsagePolicy {
            return CertificateUsagePolicy(if (predicate != null) predicate(flags) else flags == 0, flags)
        }

        fun hasFlag(i: Int) = (i and flags) > 0
    }
}
