/*
 * Dagger member injectors that write a settings repository and a view-model factory straight into
 * fields of a BasePdfActivity.
 */
package app.pdf;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.activities.pdf.BasePdfActivity;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class BasePdfActivityMembersInjector implements MembersInjector<BasePdfActivity> {
    /**
     * Writes the sdkSettingsRepository field and nothing else.
     */
    public static void injectPdfPresenter(BasePdfActivity basePdfActivity, SdkSettingsRepository sdkSettingsRepository) {
        basePdfActivity.sdkSettingsRepository = sdkSettingsRepository;
    }

    public static void injectViewModelFactory(BasePdfActivity basePdfActivity, ViewModelProvider.Factory factory) {
        basePdfActivity.viewModelFactory = factory;
    }
}
