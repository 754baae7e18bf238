package ui.bookmarks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.google.android.material.snackbar.Snackbar;

import analytics.WebAnalyticsTracker;

import app.bookmark.callback.TabCallback;
import app.bookmarks2.BookmarkDataModel;
import app.browser.util2.ItemMoveCallback;
import app.snackbar.AccessibleSnackbar;

/**
 * Bookmark list adapter that removes a bookmark on swipe and offers to undo the removal.
 */
public final class BookmarkSwipeCallback extends BookmarkAdapter implements ItemMoveCallback {

    private final TabCallback presenter;

    public BookmarkSwipeCallback(TabCallback tabCallback) {
        super(tabCallback);
        this.presenter = tabCallback;
    }

    public TabCallback getPresenter() {
        return this.presenter;
    }

    @Override
    public boolean onItemMove(int sourceIndex, int targetIndex) {
        return false; // Move function unsupported for bookmark list.
    }

    @Override
    public void onItemSwiped(RecyclerView recyclerView, int position) {
        // Get the model object to restore, if undo is selected
        BookmarkDataModel bookmark = (BookmarkDataModel)getItem(position);

        this.presenter.onTabClosed(position);

        // Show a "bookmark deleted" snack bar, with an undo option
        AccessibleSnackbar snackbar = AccessibleSnackbar
                .makeFromResource(recyclerView, R.string.bookmark_deleted, 0)
                .setActionResource(R.string.undo, (View view) -> {
                            view.setEnabled(false);
                            presenter.onTabSelected(position, bookmark);
                        }
                );

        snackbar.getMaterialSnackbar().addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                super.onDismissed(snackbar, event);
                // DISMISS_EVENT_ACTION: dismissed through the undo action
                if (event != DISMISS_EVENT_ACTION) {
                    // Didn't undo the delete, so send telemetry event for removing the bookmark
                    WebAnalyticsTracker.track(0, WebAnalyticsFlow.BOOKMARK_DELETED_SETTINGS);

                    getPresenter().onLinkReceived(bookmark.getBookmarkName(), bookmark.getUrl());
                }
            }
        });

        snackbar.dismissWithAnnouncement();
    }
}
