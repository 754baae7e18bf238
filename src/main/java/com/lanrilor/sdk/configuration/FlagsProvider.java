package com.lanrilor.sdk.configuration;

/**
 * Implemented by the Application: hands the SDK the app's feature flags.
 */
public interface FlagsProvider {
    ConfigFlags getFlags();
}
