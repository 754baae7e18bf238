/*
 * Keeps one process-wide controller that relays tab actions (select, reload, refresh, remove) to a
 * single attached AllTabsActivity that acts as the TabsListener. The activity must be attached
 * first. While nothing is attached, every relay is dropped except closeAllTabs, which then closes
 * the tabs through TabManager directly.
 */
package app.browser.controller;

import com.lanrilor.browser.ui.AllTabsActivity;

import app.settings.TabManager;

public class AllTabsController{

    private static AllTabsController instance;
    private TabsListener listener;

    private AllTabsController(){}

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized AllTabsController getInstance(){
        if(instance == null){
            instance = new AllTabsController();
        }
        return instance;
    }

    void finishActivity(){
        if(listener != null && !((AllTabsActivity) listener).isFinishing()){
            ((AllTabsActivity) listener).finish();
        }
    }

    public void detachListener(){
        this.listener = null;
    }

    public void refresh(){
        if(listener != null)
            listener.onTabsUpdated();
    }

    public void selectTab(int position) {
        if(listener != null){
            listener.onTabSelected(position);
        }
    }

    public interface TabsListener{
        void onTabRemoved(int position);
        void onTabSelected(int position);
        void onTabReloaded(int position);
        void onTabsUpdated();
    }

    public void reloadTab(int position) {
        if(listener != null)
            listener.onTabReloaded(position);
    }

    public void closeAllTabs(){
        if(listener != null){
            int tabCount = TabManager.getInstance().getTabCount();
            // Walks positions from last to first. With 3 tabs it calls onTabRemoved(2), then (1),
            // then (0), so if each call removes the tab at that position, the positions still to
            // come keep pointing at the same tabs.
            for (int i = tabCount - 1, count = 0; count < tabCount; i--, count++)
                listener.onTabRemoved(i);
        }
        else{
            TabManager.getInstance().closeAllTabs();
        }
        finishActivity();
    }

    public void attachActivity(AllTabsActivity allTabsActivity) {
        this.listener = allTabsActivity;
    }
}
