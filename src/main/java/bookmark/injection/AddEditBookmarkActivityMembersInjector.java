/*
 * Dagger members-injection helper that stores the given view model factory in the viewModelFactory
 * field of an AddEditBookmarkActivity.
 */
package bookmark.injection;

import androidx.lifecycle.ViewModelProvider;

import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.AddEditBookmarkActivity;

import dagger.MembersInjector;

public abstract class AddEditBookmarkActivityMembersInjector implements MembersInjector {
    public static void injectFactory(AddEditBookmarkActivity addEditBookmarkActivity, ViewModelProvider.Factory factory) {
        addEditBookmarkActivity.viewModelFactory = factory;
    }
}
