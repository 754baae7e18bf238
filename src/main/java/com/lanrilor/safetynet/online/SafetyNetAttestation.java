/*
 * Runs one online attestation round: startAttestation checks the network and Google Play services,
 * asks a server for a nonce, passes that nonce to the SafetyNet client, and reports the returned
 * JWS result or an error code back to the server, whose reply becomes an AttestationCallback call.
 * The nonce and ctsProfileMatch fields are reset at the start of each round and set by
 * generateNonce. When the nonce reply sets ctsProfileMatch, attestWithNonce hands the nonce to the
 * subclass's verifyCachedNonce instead of calling SafetyNet. SafetyNet listener results are posted
 * to the TaskRunner queue before sendVerifyResult runs.
 */
package com.lanrilor.safetynet.online;

import android.content.Context;
import android.text.TextUtils;

import com.lanrilor.core.LanriLorDevice;
import com.lanrilor.util.NetworkUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import app.util.Logger2;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

import loader.CharCursor;
import loader.EntropySource;
import app.loader.KeyCache;
import loader.KeySource;
import app.loader.KeyState;
import loader.LiteralDecoder;
import loader.LiteralUnmasker;
import loader.MaskSource;
import app.loader.SecureSeed;
import loader.SeedSource;
import loader.StringDecoder;
import app.loader.StringTables;
import loader.StringUnmasker;
import loader.SymbolDecoder;
import loader.TextDecoder;
import loader.TextUnmasker;
import app.loader.Transform;

import task.queue.TaskRunner;

/**
 * Performs SafetyNet Attestation and reports the server verified result
 */
public abstract class SafetyNetAttestation
{
    /**
     * Codes seen in this class: onFailure(1) when there is no network, onFailure(-1) when the
     * server answers OK but does not flag the device, and onFailure(9) when the verify request
     * fails; onOutcome carries the server's compromised status code.
     */
    public interface AttestationCallback
    {
        /**
         * Returns the result of safety net attestation
         *
         * @param deviceCompromisedStatusCode
         *         status code returned by the verification server
         */
        void onOutcome(int deviceCompromisedStatusCode);

        /**
         * Invoked when safety net attestation fails.
         *
         * @param errorCode
         *         errorCode indicating the cause of failure
         */
        void onFailure(int errorCode);
    }

    /**
     * Used for the device UID, the network and Play services checks, the SafetyNet client, and as
     * the target of both reflective calls.
     */
    protected Context context;

    protected AttestationCallback callback;

    private String packageName;

    /**
     * Sent unchanged with both the nonce request and the verify request.
     */
    private byte[] certificateHash;

    /**
     * Cleared at the start of each round and filled from generateNonce; protected so subclasses
     * handling verifyCachedNonce can read it.
     */
    protected byte[] nonce;

    /**
     * Becomes true only when the nonce request succeeds and the reply's isPlayIntegritySupported
     * is true; it decides the branch in attestWithNonce.
     */
    protected boolean ctsProfileMatch;

    /**
     * Stores the arguments as given, with no null checks; the callback is used on every reporting
     * path.
     */
    public SafetyNetAttestation(Context context, String packageName, byte[] certificateHash, AttestationCallback callback)
    {
        this.context = context;
        this.packageName = packageName;
        this.certificateHash = certificateHash;
        this.callback = callback;
    }

