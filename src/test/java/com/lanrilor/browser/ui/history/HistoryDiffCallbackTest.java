package com.lanrilor.browser.ui.history;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.history.HistoryItemData;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryDiffCallbackTest {

    @Test
    public void entriesMatchByContentAndNeverAcrossTypes() {
        HistoryData header = new HistoryData.HeaderItem("Today");
        HistoryData visit = new HistoryData.HistoryItem(
                new HistoryItemData(1L, "Home", "https://localhost/", "10:00"));
        HistoryData sameVisit = new HistoryData.HistoryItem(
                new HistoryItemData(1L, "Home", "https://localhost/", "10:00"));
        HistoryData otherVisit = new HistoryData.HistoryItem(
                new HistoryItemData(1L, "Home", "https://localhost/a", "10:00"));
        HistoryDiffCallback callback = new HistoryDiffCallback(
                Arrays.asList(header, visit), Arrays.asList(header, sameVisit));

        assertTrue(callback.areItemsTheSame(1, 1));
        assertTrue(callback.compareItems(header, new HistoryData.HeaderItem("Today")));
        assertFalse(callback.compareItems(visit, otherVisit));
        assertFalse(callback.compareItems(header, visit));
    }
}
