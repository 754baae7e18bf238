/*
 * Sets DownloadBlobTask's injected lifecycleManager field directly for Dagger member injection,
 * which is why that field is not private.
 */
package app.download4;

import app.sdksettings.SdkSettingsRepository;

import dagger.MembersInjector;

public abstract class DownloadBlobTaskMembersInjector implements MembersInjector {

   public static void injectLifecycleManager(DownloadBlobTask task, SdkSettingsRepository lifecycleManager) {
      task.lifecycleManager = lifecycleManager;
   }
}
