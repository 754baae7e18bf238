package com.lanrilor.sdk.context;

/**
 * Gives the organization group the device is enrolled in.
 */
public interface GroupIdProvider {
    String getGroupId();
}
