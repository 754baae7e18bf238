package app.certs;

public interface RenewalListener {

    /**
     * Notification when a certificate renewal attempt is complete.
     */
    void onCertificateRenewed(String alias, int cause, long lastRenewalMillis);

}
