/*
 * Contract for owning the current token: querying it, setting, clearing and refreshing it, and
 * waiting for it. TokenListener is the callback type that ListenerDispatcher calls with each
 * changed token.
 */
package app.secure;

import java.util.concurrent.TimeUnit;

public interface TokenManager
{
    void addListener(final TokenListener listener);
    
    void clearLocal();
    
    void clearToken();
    
    Token getCurrentToken();
    
    Token getToken();
    
    boolean hasToken();
    
    boolean isExpired();
    
    boolean isKeystoreCodecRequired();
    
    boolean isLoggedIn();
    
    boolean isValidToken(final Token token);
    
    void refreshToken();
    
    void setToken(final Token token);
    
    /**
     * Declares InterruptedException, so an interrupt can end the blocking wait before the timeout.
     */
    Token waitForToken(final int timeout, final TimeUnit unit) throws InterruptedException;
    
    public interface TokenListener
    {
        void onTokenChanged(final TokenManager manager, final Token token);
    }
}
