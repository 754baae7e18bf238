/*
 * Shows the browser's open tabs in a grid and reports the user's choice back to the launching
 * screen through the activity result: a tab position, a request for a new tab, or the closing of
 * the last tab. onCreate attaches to the AllTabsController singleton before initFromIntent loads
 * the tab list from TabManager and wires up the grid, the adapter, the add button and a screenshot
 * listener. When the adapter reports a closed tab, onTabClosed either shrinks the grid and offers
 * a close-all snackbar or, for the last tab, finishes. On the way out, finish detaches the
 * controller listener and releaseTabManager clears the screenshot listener.
 */
package com.lanrilor.browser.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.ui.views.AWTabGridView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import analytics.WebAnalyticsTracker;
import app.appinfo.AppInfoReflector;
import app.certinfo.TabGridAdapter;
import app.browser.util2.LogTagBuilder;
import app.browser.util2.Logger2;
import app.browser.util2.NetworkUtils;
import app.browser.controller.AllTabsController;
import app.browser.controller.AppConfig;
import app.snackbar.AccessibleSnackbar;
import tab.BrowserTab;
import app.settings.TabManager;
import app.browser.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

public class AllTabsActivity extends BaseActivity implements AllTabsController.TabsListener {
    private static final String logTag3 = LogTagBuilder.tagFor("AllTabsActivity");
    AWTabGridView tabGridView;
    FloatingActionButton addTabButton;
    /**
     * Starts empty and is replaced by TabManager's list in initFromIntent and onTabsUpdated; an
     * adapter is built over whichever list is current when createAdapter runs.
     */
    private List tabs = new ArrayList();
    private AllTabsController tabRegistry;

    /**
     * Resets TabManager, hides the grid at once and posts the finish to this thread's looper, so
     * the grid is already invisible when finishAfterLastTabClosed runs on a later pass of the
     * message queue.
     */
    private void hideAndFinishLater() {
        TabManager.getInstance().reset(true);

        //finishLater
        new Handler().post(() -> finishAfterLastTabClosed());
        tabGridView.setVisibility(View.INVISIBLE);

    }

    private void finishAfterLastTabClosed() {
        // Resets the selection to 0, 0 and then returns last_tab_close set to true with RESULT_OK.
        AppConfig.getInstance().setSelection(0, 0);
        Intent boolIntent = new Intent();
        boolIntent.putExtra("last_tab_close", true);

        setResult(RESULT_OK, boolIntent);
        finish();
    }

    private void refreshTabAdapter(final TabGridAdapter adapter) {
        // runOnUiThread runs at once when already on the main thread and otherwise posts there, so
        // the refresh reaches the adapter on the main thread whichever thread delivers the
        // screenshot callback.
        runOnUiThread(adapter::notifyDataSetChanged);
    }

    private void onTabClosed(int index) {
        // There are three cases. With one tab left, tab 0 is removed from TabManager and the
        // finish is posted so the closing can animate first. An index inside the list closes that
        // grid cell and shows the close-all snackbar. An index at or past the end, such as 3 with
        // three tabs, means the list and the grid disagree, and it is only logged.
        if (tabs.size() == 1) {
            TabManager.getInstance().removeTab(0);
            //finishLater - so that UI can be softly animated
            new Handler(Looper.getMainLooper()).post(() -> finishAfterLastTabClosed());

        } else if (index < tabs.size()) {
            tabGridView.closeTab(index);
            showCloseAllSnackbar();
        } else {
            Logger2.logWarn(logTag3, " the tabs changed. But the alltabs grid didnt:" + index + "::" + tabs.size());
        }
    }

    private void onAddTabClicked(View v) {
        openNewTab();
    }

    private void onTabItemClicked(AdapterView parent, View arg1, int pos, long id) {
        Intent intent = new Intent();
        // The tapped grid position goes back to the caller as tab_position.
        intent.putExtra("tab_position", pos);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onCloseAllConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        //clean up before finish
        hideAndFinishLater();
    }

    @Override
    public void onTabRemoved(int position) {
        if (tabGridView != null) tabGridView.closeTab(position);
    }

    @Override
    public void onTabSelected(int position) {
        if (tabGridView != null) tabGridView.closeTab(position);
    }

    @Override
    public void onTabReloaded(int position) {
        if (tabGridView != null) tabGridView.closeTab(position);
    }

    void openNewTab() {
        WebAnalyticsTracker.track(WebAnalyticsFlow.NEW_TAB_CREATED);
        WebAnalyticsTracker.track(0, WebAnalyticsFlow.NEW_TAB_CREATED);
        Intent intent = new Intent();
        // Asks the caller for a new tab by returning new_tab set to true; the event is tracked
        // through both track overloads first.
        intent.putExtra("new_tab", true);
        setResult(RESULT_OK, intent);
        this.finish();
        // Runs after finish so that the zero transition replaces the fade and slide that
        // BaseActivity.finish sets when the app is ready.
        overridePendingTransition(0, 0);
    }

    public TabGridAdapter createAdapter() {
        return new TabGridAdapter(this, tabs);
    }

    public void releaseTabManager() {
        if (isAppReady()) {
            // Clears the class-level listener that initFromIntent registered, under the same
            // readiness check, so it stops refreshing this activity's adapter.
            BrowserTab.registerScreenshotListener(null);
        }
    }