    /**
     * Requests a nonce from the server
     *
     * @return nonce received, or null on failure
     */
    private byte[] generateNonce()
    {
        // The outer catch takes every Throwable, including checked reflection errors, and rethrows
        // it unchanged through rethrow. Only the two exceptions caught below become a code 7
        // report.
        try
        {
            final String TAG = StringDecoder.decode("", (short) (KeySource.key() ^ 0xffffa018), (short) (KeySource.key() ^ 0xfffffda6));
            byte[] nonce = null;

            // Reset before the request so that a failed or throwing request never leaves the flag
            // from an earlier round.
            this.ctsProfileMatch = false;
            try
            {
                String deviceUid = LanriLorDevice.getAwDeviceUid(context);

                Class clz = Class.forName(LiteralDecoder.decode("", (short) (SeedSource.key() ^ 0xffffe6fb)));
                Class[] parameterTypes = new Class[0];
                Object[] params = new Object[0];

                // decodes the name of the method invoked on the context
                short methodKey = (short) (KeySource.key() ^ 0xffffc5c0);
                int[] methodChars = new int[14];
                CharCursor methodCursor = new CharCursor("");
                int methodLength = 0;
                while (methodCursor.hasNext())
                {
                    int codePoint = methodCursor.next();
                    Transform transform = Transform.of(codePoint);
                    // Each value is shifted back by the key XORed with its index; with key 5 at
                    // index 3 the shift is 5^3 = 6. More than 14 characters would overflow
                    // methodChars and propagate through the outer catch.
                    methodChars[methodLength] = transform.fromValue(transform.toValue(codePoint) - (methodKey ^ methodLength));
                    methodLength++;
                }
                // getMethod finds only public methods, including inherited ones, taking no
                // arguments.
                Method iMethod = clz.getMethod(new String(methodChars, 0, methodLength), parameterTypes);
                String enumCtsProfileMatch;
                try
                {
                    iMethod.setAccessible(true);
                    enumCtsProfileMatch = (String) iMethod.invoke(context, params);
                }
                catch (InvocationTargetException e)
                {
                    // Unwraps the reflection wrapper so the method's own exception reaches the
                    // outer catch and is rethrown as is.
                    throw e.getCause();
                }

                GenerateNonceMessage generateNonceMessage = new GenerateNonceMessage(deviceUid, enumCtsProfileMatch, packageName, certificateHash);
                generateNonceMessage.send();

                // Both HTTP 200 and a non-empty nonce are required; a 200 reply with an empty
                // nonce takes the failure branch and reports code 7.
                if (generateNonceMessage.getResponseStatusCode() == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(generateNonceMessage.getNonce()))
                {
                    String nonceString = generateNonceMessage.getNonce();
                    // The charset name is decoded at run time; an unknown name raises
                    // UnsupportedEncodingException, which is handled below with code 7.
                    nonce = nonceString.getBytes(SymbolDecoder.decode("", (short) (KeyCache.key() ^ 0x1454), (short) (KeyCache.key() ^ 0xf75)));
                    this.ctsProfileMatch = generateNonceMessage.isPlayIntegritySupported();
                }
                else
                {
                    short messageKey = (short) (KeyState.key() ^ 0xffffb070);
                    int[] messageChars = new int[33];
                    CharCursor messageCursor = new CharCursor("");
                    int messageLength = 0;
                    while (messageCursor.hasNext())
                    {
                        int codePoint = messageCursor.next();
                        Transform transform = Transform.of(codePoint);
                        // Here the shift is the key plus the index; with key 5 at index 3 it
                        // subtracts 8.
                        messageChars[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageKey + messageLength));
                        messageLength++;
                    }
                    // The server's own error message is appended after the decoded prefix.
                    Logger2.error(TAG, new String(messageChars, 0, messageLength) + generateNonceMessage.getErrorMessage());
                    // sending the verify response with status code as generate nonce failed
                    sendVerifyResult(null, null, 7);
                }
            }
            catch (MalformedURLException | UnsupportedEncodingException e)
            {
                // Logs with the exception, then reports code 7 as the server-failure branch does,
                // and the method returns null.
                Logger2.logException(TAG, TextDecoder.decode("", (short) (SeedSource.key() ^ 0xffffb65b), (short) (SeedSource.key() ^ 0xffffc0db)), e);
                // sending the verify response with status code as exception encountered
                sendVerifyResult(null, null, 7);
            }

            // Null on every failure path, where code 7 has already been reported, so
            // startAttestation only needs to skip attestation.
            return nonce;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }


    /**
     * Sends a request to initiate SafetyNet Attestation
     *
     * @param nonce
     *         Previously generated nonce
     * @param apiKey
     */
    public void attestWithNonce(final byte[] nonce, final String apiKey)
    {
        // When the server set ctsProfileMatch, the subclass verifies the nonce and its boolean
        // result is ignored here.
        if (ctsProfileMatch)
        {
            verifyCachedNonce(nonce);
            return;
        }
        Logger2.info("SafetyNtAttestation", "Begin SafetyNet Attestation");
        // Task delivers either success or failure, so exactly one of the two listener fields runs
        // for each attest request.
        SafetyNet.getClient(context).attest(nonce, apiKey).addOnSuccessListener(mSuccessListener).addOnFailureListener(mFailureListener);
    }

    /**
     * Subclass hook for the ctsProfileMatch path; no caller in this class uses the return value.
     */
    public abstract boolean verifyCachedNonce(final byte[] nonce);

