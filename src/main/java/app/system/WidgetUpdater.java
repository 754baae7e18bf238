package app.system;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import app.state.AppState;

import com.lanrilor.browser.widgets.WebBookmarksWidget;

// Asks the bookmarks widgets to refresh.
public final class WidgetUpdater {

    public static final WidgetUpdater instance = new WidgetUpdater();

    private WidgetUpdater() {}

    // Sends an update broadcast with the ids of all placed bookmarks widgets.
    // Does nothing when no bookmarks widget is placed.
    public static final void updateBookmarksWidgets() {
        Context context = AppState.getInstance().getContext();
        // Ids of every placed WebBookmarksWidget; an empty array means none is placed.
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, WebBookmarksWidget.class));
        boolean noWidgets = false;

        if (appWidgetIds.length == 0)
            noWidgets = true;
        if (!noWidgets) {
            Intent intent = new Intent(context, WebBookmarksWidget.class);
            // The standard widget update action with these ids refreshes exactly the placed
            // widgets.
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            context.sendBroadcast(intent);
        }
    }



}
