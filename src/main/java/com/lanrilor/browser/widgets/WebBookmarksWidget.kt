/*
 * Home-screen widget that shows either a message explaining why no bookmarks are shown or a
 * bookmark list. Every broadcast first injects the settings repository and bookmark store, then
 * dispatches to onUpdate or onAppWidgetOptionsChanged, which both call updateWidgetOrEmpty. The
 * empty state wins when any of four checks matches; otherwise the widget width picks a 2- to
 * 6-column layout whose list is filled by MelveTiaRemoteService. Both views carry a launch button
 * that opens MainActivity.
 */
package com.lanrilor.browser.widgets

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import app.browser.settings.BrowserSetting2
import app.state.AppState
import com.lanrilor.browser.MainActivity
import com.lanrilor.browser.R
import com.lanrilor.sdk.context.SDKContext
import com.lanrilor.sdk.context.SDKContextHolder
import javax.inject.Inject
import app.sdksettings.SdkSettingsRepositoryImpl
import app.bookmark2.BookmarkStore
import display.DisplayUtils
import app.util.Logger2 as Logger

class WebBookmarksWidget : AppWidgetProvider() {

    companion object {
        private const val TAG = "WebBookmarksWidget"
    }

    /**
     * Injected in onReceive; methods called outside a broadcast need that injection first.
     */
    @Inject
    lateinit var widgetSettings: SdkSettingsRepositoryImpl

    @Inject
    lateinit var bookmarkStore: BookmarkStore

    override fun onReceive(context: Context, intent: Intent) {
        // Must precede super.onReceive, which dispatches to the update callbacks that read the
        // injected fields.
        AppState.getInstance().settings.inject(this)
        super.onReceive(context, intent)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray?
    ) {
        // A null id array updates nothing.
        appWidgetIds?.forEach { appWidgetId ->
            updateWidgetOrEmpty(context, appWidgetManager, appWidgetId, null)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        updateWidgetOrEmpty(context, appWidgetManager, appWidgetId, newOptions)
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

    /**
     * Checks run in order and the first match gives the reason: not initialized, kiosk mode, SDK
     * idle, then no bookmarks. The bookmark map is loaded only when the first three pass. Without
     * a match it returns ("", false).
     */
    fun getEmptyStateInfo(context: Context): Pair<String, Boolean> {
        return when {
            !widgetSettings.isInitialized() -> Pair(
                context.getString(R.string.bookmark_widget_un_enrolled_state),
                true
            )

            BrowserSetting2.SecurityModeSetting.isKioskMode -> Pair(
                context.getString(R.string.bookmark_widget_kiosk_state),
                true
            )

            SDKContextHolder.getInstance().getState() == SDKContext.State.IDLE ->
                Pair(context.getString(R.string.bookmark_widget_idle_state), true)

            bookmarkStore.loadBookmarkMap().isEmpty() ->
                Pair(context.getString(R.string.bookmark_widget_empty_state), true)

            else -> Pair("", false)
        }
    }

    /**
     * Creates and updates widget empty state ui.
     * @return boolean value. True if call has set empty state ui.
     * */
    fun showEmptyStateIfNeeded(context: Context, appWidgetManager: AppWidgetManager, appWidgetId: Int): Boolean {
        val (reason, shouldShowEmptyState) = getEmptyStateInfo(context)
        if (shouldShowEmptyState) {
            val emptyView = RemoteViews(context.packageName, R.layout.bookmark_widget_empty_state)
            Logger.info(TAG, "Widget empty state. Reason: $reason")
            emptyView.setTextViewText(R.id.empty_widget, reason)
            // The empty view keeps the launch button so the browser can still be opened.
            bindLaunchClickIntent(emptyView)
            appWidgetManager.updateAppWidget(appWidgetId, emptyView)
            return true
        }
        return false
    }

    /**
     * Display list of bookmarks on widget surface. This method is responsible for only
     * setting bookmark data on widget.The check for enrollment and other conditions should
     * be performed before calling this method.
     * */
    fun updateWidget(context: Context, appWidgetId: Int, appWidgetManager: AppWidgetManager, newOptions: Bundle?) {
        // Raised to at least 2 so getLayoutForColumns never throws; a 100 dp width gives (100 +
        // 30) / 70 = 1, used as 2.
        val numberOfCells: Int = calculateColumns(context, appWidgetManager.getAppWidgetOptions(appWidgetId), newOptions).coerceAtLeast(2)
        val views = RemoteViews(
            context.packageName, getLayoutForColumns(numberOfCells)
        )
        val adapter = Intent(context, MelveTiaRemoteService::class.java)
        // The list is filled by the factory from MelveTiaRemoteService.
        views.setRemoteAdapter(R.id.listview, adapter)

        // Click sends intent to launch browser.
        bindLaunchClickIntent(views)
        // Template into which list item clicks are merged.
        views.setPendingIntentTemplate(R.id.listview, createLaunchPendingIntent())
        appWidgetManager.updateAppWidget(appWidgetId, views)
        // Tells the factory to reload its data even when the layout did not change.
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.listview)
    }

    private fun bindLaunchClickIntent(remoteView: RemoteViews) {
        remoteView.setOnClickPendingIntent(
            R.id.launch_web_app,
            createLaunchPendingIntent()
        )
    }

    private fun createLaunchPendingIntent(): PendingIntent {
        val intent = Intent(AppState.getInstance().context,MainActivity::class.java)
        // From Android 12 a mutability flag is required; mutable lets list fill-in intents be
        // merged into the template.
        val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_MUTABLE
        } else {
            0
        }
        return PendingIntent.getActivity(
            AppState.getInstance().context,
            0,
            intent,
            flag
        )
    }

    /**
     * Calculates the number of columns required to show grid of UI.
     * */
    fun calculateColumns(context: Context, appWidgetOptions: Bundle, newOptions: Bundle?): Int {
        // Stored options are replaced whenever newOptions is present.
        var minWidth: Int = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
        var maxWidth: Int = appWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)

        if (newOptions != null) {
            minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)
        }
        // Portrait uses the minimum width and landscape the maximum; any other orientation falls
        // back to the minimum.
        val width = when (DisplayUtils.getOrientation(context)) {
            Configuration.ORIENTATION_PORTRAIT -> {
                minWidth
            }

            Configuration.ORIENTATION_LANDSCAPE -> {
                maxWidth
            }

            else -> minWidth
        }
        // Home-screen cells are about 70 dp wide with 30 dp of padding in all: n cells span 70n - 30 dp.
        val columns = (width + 30) / 70
        Logger.info(TAG, "Number of columns for widget is: $columns")
        return columns
    }

    fun getLayoutForColumns(columns: Int): Int {
        // Column counts below 2 are not supported; updateWidget raises smaller counts to 2.
        if (columns < 2) throw IllegalArgumentException("Not supported value $columns")
        // Every count of 6 or more uses the 6-column layout, so 9 maps to size_6.
        return when (columns) {
            2 -> R.layout.bookmark_widget_layout_size_2
            3 -> R.layout.bookmark_widget_layout_size_3
            4 -> R.layout.bookmark_widget_layout_size_4
            5 -> R.layout.bookmark_widget_layout_size_5
            else -> R.layout.bookmark_widget_layout_size_6
        }
    }

    fun updateWidgetOrEmpty(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?
    ) {
        // A full list update happens only when no empty-state reason applies.
        if (!showEmptyStateIfNeeded(context, appWidgetManager, appWidgetId)) {
            updateWidget(context, appWidgetId, appWidgetManager, newOptions)
        }
    }
}
