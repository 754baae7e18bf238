/*
 * Lists browsing history in a RecyclerView whose adapter, data and clearing logic live in the
 * shared HistoryManager. The activity registers itself as the manager's callback and as the
 * adapter's listener, and forwards searches, removals, selections and back presses to the manager.
 * The options menu holds a search view and a clear-all action. updateEmptyState keeps their
 * visibility and the empty-list message in step with the adapter's item count, but does nothing
 * until the menu exists, since the menu is created after onCreate. On destroy the adapter listener
 * is detached and, unless a test system property is set, the manager is released.
 */
package com.lanrilor.browser.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.SearchView;
import android.widget.TextView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.features.HistoryAdapter;
import com.lanrilor.browser.ui.history.HistoryManager;
import com.lanrilor.browser.util.HistoryItemTouchCallback;

public class BrowserHistoryActivity extends BaseActivity implements
View.OnClickListener, SearchView.OnCloseListener,
SearchView.OnQueryTextListener, HistoryManager.Callback, HistoryAdapter.Listener{

	@SuppressWarnings("unused")
	private static final String TAG = BrowserHistoryActivity.class.getSimpleName() ;
	private RecyclerView historyList ;
	HistoryManager historyManager ;
	private Menu menu ;
	private Toolbar toolbar ;
	private TextView emptyView ;
	SearchView searchView ;

    private ItemTouchHelper touchHelper ;
    private HistoryAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before the readiness check, so the screen is inflated even when the
		// rest stays unbound and historyManager stays null.
		setContentView(R.layout.history_list);
		if (!isAppReady()) {
			return;
		}
		historyManager = HistoryManager.getInstance();
		historyManager.setCallback(this);
		setUpViews();
	}

	public void setUpViews(){
		toolbar = (Toolbar) findViewById(R.id.history_list_toolbar);
		toolbar.setTitle(getString(R.string.history));
		toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color));
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
		}
		LinearLayoutManager manager = new LinearLayoutManager(this) ;
		historyList = (RecyclerView)findViewById(R.id.history_listview);
		historyList.setLayoutManager(manager);

		// The adapter is requested with 0 as its argument; revealHistoryList later swaps in one
		// requested with the accent color resource.
		adapter = historyManager.getAdapter(0);
        adapter.setListener(this);
		historyList.setAdapter(adapter);

		emptyView = (TextView)findViewById(R.id.empty_history);

        HistoryItemTouchCallback callback = new HistoryItemTouchCallback(adapter,historyList) ;
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(historyList);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onBackPressed(){
		// historyManager is null when the app was not ready at creation, and the plain back
		// behaviour is used then.
		if (historyManager == null) {
			super.onBackPressed();
			return;
		}
		// Back is handed to the manager instead of closing the screen directly; navigateBack holds
		// the collapse-or-leave logic.
		historyManager.handleBack();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			break ;
		case R.id.action_clear_all_history :
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(
            		R.string.clear_browsing_data_title);
            // The dismiss listener is set on the builder before the manager shows the dialog, so
            // the activity hears of the dialog closing.
            builder.setOnDismissListener(new ClearHistoryDismissListener(this));
            historyManager.showClearDialog(builder, true);
            break ;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

    private void revealHistoryList() {
        View myView = historyList;

        // The circle is centred on the list's top-right corner and shrinks from a radius of width
        // plus height down to 0. That start is never shorter than the diagonal, so the list begins
        // fully covered; for example 1080 by 1920 gives 3000 against a diagonal of about 2203.
        int cx = myView.getWidth();
        int cy = 0;

        int finalRadius = myView.getWidth() + myView.getHeight();

        myView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.awsdk_colorAccent));
        // The list is repainted in the accent colour, with an adapter requested for that colour,
        // while the circle shrinks.
        historyList.setAdapter(historyManager.getAdapter(R.color.awsdk_colorAccent));
        Animator anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0f);

        anim.setDuration(1000);
        anim.addListener(new RevealAnimationListener(this, myView));
        anim.start();
    }

	@Override
	public void onClearHistoryRequested() {
        // createCircularReveal exists only from Lollipop on; older versions clear the history at
        // once with no animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            revealHistoryList();
        }else{
            historyManager.clearHistory();
        }
	}

	@Override
	public void onHistoryChanged() {
		this.refreshEmptyState();
	}

	private void collapseSearchView(){
        MenuItem menuItem = menu.findItem(R.id.action_search);
        searchView.onActionViewCollapsed();
        menuItem.collapseActionView();
		this.refreshEmptyState();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.history_menu, menu);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		MenuItem searchItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) searchItem.getActionView();
		searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
		searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));
		searchView.setOnQueryTextListener(this);
		searchView.setOnCloseListener(this);
		searchView.setOnSearchClickListener(this);
		// menu is stored before the refresh because updateEmptyState does nothing while menu is
		// null.
		this.menu = menu ;
		this.refreshEmptyState();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.action_search) {
			this.search("");
		}
		// Any click routed here, not only the search icon, switches the empty state to search
		// mode.
		this.updateEmptyState(true);
	}

	@Override
	public boolean onClose() {
		// Only an expanded search view with an empty query is collapsed; returning true marks the
		// close as handled in every case.
		if (!searchView.isIconified() && searchView.getQuery().length() == 0) {
			this.collapseSearchView();
		}

		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		search(query);
		InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden only on submit, while onQueryTextChange filters as the user
		// types.
		mgr.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
		return true;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		search(newText);
		this.updateEmptyState(true);
		return true;
	}

	private void search(String query){
		historyManager.search(query);
	}

	@Override
	public void onEntryRemoved(String title) {
		// The entry is removed by title with 0 as the second argument, then the whole list is
		// redrawn.
		historyManager.removeEntry(title,0);
		historyList.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void navigateBack() {
		// An open search view takes the first back press, and only an iconified one lets back
		// leave the activity.
		if(!searchView.isIconified()){
			this.collapseSearchView();
		}else{
			super.onBackPressed();
		}
	}

	@Override
	public void onHistoryUpdated() {
		historyList.getAdapter().notifyDataSetChanged();
		this.refreshEmptyState();
	}

	@Override
	public void finishWithResult(Intent intent) {
		this.setResult(Activity.RESULT_OK, intent);
		this.finish();
	}

	private void refreshEmptyState(){
		this.updateEmptyState(false);
	}

	private void updateEmptyState(boolean isSearch){
		// The list, its adapter and the menu may each still be null early in the lifecycle, so
		// nothing is touched until all three exist.
		if(this.historyList != null && this.historyList.getAdapter() != null && this.menu != null){
			// In search mode clear-all stays hidden whatever the results, and the message reports
			// no matches, while search itself stays visible.
			if(isSearch){
				menu.findItem(R.id.action_clear_all_history).setVisible(false);
				if(historyList.getAdapter().getItemCount() == 0){
					emptyView.setText(R.string.empty_history_list_search);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}else{
				// Outside search an empty history hides both actions, since there is nothing to
				// search or clear, and any entry brings both back.
				if(historyList.getAdapter() .getItemCount()== 0 ){
					menu.findItem(R.id.action_clear_all_history).setVisible(false);
					menu.findItem(R.id.action_search).setVisible(false);
					emptyView.setText(R.string.empty_history_list);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					menu.findItem(R.id.action_clear_all_history).setVisible(true);
					menu.findItem(R.id.action_search).setVisible(true);
					emptyView.setVisibility(View.GONE);
				}
			}

		}
	}

	@Override
	protected void onDestroy() {
		if (adapter != null) {
			// Detaching the listener stops the adapter from calling back into a destroyed
			// activity.
			adapter.setListener((HistoryAdapter.Listener) null);
		}
		if (isAppReady()) {
			// When the historyEspressoTest system property is set, the manager is kept and not
			// released.
			String test = System.getProperty("historyEspressoTest");
			if(test == null){
				historyManager.release();
				historyManager = null ;
			}
		}
		super.onDestroy();
	}

	@Override
	public void onEntryDismissed(int position) {
		historyManager.refresh();
	}

	@Override
	public void onAdapterChanged() {
		// Search mode here means the search view is expanded rather than iconified.
		this.updateEmptyState(!searchView.isIconified());
	}

	@Override
	public void onEntrySelected(int position) {
		historyManager.openEntry(position);
	}

}
