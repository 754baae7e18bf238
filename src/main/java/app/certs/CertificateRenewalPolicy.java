/*
 * Holds three rotation settings that are fixed when the policy is built: how long before expiry to
 * rotate, a rotation percentage and a minimum validity period. Instances come only from the nested
 * Builder. Builder fields start at defaults, and the private constructor copies them once through
 * the Builder's static accessors, so changing the builder later does not change a built policy.
 * equals and hashCode compare only the rotate-before-expiry time and the percentage, so two
 * policies that differ only in minimum validity are equal.
 */
package app.certs;

/**
 * Policy class to control the frequency of certificate rotation and the duration of certificate validity period.
 */
public class CertificateRenewalPolicy {

    private long rotateBeforeExpiryMillis;

    private int rotatePercentage;

    private long minCertValidityPeriodMillis;

    /**
     * Reads builder state through package-visible static getters and is called only from build.
     */
    private CertificateRenewalPolicy(Builder builder){
        rotateBeforeExpiryMillis = Builder.getRotateBeforeExpiryMillis(builder);
        rotatePercentage = Builder.getRotatePercentage(builder);
        minCertValidityPeriodMillis = Builder.getMinCertValidityPeriodMillis(builder);
    }

    /**
     * Min validity period of the certificate in millis.
     * @return min validity period in millis
     */
    public long getMinCertValidityPeriodMillis(){
        return minCertValidityPeriodMillis;
    }

    /**
     * @return time before expiry at which the certificate is rotated, in millis
     */
    public long getRotateBeforeExpiryMillis(){
        return rotateBeforeExpiryMillis;
    }

    /**
     * The int field is widened to float on return, so 67 becomes 67.0f.
     */
    public float getRotatePercentage(){
        return rotatePercentage;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        CertificateRenewalPolicy that = (CertificateRenewalPolicy) o;

        if (rotateBeforeExpiryMillis != that.rotateBeforeExpiryMillis) {
            return false;
        }
        // minCertValidityPeriodMillis is left out of the comparison, which matches hashCode.
        return rotatePercentage == that.rotatePercentage;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit long into 32 bits by XORing its high half onto its low half, the same
        // scheme Long.hashCode uses.
        int result = (int) (rotateBeforeExpiryMillis ^ (rotateBeforeExpiryMillis >>> 32));
        result = 31 * result + rotatePercentage;
        return result;
    }

    @Override
    public String toString() {
        return "CertificateRenewalPolicy{" +
                "rotateCertBeforeExpMillis=" + rotateBeforeExpiryMillis +
                ", minCertValidityPeriodMillis=" + minCertValidityPeriodMillis +
                ", rotatePercentage=" + rotatePercentage +
                '}';
    }

    public static class Builder {

        /**
         * 90 days. The int product 90*24*3600 is 7,776,000, and the trailing 1000L makes the last
         * multiplication long, giving 7,776,000,000 ms, which is above Integer.MAX_VALUE.
         */
        private long rotateBeforeExpiryMillis = 90 * 24 * 3600 * 1000L;
        private int rotatePercentage = 67;
        /**
         * 180 days, computed the same way: 15,552,000,000 ms.
         */
        private long minCertValidityPeriodMillis = 180 * 24 * 3600 * 1000L;

        /**
         * Setters return the builder so calls can be chained before build, and they make no range
         * checks.
         */
        public Builder setRotateBeforeExpiryMillis(long rotateBeforeExpiryMillis){
            this.rotateBeforeExpiryMillis = rotateBeforeExpiryMillis;
            return this;
        }

        public Builder setRotatePercentage(int rotatePercentage){
            this.rotatePercentage = rotatePercentage;
            return this;
        }

        public Builder setMinCertValidityPeriodMillis(long minCertValidityPeriodMillis){
            this.minCertValidityPeriodMillis = minCertValidityPeriodMillis;
            return this;
        }

        /**
         * Each call makes a new policy from the builder's current values.
         */
        public CertificateRenewalPolicy build() {
            return new CertificateRenewalPolicy(this);
        }

        static long getMinCertValidityPeriodMillis(Builder builder) {
            return builder.minCertValidityPeriodMillis;
        }

        static long getRotateBeforeExpiryMillis(Builder builder) {
            return builder.rotateBeforeExpiryMillis;
        }

        static int getRotatePercentage(Builder builder) {
            return builder.rotatePercentage;
        }
    }
}
