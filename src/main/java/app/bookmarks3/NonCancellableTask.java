/*
 * A bookmark list view model whose only change from its parent is that it reports itself as not
 * editable.
 */
package app.bookmarks3;

import app.bookmark3.BookmarkListLoader;

import app.viewmodel3.LazyCoroutineConfig;

public final class NonCancellableTask extends BookmarkListViewModel
{
    public NonCancellableTask(BookmarkListLoader loader, LazyCoroutineConfig config) {
        super(loader, config);
    }

    @Override
    protected boolean isEditable() {
        return false;
    }
}
