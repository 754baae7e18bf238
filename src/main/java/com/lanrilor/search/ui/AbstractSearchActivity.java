/*
 * Base activity for a search screen with a SearchView in the action bar, a filter fragment and a
 * result fragment. onCreateOptionsMenu inflates the menu and attaches the query listener and
 * searchable info to the SearchView. Selecting the search item creates a new filter fragment and
 * sets the expand listener. runSearch reads the filter arguments, collapses the filter panel,
 * reuses or adds the result fragment under the tag "searchResult", and then hands the query and
 * that fragment to the SearchDispatcher singleton. Subclasses supply only the layout.
 */
package com.lanrilor.search.ui;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lanrilor.core.R;
import com.lanrilor.search.SearchDispatcher;

public abstract class AbstractSearchActivity extends ActionBarActivity
{
    /**
     * Both fragments are package-visible, so code in this package can reach them.
     */
    SearchResultFragment resultFragment;
    SearchFilterFragment filterFragment;

    private SearchView.OnQueryTextListener queryListener = new QueryTextListener(this);

    private MenuItemCompat.OnActionExpandListener expandListener = new ExpandListener(this);

    protected abstract int getLayoutId();

    /**
     * filterFragment must already have been set by onOptionsItemSelected, or the first line throws
     * a NullPointerException.
     */
    public void runSearch(String query)
    {
        Bundle args = filterFragment.getFilterArgs();
        filterFragment.animateCollapse();
        args.putString("query", query);
        // Looking the fragment up by tag first lets repeated searches reuse one result fragment.
        // Without it, each search would add another fragment.
        resultFragment = (SearchResultFragment) getFragmentManager().findFragmentByTag("searchResult");
        if (resultFragment == null)
        {
            resultFragment = new SearchResultFragment();
            // commit runs later, but the reference is ready at once for setResultFragment below.
            getFragmentManager().beginTransaction().add(R.id.search_result_container, resultFragment, "searchResult").commit();
        }

        SearchDispatcher.getInstance().startSearch(query, getApplicationContext(), 1);
        SearchDispatcher.getInstance().setResultFragment(resultFragment);
    }

    public int getSearchBarHeight()
    {
        return measureHeight(findViewById(R.id.search_bar));
    }

    /**
     * Returns the view's wrap-content measured height and writes its current height back into the
     * layout params. A view not yet laid out (height 0) gets 1 instead, so it is not given zero
     * height.
     */
    private int measureHeight(View view)
    {
        if (view == null)
            return 0;
        int initialHeight = view.getHeight();
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int targetHeight = view.getMeasuredHeight();

        view.getLayoutParams().height = initialHeight <= 0 ? 1 : initialHeight;

        return targetHeight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem item = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) item.getActionView();

        searchView.setOnQueryTextListener(queryListener);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        if (id == R.id.action_search)
        {
            // A new fragment replaces the earlier reference each time the search item is selected.
            filterFragment = new SearchFilterFragment();
            MenuItemCompat.setOnActionExpandListener(item, expandListener);
        }
        return super.onOptionsItemSelected(item);
    }
}
