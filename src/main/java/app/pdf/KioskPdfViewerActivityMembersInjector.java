/*
 * Dagger member injector that stores a LazyCoroutineConfig directly in the contextProvider field
 * of a KioskPdfViewerActivity.
 */
package app.pdf;

import com.lanrilor.browser.ui.activities.pdf.KioskPdfViewerActivity;

import dagger.MembersInjector;

import app.viewmodel3.LazyCoroutineConfig;

public abstract class KioskPdfViewerActivityMembersInjector implements MembersInjector<com.lanrilor.browser.ui.activities.pdf.KioskPdfViewerActivity> {
    public static void injectKioskState(KioskPdfViewerActivity kioskPdfViewerActivity, LazyCoroutineConfig lazyCoroutineConfig) {
        kioskPdfViewerActivity.contextProvider = lazyCoroutineConfig;
    }
}
