/*
 * Immutable value holder for one browsing history entry: a visit date as a long, plus title, URL
 * and time strings. All four are set once in the constructor and read through getters. equals and
 * hashCode both use all four fields, so entries with the same date and strings compare equal and
 * hash alike, which keeps them consistent in hash-based collections.
 */
package app.history;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryItemData {

    private final long historyDate;
    private final String historyTime;
    private final String historyTitle;
    private final String historyUrl;

    public HistoryItemData(long historyDate, String historyTitle, String historyUrl, String historyTime) {
        this.historyDate = historyDate;
        this.historyTitle = historyTitle;
        this.historyUrl = historyUrl;
        this.historyTime = historyTime;
    }

    public final long getHistoryDate() {
        return this.historyDate;
    }

    public final String getHistoryTime() {
        return this.historyTime;
    }

    public final String getHistoryTitle() {
        return this.historyTitle;
    }

    public final String getHistoryUrl() {
        return this.historyUrl;
    }

    /**
     * Compares all four fields. The date is compared by value, the three strings through Intrinsics.areEqual.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HistoryItemData)) {
            return false;
        }
        HistoryItemData historyItemDataModel = (HistoryItemData) obj;
        if (this.historyDate != historyItemDataModel.historyDate) {
            return false;
        }
        if (!Intrinsics.areEqual(this.historyTitle, historyItemDataModel.historyTitle)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.historyUrl, historyItemDataModel.historyUrl)) {
            return false;
        }
        return Intrinsics.areEqual(this.historyTime, historyItemDataModel.historyTime);
    }

    public int hashCode() {
        // Folds the fields in the same order equals checks them, multiplying by 31 at each step:
        // hash(date)*31^3 + hash(title)*31^2 + hash(url)*31 + hash(time), with int overflow simply
        // wrapping.
        return (((((Long.hashCode(this.historyDate) * 31) + this.historyTitle.hashCode()) * 31) + this.historyUrl.hashCode()) * 31) + this.historyTime.hashCode();
    }

    public String toString() {
        return "HistoryItemDataModel(historyDate=" + this.historyDate + ", historyTitle=" + this.historyTitle + ", historyUrl=" + this.historyUrl + ", historyTime=" + this.historyTime + ')';
    }
}
