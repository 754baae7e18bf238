package com.lanrilor.storage.databases;

/**
 * Thrown when the SDK's secure preferences cannot be read or written.
 */
public class PreferenceException extends RuntimeException {

    public PreferenceException(String message) {
        super(message);
    }
}
