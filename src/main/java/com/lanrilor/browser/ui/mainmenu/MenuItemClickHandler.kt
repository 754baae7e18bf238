/*
 * Handles clicks on both the URL-suggestion list and the browser's main menu and carries out the
 * chosen action. onItemClick first drops the click if AppConfig is not ready. For a
 * UrlPredictionAdapter it loads the picked history URL. For a MainMenuAdapter it compares the
 * clicked item against each MainMenuItem in turn and runs the first match, which may start an
 * activity, call AppConfig, share the URL or show a dialog. The shortcut dialog uses a view model
 * created lazily from a factory that the init block injects, and TabUrlWatcher gates its OK
 * button. QuickMenuType opens the same bookmark, history, download and settings screens as the
 * matching menu branches.
 */
package com.lanrilor.browser.ui.mainmenu

import analytics.WebAnalyticsTracker
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import app.browser.BrowserView
import com.lanrilor.browser.BaseBrowserActivity
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import com.lanrilor.browser.ui.SettingsActivity
import com.lanrilor.browser.ui.activities.bookmarks.BookmarkListActivity
import com.lanrilor.browser.ui.download.DownloadActivity
import com.lanrilor.browser.ui.features.HistoryItem
import com.lanrilor.browser.ui.history.HistoryActivity
import com.lanrilor.browser.ui.views.AWUrlBar
import app.browser.controller.AppConfig
import app.databinding.AddToHomeDialogBinding
import app.state.AppState
import javax.inject.Inject
import app.menu.MenuIconProvider
import app.settings.UrlPredictionAdapter
import app.browser.settings.PreferenceSetting
import share.ShareHelper
import app.util.UrlUtils
import app.browser.util2.LogTagBuilder
import app.browser.util2.Logger2
import app.logs.BrowserViewModel

