/*
 * Holds an alias and a password and sends them, together with a Binder receiver stub, to the SDK
 * service obtained from SDKManager. requestCertificate logs first and then returns the service's
 * int result. Any RemoteException or LanriLorSDKException raised while obtaining or calling the
 * service propagates to the caller.
 */
package com.lanrilor.sdk;

import android.os.RemoteException;
import android.util.Log;

import com.lanrilor.bizlib.model.CertificateDefinition;

import java.util.List;

public class CertificateRequest {
    private String certAlias;
    private String certPassword;
    /**
     * One receiver stub is created per request object and is passed to the service as the Binder
     * for the reply.
     */
    private final ICertificateReceiver.CertificateReceiverStub certReceiver =
            new ICertificateReceiver.CertificateReceiverStub(){
        @Override
        public void onCertificatesReceived(List<CertificateDefinition> list){
            throw null;
        }
    };
    public CertificateRequest(String certAlias, String certPassword, CertificateCallback callback) {
        this.certAlias = certAlias;
        this.certPassword = certPassword;
    }

    public int requestCertificate() throws RemoteException, LanriLorSDKException {
        LanriLorSDKService sdkService = SDKManager.getLanriLorSDKServiceInstance();
            Log.i("LanriLorSDK", "CertAuth: Request Cert from Service");
            return sdkService.requestCertificate(CertificateRequest.this.certAlias,
                    CertificateRequest.this.certPassword, certReceiver);

    }

}
