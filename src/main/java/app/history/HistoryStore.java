/*
 * Contract for recording visits and titles, and for reading or replacing HistoryItemData by
 * position.
 */
package app.history;

import java.util.Date;

public interface HistoryStore {

    void recordTitle(String title);
    void recordVisit(Date date, boolean flag);
    HistoryItemData getItem(int position);
    void setItem(int position, HistoryItemData item);
}