    public void saveSessionState() {
        if (isAppReady()) {
            // Runs from onPause; tab URLs, titles and session state are written only when the
            // configuration keeps history.
            if (ConfigurationManager.getInstance().isRememberHistory()) {
                BrowserUtils.saveTabUrls();
                BrowserUtils.saveTabTitles();
                BrowserUtils.saveSessionState();
            }
        }
    }

    @Override
    public void finish() {
        if (isAppReady()) {
            tabGridView.setVisibility(View.INVISIBLE);
        }
        // tabRegistry is set in onCreate before any path that can call finish, so it is non-null
        // here; the listener is detached before super.finish applies the exit transition.
        tabRegistry.detachListener();

        super.finish();
    }

    public void initFromIntent() {
        Intent intent = getIntent();
        // -1 means no selection; Bundle.getInt returns 0 when extras exist but lack TABPOSITION,
        // so such an intent selects the first tab.
        int index = -1;
        Bundle bundle = intent.getExtras();

        if (bundle != null)
            index = bundle.getInt("TABPOSITION");

        if (isAppReady()) {
            tabGridView = findViewById(R.id.gridview);
            // When NetworkUtils.isAppReady is false, the activity finishes and returns before any
            // binding.
            if (NetworkUtils.isAppReady()) {
                tabs = TabManager.getInstance().getTabs();
                if (tabs == null || tabs.isEmpty()) {
                    finish();
                }
            } else {
                finish();
                return;
            }
            bindAddTabButton();
            TabGridAdapter adapter = createAdapter();
            setupGrid(adapter, index);
            bindAdapterListener(adapter);

            BrowserTab.registerScreenshotListener(() -> refreshTabAdapter(adapter));
        }
    }

    public void bindAdapterListener(final TabGridAdapter adapter) {
        // The adapter reports the index of a closed tab, which onTabClosed turns into a grid
        // update or a finish.
        adapter.setTabListener((closed) -> onTabClosed(closed));
    }

    @Override
    public void onTabsUpdated() {
        // Ignored until initFromIntent has found the grid; after that, the list is reloaded,
        // handed to the grid, and the last tab is selected.
        if (tabGridView != null) {
            tabs = TabManager.getInstance().getTabs();
            tabGridView.setList(tabs);
            tabGridView.selectLastTab();
        }
    }

    public void bindAddTabButton() {
        addTabButton = findViewById(R.id.btn_add_new_tab);
        addTabButton.setOnClickListener(v -> onAddTabClicked(v));
    }

    public void setupGrid(final TabGridAdapter adapter, int index) {

        tabGridView.setList(tabs);
        tabGridView.setAdapter(adapter);
        tabGridView.setUserAdapter(adapter);
        // The selection is applied only when the intent supplied a position.
        if (index != -1) {
            tabGridView.setSelection(index);
        }

        tabGridView.setOnItemClickListener((parent, view, pos, id) -> {
            onTabItemClicked(parent, view, pos, id);
        });
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // After a configuration change the grid scrolls to the last tab, for example position 2
        // with three tabs.
        if (tabGridView != null) tabGridView.smoothScrollToPosition(tabs.size() - 1);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.awb_tab_gridview);

        // Attached before initFromIntent because that method can call finish, which detaches
        // through tabRegistry.
        tabRegistry = AllTabsController.getInstance();
        tabRegistry.attachActivity(this);

        initFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseTabManager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveSessionState();
    }

    public void showCloseAllDialog() {
        DialogInterface.OnClickListener cancelListener = (dialog, which) -> dialog.dismiss();

        DialogInterface.OnClickListener okListener = (dialog, which) -> onCloseAllConfirmed(dialog, which);

        int numTabs = tabs.size();
        // A count above one picks the title formatted with the count, for example 4 for four tabs;
        // one tab or none picks the last-tab title.
        String msg = numTabs > 1 ? getString(R.string.tab_close_all_tabs_title, numTabs)
                : getString(R.string.tab_close_all_tabs_title_last_tab);

        AlertDialog closeAllTabsAlertDialog = new AlertDialog.Builder(this)
                .setTitle(msg)
                .setPositiveButton(R.string.awsdk_dialog_okay, okListener)
                .setNegativeButton(R.string.awsdk_dialog_cancel, cancelListener)
                .create();
        // Back or an outside touch also closes the dialog without closing any tabs.
        closeAllTabsAlertDialog.setCancelable(true);
        closeAllTabsAlertDialog.setCanceledOnTouchOutside(true);
        closeAllTabsAlertDialog.show()
        ;
    }

    void showCloseAllSnackbar() {
        AccessibleSnackbar snack;
        // Debuggable builds pass -2 as the snackbar duration and others pass 0; the action opens
        // the close-all confirmation dialog.
        if (AppInfoReflector.isDebuggable()) {
            snack = AccessibleSnackbar.makeFromResource(tabGridView, R.string.tab_close_all_tabs, -2);
        } else {
            snack = AccessibleSnackbar.makeFromResource(tabGridView, R.string.tab_close_all_tabs, 0);
        }
        WebAnalyticsTracker.track(WebAnalyticsFlow.TAB_CLOSED);
        snack.setActionResource(R.string.delete, new CloseAllClickListener());
        snack.dismissWithAnnouncement();
    }

    /**
     * An inner class, so its click can call showCloseAllDialog on the enclosing activity.
     */
    public class CloseAllClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            showCloseAllDialog();
        }
    }
}
