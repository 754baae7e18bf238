/*
 * Immutable value holding a bookmark's name, URL, type and an isMitaNo flag, with equality,
 * hashing and text form all built over those four fields.
 */
package app.bookmarks2;

import kotlin.jvm.internal.Intrinsics;

public final class BookmarkDataModel {

    private final String bookmarkName;
    private final int bookmarkType;
    private final String url;
    private final boolean isMitaNo;

    /**
     * The arguments come in a different order from the fields, and isMitaNo has no getter: it
     * shows up only through equals, hashCode and toString.
     */
    public BookmarkDataModel(String bookmarkName, String url, boolean isMitaNo, int bookmarkType) {
        this.bookmarkName = bookmarkName;
        this.url = url;
        this.isMitaNo = isMitaNo;
        this.bookmarkType = bookmarkType;
    }

    public final String getBookmarkName() {
        return this.bookmarkName;
    }

    public final int getBookmarkType() {
        return this.bookmarkType;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BookmarkDataModel)) {
            return false;
        }
        BookmarkDataModel other = (BookmarkDataModel) obj;
        // Intrinsics.areEqual treats two nulls as equal, so null names or URLs compare here
        // without throwing.
        if (!Intrinsics.areEqual(this.bookmarkName, other.bookmarkName)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.url, other.url)) {
            return false;
        }
        if (this.isMitaNo != other.isMitaNo) {
            return false;
        }
        return this.bookmarkType == other.bookmarkType;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in the same order as equals, using the usual multiplier of 31.
        // Integer.hashCode returns its own value, so two models that differ only in bookmarkType 1
        // versus 2 get hashes exactly 1 apart.
        int result = this.bookmarkName.hashCode();
        result = 31 * result + this.url.hashCode();
        result = 31 * result + Boolean.hashCode(this.isMitaNo);
        return 31 * result + Integer.hashCode(this.bookmarkType);
    }

    @Override
    public String toString() {
        return "BookmarkDataModel(bookmarkName=" + this.bookmarkName + ", url=" + this.url + ", isMitaNo=" + this.isMitaNo + ", bookmarkType=" + this.bookmarkType + ")";
    }
}
