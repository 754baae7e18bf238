package auth.core;

import android.content.ComponentName;

import app.identity.Channel;
import app.secure.Token;
import com.lanrilor.login.ui.jsonmodel.AuthMetaData;
import config.ServerConfig;
import task.queue.Result2;

import java.util.concurrent.TimeUnit;

/**
 * Logic for dealing with session tokens.
 */
public interface TokenManager extends Channel {

    /**
     * Return result object corresponding to success/failure.
     *
     * @return token result
     */
    Result2 getTokenResult();

    /**
     * Request session token.
     *
     * @param serverConfig specification of server to log in to
     * @param importData additional data to import
     * @param metaData additional data provided with login request
     * @return result (success) or error code (failure)
     */
    Result2 requestToken(ServerConfig serverConfig, byte[] importData, AuthMetaData metaData);

    /**
     * Request session token, retrying the request.
     *
     * @param withProxy whether to use a proxy
     * @param maxRetries maximum number of attempts to make to connect
     * @param unit timeout unit
     * @param retryIntervalInMillis time to interval to be waited between subsequent retries
     * @return result info containing either available token (success) or error code (failure)
     */
    Result2 requestTokenWithRetry(boolean withProxy, int maxRetries, TimeUnit unit, int retryIntervalInMillis);

    /**
     * Clear the in memory copy of the session token.
     */
    void clearToken();

    /**
     * Set the callback instance to be notified of unlock events.
     *
     * @param settings callback instance
     */
    void setSettings(UnlockCallback settings);

    /**
     * Set the unlock callback instance to handle notifications
     * @param unlockCallback unlock callback instance
     */
    void setUnlockCallback(UnlockCallback unlockCallback);

    /**
     * Determine whether a session token is currently available.
     *
     * @return true if a token is available, false otherwise
     */
    boolean isTokenAvailable() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    /**
     * Poll for the session token.
     *
     * @return session token, if available
     */
    Token pollToken(int port, TimeUnit timeout, int unit);

    /**
     * Poll for the token status.
     *
     * @return token status
     */
    Token pollTokenStatus(int port, TimeUnit timeout, int unit);

    /**
     * Send a response message.
     *
     * @param message message to send
     * @param token in memory token, if available
     */
    void sendResponse(byte[] message, Token token);

    /**
     * Takes the same importData and AuthMetaData parameter types as requestToken, plus a second
     * byte array, bytes. Unlike the other methods here, it returns nothing, so success or failure
     * is not reported through a Result2 or an error code.
     */
    void storeToken(byte[] importData, byte[] bytes, AuthMetaData metaData);

    /**
     * Actions to be prompted upon unlock callback
     */
    interface UnlockCallback {
        /**
         * Called when unlock starts
         */
        void onUnlockStarted(boolean isSharedService);

        /**
         * Unlock completed successfully with data
         */
        void onUnlockSucceeded(boolean isSharedService, byte[] bytes);

        /**
         * Called when the service is connected
         */
        void onServiceConnected(ComponentName className, TokenManager tokenManager, Token token);

        /**
         * Unlock could not finish successfully
         */
        void onUnlockFailed(boolean isSharedService, byte[] bytes);


    }
}
