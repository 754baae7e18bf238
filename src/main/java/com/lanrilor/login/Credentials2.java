/*
 * Keeps a username and password pair and turns them into protected character and byte forms,
 * passing each through KeyGuard with the fixed parameter 101.
 */
package com.lanrilor.login;

import app.util.ByteConverter;

import keyguard.KeyGuard;

/**
 * Holds a username and password and derives encoded forms of them.
 */

public class Credentials2 {
    private String username;
    private char[] password;

    public Credentials2(String username, char[] password) {
        this.username = username;
        this.password = password;
    }

    public char[] getPassword() {
        // A null password yields a new empty array rather than null.
        return password != null ? password : new char[0];
    }

    public char[] getEncodedPassword() {
        // The username must be non-null here. It is lowercased before the password is appended, so
        // "Bob" and "bob" give the same encoded form.
        StringBuilder builder = new StringBuilder(username.toLowerCase());
        builder.append(password);
        char[] characters = new char[builder.length()];
        builder.getChars(0, builder.length(), characters, 0);
        return KeyGuard.storeChars(characters, 101);
    }

    public byte[] getHashedPassword() {
        // Converts the encoded chars to bytes, then passes them through KeyGuard again with the
        // same parameter.
        return KeyGuard.storeBytes(ByteConverter.toBytes(getEncodedPassword()), 101);
    }

    public String getUsername() {
        return username != null ? username : "";
    }
}
