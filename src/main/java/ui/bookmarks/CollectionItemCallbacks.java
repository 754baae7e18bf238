package ui.bookmarks;

/**
 * What a bookmark row of the list (bookmark_list_view) calls when it is tapped.
 */
public interface CollectionItemCallbacks {
    void onItemClicked();
}
