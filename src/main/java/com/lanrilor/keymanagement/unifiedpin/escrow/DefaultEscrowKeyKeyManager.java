package com.lanrilor.keymanagement.unifiedpin.escrow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.util.Logger2;

import java.net.HttpURLConnection;

public class DefaultEscrowKeyKeyManager implements EscrowKeyManager {

    private String escrowedKey = null;
    private final SharedPreferences preferences;

    private String getEscrowedKey() {
        return escrowedKey;
    }

    public DefaultEscrowKeyKeyManager(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
    }

    /**
     * Sends key escrow request to server.
     *
     * @param context
     * @param request set of parameters to build http message
     * @return the outcome of the escrow; NO_ESCROW when no key is stored.
     */
    @Override
    public Result sendEscrowKey(final Context context, final com.lanrilor.keymanagement.unifiedpin.model.EscrowRequest request) {
        final Result result;
        final String escrowedKey = getEscrowedKey();
        if (TextUtils.isEmpty(escrowedKey)) {
            result = Result.NO_ESCROW;
        } else {
            Logger2.debug("PBE: Channel: Token", "sendEscrowKey doing escrow");
            final PostEscrowKeyMessage message = new PostEscrowKeyMessage(context, request.getUserAgent(), request.getHmacHeader(), escrowedKey, request.getHost(), request.getGroupId(), request.getDeviceUid());
            message.send();

            switch (message.getResponseStatusCode()) {
                case HttpURLConnection.HTTP_OK:
                    result = Result.SUCCESS;
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("passcode_escrowed", true);
                    editor.commit();
                    break;
                case HttpURLConnection.HTTP_FORBIDDEN:
                    result = Result.INCORRECT_HMAC;
                    break;
                default:
                    result = Result.FAILURE;
            }

            Logger2.debug("PBE: Channel: Token", "sendEscrowKey return response " + result);
        }

        return result;
    }

    /**
     * Stores escrow key to be escrowed to the server
     *
     * @param str
     */
    @Override
    public void setEscrowKey(String str) {
        final SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("passcode_escrowed", false);
        editor.commit();

        escrowedKey = str;
    }

    /**
     * Returns whether a escrow key has been successfully escrowed to the server
     *
     * @return true if the escrow key has successfully been escrowed to the server.  False otherwise.
     */
    @Override
    public boolean isKeyEscrowed() {
        final SharedPreferences preferences = this.preferences;

        return preferences.getBoolean("passcode_escrowed", false);
    }

    /**
     * Fetches escrowed key from server
     *
     * @param context
     * @param request set of parameters to build http message
     * @return the key returned from the escrow request, or null if it could not be fetched.
     */
    @Override
    public String fetchEscrowKey(final Context context, final com.lanrilor.keymanagement.unifiedpin.model.EscrowRequest request) {
        String escrowedKey = null;
        try {
            final FetchEscrowedKeyMessage message = new FetchEscrowedKeyMessage(context, request.getUserAgent(), request.getHmacHeader(), request.getHost(), request.getGroupId(), request.getDeviceUid());
            message.send();
            escrowedKey = message.getEscrowedKey();
        } catch (Exception e) {
            Logger2.error("PBE: Channel: Token", "Unable to fetch the escrowed key");
        }

        Logger2.debug("PBE: Channel: Token", "fetchEscrowKey fetch escrow got key " + (!TextUtils.isEmpty(escrowedKey)));
        return escrowedKey;
    }

    @Override
    @SuppressLint({"CommitPrefEdits"})
    public void resetEscrowedFlag() {
        preferences.edit().putBoolean("passcode_escrowed", false).commit();
    }

    public enum Result {
        NO_ESCROW, SUCCESS, INCORRECT_HMAC, FAILURE
    }

}