class MenuItemClickHandler(
    private val activity: BaseBrowserActivity,
    private val urlBar: AWUrlBar,
    private val tab: BrowserView?
) : AdapterView.OnItemClickListener {
    /**
     * Filled by the inject call in init; it is read only when viewModel is first accessed.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private val log = LogTagBuilder.tagFor("MenuItemClickHandler")
    /**
     * Created lazily on first access, so the injected factory is already set by then.
     */
    private val viewModel: BrowserViewModel by activity.viewModels { viewModelFactory }

    init {
        AppState.getInstance().settings.inject(this)
    }

    /**
     * Starts the new-tab analytics flow, records step 0 of it, then opens a blank page.
     */
    private fun openNewTab(appConfig: AppConfig) {
        WebAnalyticsTracker.startFlow(WebAnalyticsFlow.NEW_TAB_CREATED)
        WebAnalyticsTracker.track(0, WebAnalyticsFlow.NEW_TAB_CREATED)
        appConfig.openUrl("about:blank", false)
    }
    

    /**
     * Does nothing when there is no tab or its URL is null; otherwise the domain-lowercased URL is
     * bookmarked with the tab title, and if lowercasing yields an empty string, about:blank is
     * loaded and bookmarked instead.
     */
    private fun bookmarkPage(appConfig: AppConfig) {
        if (tab?.url != null) {
            val normalizedUrl =
                UrlUtils.lowerCaseDomain(tab.url).ifEmpty {
                    "about:blank".also {
                        appConfig.loadUrlWithOptions(
                            it,
                            null,
                            false
                        )
                    }
                }
            WebAnalyticsTracker.track(0, WebAnalyticsFlow.BOOKMARK_ADDED)
            appConfig.addBookmark(normalizedUrl, tab.title)
        }
    }

    /**
     * Needs both a tab and a non-null URL; the name typed into the dialog is passed to the view
     * model together with that URL when OK is pressed.
     */
    private fun showShortcutDialog() {
        tab?.let { tab ->
            val url = tab.url
            url?.let { urlStr ->
                val dialogBinding = AddToHomeDialogBinding.inflate(LayoutInflater.from(activity))
                val builder = AlertDialog.Builder(activity)
                    .setTitle(R.string.shortcut_name_dialog)
                    .setView(dialogBinding.root)
                    .setPositiveButton(R.string.ok) { _, _ ->
                        viewModel.addShortcut(
                            urlStr,
                            dialogBinding.nameInput.text.toString()
                        )
                    }
                    .setNegativeButton(R.string.cancel, null)
                val dialog = builder.show()
                // The watcher is attached only after show(), because AlertDialog.getButton returns
                // null before the dialog is created.
                val watcher = TabUrlWatcher(dialog)
                dialogBinding.nameInput.addTextChangedListener(watcher)
                // Setting the text after the watcher is attached makes afterTextChanged run at
                // once, so the OK button's enabled state matches the prefilled title.
                dialogBinding.nameInput.setText(tab.title)
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun printPage() {
        // When PrintingAllowedSetting is false, only a short toast is shown.
        if (PreferenceSetting.PrintingAllowedSetting.value as Boolean) {
            tab?.toggleFullscreen()
        } else {
            Toast.makeText(
                activity,
                activity.getString(R.string.print_allowed_after_page_load),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onItemClick(adapterView: AdapterView<*>, view: View, position: Int, id: Long) {
        // Safeguard for situations where we might not be initialized yet
        val appConfig = AppConfig.getInstance()
        // Clicks that arrive before AppConfig is ready are logged and ignored.
        if (!appConfig.isReady) {
            Logger2.logInfo(log, "Browser not ready. Skipping click handling")
            return
        }
        // The suggestion list is handled first and returns early, before the URL bar layout is
        // reset.
        if (adapterView.adapter is UrlPredictionAdapter) {

            val item: HistoryItem = adapterView.getItemAtPosition(position) as HistoryItem
            // The caret goes to the end of the URL: a 19-character URL puts it at index 19.
            val cursorPosition = item.url.length
            appConfig.loadUrl(item.url)
            urlBar.setSelection(cursorPosition)
            urlBar.clearFocus()
            return
        }
        // Resets the URL bar layout and focus for every menu click, including the
        // unsupported-adapter case below.
        activity.setupUrlBarLayout()
        urlBar.clearFocus()
        // Any other adapter type is logged and ignored.
        val adapter: MainMenuAdapter = adapterView.adapter as? MainMenuAdapter ?: run {
            Logger2.logError(log, "Unsupported main menu adapter. Skipping click handling")
            return
        }
        // getItem returns null for a bad position, which matches none of the branches and reaches
        // the final log.
        val menuItem: MenuIconProvider? = adapter.getItem(position)
        if (menuItem == MainMenuItem.BookmarkToggleItem) {
            bookmarkPage(appConfig)
            return
        }
        if (menuItem == MainMenuItem.FindInPageItem) {
            // Opening find-in-page waits 250 ms on the main thread after the click instead of
            // running immediately.
            Handler(Looper.getMainLooper()).postDelayed({ activity.openFindInPage() }, 250L)
            return
        }
        if (menuItem == MainMenuItem.ShareItem) {
            val currentTab = tab
            if (currentTab != null) {
                ShareHelper.shareUrl(currentTab.url, activity)
            }
            return
        }
        if (menuItem == MainMenuItem.DesktopSiteItem) {
            appConfig.toggleDesktopMode()
            return
        }
        if (menuItem == MainMenuItem.BookmarksItem) {
            // Uses the same request code as QuickMenuType.BOOKMARKS; history and settings likewise
            // share their codes with the enum.
            activity.startActivityForResult(Intent(activity, BookmarkListActivity::class.java), 12322)
            return
        }
        if (menuItem == MainMenuItem.HistoryItem2) {
            activity.startActivityForResult(Intent(
                activity,
                HistoryActivity::class.java
            ), 12321)
            return
        }
        if (menuItem == MainMenuItem.DownloadsItem) {
            // Downloads is started without a request code, so the activity expects no result from
            // it.
            activity.startActivity(Intent(activity, DownloadActivity::class.java))
            return
        }
        if (menuItem == MainMenuItem.SettingsItem) {
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivityForResult(intent, 12325)
            return
        }
        if (menuItem == MainMenuItem.PrintItem) {
            printPage()
            return
        }
        if (menuItem == MainMenuItem.FullscreenItem) {
            // Passes the opposite of the activity's current fullscreen state to AppConfig.
            appConfig.setFullscreen(!activity.isFullScreen())
            return
        }
        if (menuItem == MainMenuItem.NewTabItem) {
            openNewTab(appConfig)
            return
        }
        if (menuItem == MainMenuItem.AddToHomeItem) {
            showShortcutDialog()
            return
        }
        if (menuItem == MainMenuItem.TextZoomItem) {
            activity.updateTabLayout()
            return
        }
        // Reached only when no branch above matched.
        Logger2.logError(log, "Unsupported operation")
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    private class TabUrlWatcher(private val dialog: AlertDialog) :
        TextWatcher {
        override fun beforeTextChanged(
            sequence: CharSequence?,
            start: Int,
            count: Int,
            after: Int
        ) {
        }

        override fun onTextChanged(
            sequence: CharSequence?,
            start: Int,
            before: Int,
            count: Int
        ) {
        }

        override fun afterTextChanged(editable: Editable?) {
            // OK is enabled only for non-blank names of at most 25 characters: a 25-character name
            // passes, while 26 characters or only spaces disable it.
            val enableOkButton = editable != null && !editable.isBlank() && editable.length <= 25
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = enableOkButton
        }
    }

    /**
     * Lets one constant open its screen directly, using the same intents and request codes as
     * onItemClick; only DOWNLOADS starts its activity without a request code.
     */
    enum class QuickMenuType {
        BOOKMARKS {
            override fun open(activity: BaseBrowserActivity) {
                activity.startActivityForResult(
                    Intent(
                    activity,
                    BookmarkListActivity::class.java
                    ), 12322)
            }
        },
        HISTORY {
            override fun open(activity: BaseBrowserActivity) {
                activity.startActivityForResult(Intent(
                    activity,
                    HistoryActivity::class.java
                ), 12321)
              }
        },
        DOWNLOADS {
            override fun open(activity: BaseBrowserActivity) {
                activity.startActivity(Intent(
                    activity,
                    DownloadActivity::class.java
                ))
            }
        },
        SETTINGS {
            override fun open(activity: BaseBrowserActivity) {
                activity.startActivityForResult(Intent(
                    activity,
                    SettingsActivity::class.java
                ), 12325)
            }
        };

        abstract fun open(activity: BaseBrowserActivity)

    }
}
