/*
 * Empty interface that types the profile provider SdkProfileHolder exposes.
 */
package com.lanrilor.sdk.configuration;

public interface SdkProfileProvider {
}
