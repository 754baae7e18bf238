/*
 * Supplies a new HistoryManager on every call; the module keeps no state.
 */
package app.di;

import app.history.HistoryManager;

public final class ContentModule {

    public final HistoryManager provideContentLoader() {
        HistoryManager historyManager = new HistoryManager();
        return historyManager;
    }
}
