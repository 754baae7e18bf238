package com.lanrilor.browser;

/**
 * Custom error class to be used with {@link LanriLorBrowserApp}
 */
public class LanrilorBrowserAppError extends RuntimeException {
    /**
     * Unchecked, so getEncryptedKeyStore can throw it without declaring it.
     */
    public LanrilorBrowserAppError(String message) {
        super(message);
    }
}
