package app.bookmark.callback;

public interface BookmarkCallback {
    void onSuccess();

    void onFailure();
}
