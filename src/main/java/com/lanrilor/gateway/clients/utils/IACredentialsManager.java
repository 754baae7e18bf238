package com.lanrilor.gateway.clients.utils;

import android.content.Context;

public interface IACredentialsManager {

    /**
     * A prompt timeout of sixty seconds, for callers that do not choose their own.
     */
    int DEFAULT_CREDS_UPDATE_TIMEOUT_SECS = 60;

    /**
     * Prompts the user to enter IA credentials and updates username and password
     * @return UpdateCredentialsResult with success true if the credentials were updated
     * successfully.
     */
    UpdateCredentialsResult promptAndUpdateCredentials(Context context, String txid);

    /**
     * prompts the user to enter IA credentials and updates username/password,
     * using the timeout provided.
     * @return UpdateCredentialsResult with success true if the credentials were updated
     * successfully.
     */
    UpdateCredentialsResult promptAndUpdateCredentials(Context context, String txid, int
            timeOutSeconds);

    /**
     * Updates the IA credentials using the username password passed in.
     *
     * @return UpdateCredentialsResult with the status of the operation
     */
    UpdateCredentialsResult updateCredentials(String username, char[] password);

}
