/*
 * Wraps the BrowsingHistoryStore obtained when the manager is built. It forwards clear,
 * delete-by-date and age-limit calls, and turns the store's date-keyed entries into a list of
 * HistoryItem.
 */
package app.history;

import com.lanrilor.browser.ui.features.HistoryItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.history2.BrowsingHistoryStore;

public final class HistoryManager {
    private final BrowsingHistoryStore historyStore = BrowsingHistoryStore.obtain();

    public final void clearHistory() {
        historyStore.clearAll();
    }

    public final void deleteHistoryItem(Date date) {
        historyStore.deleteByDate(date);
    }

    public final ArrayList<HistoryItem> getHistoryItems() {
        ArrayList<HistoryItem> historyItems = new ArrayList<>();
        // An empty store skips the lookup and yields an empty list, never null.
        if (historyStore.size() > 0) {
            List<Date> dates = historyStore.getDates();
            Iterator<Date> iterator = dates.iterator();
            while (iterator.hasNext()) {
                Date date = iterator.next();
                HistoryItem item = historyStore.getItem(date);
                // Dates with no item are skipped. Each kept item gets its visit time from the key
                // date in milliseconds, and the list keeps the getDates order.
                if (item != null) {
                    item.setVisitTime(date.getTime());
                    historyItems.add(item);
                }
            }
        }
        return historyItems;
    }

    public final void setLimit(int days) {
        historyStore.deleteOlderThanDays(days);
    }
}
