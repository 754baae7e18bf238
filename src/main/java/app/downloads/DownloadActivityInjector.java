/*
 * Holds the field-injection hook Dagger uses to give a DownloadActivity its view-model factory;
 * the activity field is assigned directly, with no checks.
 */
package app.downloads;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.download.DownloadActivity;

import dagger.MembersInjector;

public abstract class DownloadActivityInjector implements MembersInjector<DownloadActivity> {
    public static void injectFactory(DownloadActivity downloadActivity, ViewModelProvider.Factory factory) {
        downloadActivity.viewModelFactory = factory;
    }
}
