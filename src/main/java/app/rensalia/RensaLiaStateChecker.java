/*
 * Asks a remote endpoint whether it offers a certificate bundle and, if so, stores the chain
 * through RensaLiaVerifier. call returns 1 when a certificate arrived and was saved, and 0 when
 * the reply carried none. It returns -1 when nothing was received or the request URL was
 * malformed. The request is signed with an HMAC header built from the SDK auth token and the
 * package name and device id in secure preferences.
 */
package app.rensalia;

import android.content.SharedPreferences;

import com.lanrilor.bizlib.rensalia.RensaLiaCheckMessage;
import com.lanrilor.net.HMACHeader;
import com.lanrilor.sdk.context.awsdkcontext.SDKDataModel;
import com.lanrilor.sdk.context.SDKContextHolder;

import app.di2.KoinSetup;
import app.util.Logger2;

import org.koin.java.KoinJavaComponent;

import java.net.MalformedURLException;
import java.util.concurrent.Callable;

public class RensaLiaStateChecker implements Callable {
    private RensaLiaResponse certificateBundle;
    private final SDKDataModel sdkDataModel;

    public RensaLiaStateChecker() {
        this.sdkDataModel = KoinJavaComponent.get(SDKDataModel.class);
    }

    private HMACHeader buildHmacHeader(){
        SharedPreferences sharedPreference = SDKContextHolder.getInstance().getSecurePreferences();
        // Missing entries fall back to empty strings rather than null.
        String app_pkg = sharedPreference.getString("package_name", "");
        String deviceUid = sharedPreference.getString("device_uid", "");
        return new HMACHeader(sdkDataModel.getAuthToken(), app_pkg, deviceUid);
    }

    @Override
    public Object call() {
        RensaLiaCheckMessage rensaLiaCheckMessage = KoinJavaComponent.get(RensaLiaCheckMessage.class);
        try {
            rensaLiaCheckMessage.setHMACHeader(buildHmacHeader());
            rensaLiaCheckMessage.send();

            if (rensaLiaCheckMessage.isReceived()) {
                // Kept in a field as well as used here, so each call overwrites the last bundle.
                certificateBundle = rensaLiaCheckMessage.getCertificateBundle();
                if (certificateBundle.getContainsCertificate()) {
                    Logger2.info("PolicySignStateChkr", "RensaLia supported.");
                    RensaLiaVerifier store = (RensaLiaVerifier) KoinSetup.resolve(RensaLiaVerifier.class);
                    // The chain, its content type and its string encoding are stored together
                    // before 1 is returned.
                    store.saveCertificateChain(certificateBundle.getX509Chain(),
                            certificateBundle.getX509ContentType(),
                            certificateBundle.getCertificateStringEncoding());

                    return 1;
                } else {
                    Logger2.info("PolicySignStateChkr", "RensaLia not supported.");
                    return 0;
                }
            } else {
                Logger2.info("PolicySignStateChkr", "RensaLia endpoint error.");
                return -1;
            }
        } catch (MalformedURLException e) {
            Logger2.error("PolicySignStateChkr: There was an exception in RensaLiaStateChecker ", e);
        }
        return -1;
    }
}
