package com.lanrilor.exception;

/** A console request could not be made for want of a network connection. */
public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
