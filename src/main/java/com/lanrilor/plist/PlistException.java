package com.lanrilor.plist;

/**
 * Thrown when a plist dictionary has no value, or no value of the asked type, under a key.
 */
public class PlistException extends Exception {
    public PlistException(String message) {
        super(message);
    }
}
