/*
 * Dagger member-injection helper that writes the given SdkSettingsRepository straight into
 * DownloadHandler's public sdkSettings field.
 */
package app.download;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class DownloadHandlerInjector implements MembersInjector<DownloadHandler> {
  public static void injectSdkSettings(DownloadHandler instance,
      SdkSettingsRepository sdkSettings) {
    instance.sdkSettings = sdkSettings;
  }
}
