package app.pdf;

import androidx.lifecycle.f1;

import com.lanrilor.browser.ui.activities.pdf.BasePdfActivity;

import dagger.MembersInjector;

import app.sdksettings.SdkSettingsRepository;

public abstract class BasePdfActivityMembersInjector implements MembersInjector<BasePdfActivity> {
    public static void injectPdfPresenter(BasePdfActivity basePdfActivity, SdkSettingsRepository sdkSettingsRepository) {
        basePdfActivity.sdkSettingsRepository = sdkSettingsRepository;
    }

    public static void injectViewModelFactory(BasePdfActivity basePdfActivity, f1.c_2 factory) {
        basePdfActivity.viewModelFactory = factory;
    }
}
