/*
 * Holds the field-injection hooks that set the bookmark store and widget settings on a
 * WebBookmarksWidget by direct field assignment. The widget settings field takes the SDK settings
 * repository implementation type itself.
 */
package melvetia;

import app.bookmark2.BookmarkStore;
import app.sdksettings.SdkSettingsRepositoryImpl;

import com.lanrilor.browser.widgets.WebBookmarksWidget;

import dagger.MembersInjector;

public abstract class WebBookmarksWidgetInjector implements MembersInjector<WebBookmarksWidget> {
    public static void injectBookmarkStore(WebBookmarksWidget webBookmarksWidget, BookmarkStore bookmarkStore) {
        webBookmarksWidget.bookmarkStore = bookmarkStore;
    }

    public static void injectWidgetSettings(WebBookmarksWidget webBookmarksWidget, SdkSettingsRepositoryImpl widgetSettings) {
        webBookmarksWidget.widgetSettings = widgetSettings;
    }
}
