package com.lanrilor.sdk.configuration;

/**
 * Implemented by the Application: hands the SDK its settings processor, its feature flags and the
 * configuration types and locale the settings are fetched for.
 */
public interface ProcessorProvider extends FlagsProvider {

    SettingsProcessor getProcessor();

    String getAppConfigType();

    String getLocaleId();

    String getSdkConfigType();
}
