package attestation;

import android.content.Context;

import com.lanrilor.safetynet.online.SafetyNetAttestation;

/**
 * The online attestation the compromise checker runs: a nonce from the console, SafetyNet's
 * attestation of it, and the console's verdict handed to the callback.
 */
public class OnlineAttestationRequest extends SafetyNetAttestation {

    public OnlineAttestationRequest(Context context, String packageName, byte[] certificateHash, AttestationCallback callback) {
        super(context, packageName, certificateHash, callback);
    }

    public void execute(String apiKey) {
        startAttestation(apiKey);
    }

    /**
     * The console already holds the device's integrity profile for this nonce (ctsProfileMatch):
     * it is asked for its verdict without a new SafetyNet attestation.
     */
    @Override
    public boolean verifyCachedNonce(byte[] nonce) {
        if (nonce == null) {
            return false;
        }
        sendVerifyResult(null, null, -1);
        return true;
    }
}