    /**
     * Processes the generated nonce and initiates attestation
     *
     * @param apiKey
     */
    public void startAttestation(String apiKey)
    {
        final String TAG = "SafetyNtAttestation";

        //Clearing the previous nonce
        nonce = null;

        //Resetting the cts profile match flag
        this.ctsProfileMatch = false;

        // The network check comes first, so an offline device gets onFailure(1) directly without
        // any server report.
        if (!NetworkUtils.isNetworkConnected(context))
        {
            Logger2.error(TAG, "Error while performing SafetyNet Attestation due to network connectivity");
            callback.onFailure(1);
        }
        else
        {
            int errorResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (errorResult != ConnectionResult.SUCCESS)
            {
                Logger2.error(TAG, "Error with Google Play Service version");
                // The Play services error is still reported to the server, mapped to codes 2 to 6,
                // or 0 for other values.
                sendVerifyResult(null, null, mapPlayServicesErrorToSafetyNetOfflineAttestationErrorCodes(errorResult));
            }
            else
            {
                //Generating nonce
                Logger2.info(TAG, "Generating nonce");
                // On failure generateNonce has already sent code 7 to the server, so a null nonce
                // just ends the round.
                nonce = generateNonce();
                if (nonce != null)
                {
                    attestWithNonce(nonce, apiKey);
                }
            }
        }
    }

