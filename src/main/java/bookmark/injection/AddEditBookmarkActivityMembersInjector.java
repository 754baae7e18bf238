package bookmark.injection;

import androidx.lifecycle.f1;

import com.lanrilor.browser.ui.activities.bookmarks.editbookmark.AddEditBookmarkActivity;

import dagger.MembersInjector;

public abstract class AddEditBookmarkActivityMembersInjector implements MembersInjector {
    public static void injectFactory(AddEditBookmarkActivity addEditBookmarkActivity, f1.c_2 factory) {
        addEditBookmarkActivity.viewModelFactory = factory;
    }
}
