package com.lanrilor.sdk.context;

public interface SDKIdentity {

    byte[] getKeyMaterial();

    byte[] getTokenBytes();

    void storeTokenWithExpiry(byte[] token, long expiryDate);

    String getUserId();

    String getGroupId();

    void storeTokenBytes(byte[] token);

    long getExpiry();
}