    /**
     * Sends either a JWS result with code -1 or a null JWS with an error code (0, 2 to 8), then
     * maps the reply: HTTP 200 and compromised calls onOutcome, HTTP 200 and not compromised calls
     * onFailure(-1), any other status or a MalformedURLException calls onFailure(9).
     */
    protected void sendVerifyResult(String jwsResult, String safetyApiErrMsg, int errorCode)
    {
        try
        {
            short tagKey = (short) (EntropySource.key() ^ 0xffffaa15);
            short tagStep = (short) (EntropySource.key() ^ 0xffffbe1e);
            int[] tagChars = new int[19];
            CharCursor tagCursor = new CharCursor("");
            int tagLength = 0;
            while (tagCursor.hasNext())
            {
                int codePoint = tagCursor.next();
                Transform transform = Transform.of(codePoint);
                int value = transform.toValue(codePoint);
                short[] table = StringTables.table;
                // Because + binds tighter than ^, each table entry is XORed with 2*tagKey +
                // index*tagStep before the value is added; with key 1, step 2 and index 3 the
                // entry is XORed with 8. The table index wraps with the modulo.
                tagChars[tagLength] = transform.fromValue((table[tagLength % table.length] ^ tagKey + tagKey + tagLength * tagStep) + value);
                tagLength++;
            }
            final String TAG = new String(tagChars, 0, tagLength);
            String startMessage = StringUnmasker.unmask("", (short) (SecureSeed.key() ^ 0xffffeeb6));
            try
            {
                Logger2.info(TAG, startMessage);
                String deviceUid = LanriLorDevice.getAwDeviceUid(context);
                Class clz = Class.forName(TextUnmasker.unmask("", (short) (MaskSource.key() ^ 0x1576), (short) (MaskSource.key() ^ 0x7cfd)));
                Class[] parameterTypes = new Class[0];
                Object[] params = new Object[0];
                Method iMethod = clz.getMethod(StringUnmasker.reveal("", (short) (SecureSeed.key() ^ 0xffffee3f)), parameterTypes);
                String jwsSignature;
                try
                {
                    iMethod.setAccessible(true);
                    // The string returned by the reflective call is sent to the server as
                    // jwsSignature.
                    jwsSignature = (String) iMethod.invoke(context, params);
                }
                catch (InvocationTargetException e)
                {
                    throw e.getCause();
                }

                // The message carries both the JWS and the error code; callers never pass a
                // non-null safetyApiErrMsg.
                VerifyResponseMessage verifyResponseMessage = new VerifyResponseMessage(deviceUid, jwsSignature, jwsResult, safetyApiErrMsg, errorCode, packageName, certificateHash);
                verifyResponseMessage.send();

                if (verifyResponseMessage.getResponseStatusCode() == HttpURLConnection.HTTP_OK)
                {

                    //Checks if device JWS signature is valid and returns a boolean result
                    if (verifyResponseMessage.isDeviceCompromised())
                    {
                        //Retrieves the device compromised status code
                        int deviceCompromisedStatusCode = verifyResponseMessage.getCompromisedStatusCode();
                        Logger2.error(TAG, LiteralUnmasker.unmask("", (short) (KeyState.key() ^ 0xffff8c19)) + deviceCompromisedStatusCode);
                        callback.onOutcome(deviceCompromisedStatusCode);
                    }
                    else
                    {
                        short messageKey = (short) (KeyCache.key() ^ 0x1427);
                        short messageOffset = (short) (KeyCache.key() ^ 0x526f);
                        int[] messageChars = new int[42];
                        CharCursor messageCursor = new CharCursor("");
                        int messageLength = 0;
                        while (messageCursor.hasNext())
                        {
                            int codePoint = messageCursor.next();
                            Transform transform = Transform.of(codePoint);
                            // Each value gets the key plus the index added and the offset
                            // subtracted; with key 10, offset 4 and index 2 the value rises by 8.
                            messageChars[messageLength] = transform.fromValue(messageKey + messageLength + transform.toValue(codePoint) - messageOffset);
                            messageLength++;
                        }
                        Logger2.info(TAG, new String(messageChars, 0, messageLength));
                        // reporting failure as JWS signature not valid
                        callback.onFailure(-1);
                    }
                }
                else
                {
                    // Any status other than 200 ends here with the server's error message logged.
                    Logger2.warn(TAG, TextUnmasker.reveal("", (short) (KeyState.key() ^ 0xffffcf76)) + verifyResponseMessage.getErrorMessage());
                    // reporting failure as verify failed
                    callback.onFailure(9);
                }
            }
            catch (MalformedURLException e)
            {
                short messageKey = (short) (MaskSource.key() ^ 0x184c);
                short messageOffset = (short) (MaskSource.key() ^ 0x71d8);
                int[] messageChars = new int[48];
                CharCursor messageCursor = new CharCursor("");
                int messageLength = 0;
                while (messageCursor.hasNext())
                {
                    int codePoint = messageCursor.next();
                    Transform transform = Transform.of(codePoint);
                    // The key plus the index and then the offset are subtracted; with key 10,
                    // offset 4 and index 2 the value drops by 16.
                    messageChars[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageKey + messageLength) - messageOffset);
                    messageLength++;
                }
                Logger2.logException(TAG, new String(messageChars, 0, messageLength), e);
                // reporting failure as verify failed
                callback.onFailure(9);
            }
        }
        catch (Throwable t)
        {
            // Every other Throwable, including a cause unwrapped above, propagates unchanged, and
            // no callback runs on that path.
            throw rethrow(t);
        }
    }

    /**
     * Turns a Play services availability result into the error code sent to the server; only five
     * known results get their own code.
     */
    private int mapPlayServicesErrorToSafetyNetOfflineAttestationErrorCodes(int errorResult)
    {
        switch (errorResult)
        {
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return 6;
            case ConnectionResult.SERVICE_UPDATING:
                return 5;
            case ConnectionResult.SERVICE_MISSING:
                return 2;
            case ConnectionResult.SERVICE_DISABLED:
                return 3;
            case ConnectionResult.SERVICE_INVALID:
                return 4;
            default:
                // Any other non-success result is logged and reported as 0.
                Logger2.error("SafetyNtAttestation", "Unknown error code " + errorResult);
                return 0;
        }
    }

    /**
     * Field initializers run before the constructor body, so the listener exists before any attest
     * call can use it.
     */
    private OnSuccessListener<SafetyNetApi.AttestationResponse> mSuccessListener = attestationResponse ->
            onAttestationResponse(attestationResponse);

    private void onAttestationResponse(SafetyNetApi.AttestationResponse attestationResponse)
    {
        final String TAG = "SafetyNtAttestation";
        String result = attestationResponse.getJwsResult();
        Logger2.debug(TAG, "attestationResponse success! result=" + result);
        // Hands the server report to the TaskRunner queue instead of running it on the thread that
        // delivers Task results, which is the main thread for listeners added without an executor.
        TaskRunner.getInstance().post("SafetyNetOnlineAttestation", () -> onJwsResult(result));
    }

    private void onJwsResult(String result)
    {
        // A null JWS is reported with code 8, the same code used for a Google API exception; a
        // present JWS goes with -1.
        sendVerifyResult(result, null, (result != null) ? -1 : 8);
    }

    private void reportErrorCode(int errorCode)
    {
        sendVerifyResult(null, null, errorCode);
    }

    private OnFailureListener mFailureListener = exception ->
            onAttestationFailure(exception);

    private void onAttestationFailure(Exception exception)
    {
        final String TAG = "SafetyNtAttestation";
        Logger2.debug(TAG, "mFailureListener failed " + exception);
        final int errorCode;

        // ApiException maps to 8 and anything else to 0; errorCode is final so the lambda below
        // can capture it.
        if (exception instanceof ApiException)
        {
            ApiException apiExcp = (ApiException) exception;
            Logger2.error(TAG, "Google API Exception: " + CommonStatusCodes.getStatusCodeString(apiExcp.getStatusCode()));
            errorCode = 8;
        }
        else
        {
            Logger2.error(TAG, "ERROR! " + exception.getMessage());
            errorCode = 0;
        }
        TaskRunner.getInstance().post("SafetyNetOnlineAttestation", () -> reportErrorCode(errorCode));
    }

    // Rethrows a throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so any Throwable, checked or not, is thrown as
        // is. The RuntimeException return type lets callers write throw rethrow(t) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
