/*
 * Shows the bookmarks from the shared BookmarkStore of one type, managed (predefined) or personal,
 * in a RecyclerView, and lets the user search, open, add, edit and delete them. setBookmarkType
 * must run before onCreateView, because initViews builds the adapter from that type, and
 * onCreateOptionsMenu must have run before resetSearch, handleBackPress or onClose, since it sets
 * searchView and optionsMenu. The visibleBookmarks list holds the bookmarks the adapter shows, and
 * clicks are resolved against it by position. Choosing a bookmark hands its URL back to the
 * hosting BookmarkListActivity as an OK result and finishes it, while adding or editing goes
 * through AddEditBookmarkActivity and comes back via onActivityResult.
 */
package com.lanrilor.browser.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.AnalyticsTracker;
import com.lanrilor.browser.analytics.MixPanelEventConstants;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.bookmark.BookmarkAdapter;
import com.lanrilor.browser.config.bookmark.BookmarkStore;
import com.lanrilor.browser.config.bookmark.BookmarkV2;
import com.lanrilor.browser.ui.features.Tab;
import com.lanrilor.browser.ui.features.TabManager;
import app.browser.util2.LogTagBuilder;
import app.util.Logger2;
import com.lanrilor.browser.util.UrlUtils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * This is the bookmark fragment which is responsible for displaying
 * the list of bookmarks.
 */
public class BookmarkFragment extends Fragment implements
    SearchView.OnQueryTextListener, SearchView.OnCloseListener, View.OnClickListener, BookmarkAdapter.ItemClickListener
{

    static final String TAG = LogTagBuilder.tagFor("BookmarkFragment");
    Context appContext;
    BookmarkAdapter adapter;
    /**
     * Set by openEditBookmark when the edited URL is already stored; UndoDeleteListener puts this
     * same object back into the store.
     */
    BookmarkV2 editingBookmark;
    Map<String, BookmarkV2> bookmarkMap;
    SearchView searchView;
    /**
     * Bookmarks of the current type, passed to the adapter by buildAdapter; onItemClick and
     * onItemEdit index into it by adapter position.
     */
    List<BookmarkV2> visibleBookmarks;
    private MenuItem deleteAllMenuItem;
    /**
     * Compared without regard to case against "MANAGED" and "PERSONAL"; with any other value
     * buildAdapter and refreshBookmarks show nothing, while filterBookmarks treats it as personal.
     */
    private String bookmarkType;
    private String pendingUrl;
    private View mView;
    private FloatingActionButton addBookmarkButton;
    private RecyclerView recyclerView;
    private Menu optionsMenu;
    ConfigurationManager configurationManager;
    private TextView emptyTitle;
    private TextView emptySubtitle;
    private ImageView emptyImage;
    private BookmarkStore bookmarkStore;
    public static final int REQUEST_EDIT_BOOKMARK = 1;

    /**
     * Retaining the instance keeps fields such as bookmarkType across configuration changes
     * instead of building a new fragment.
     */
    public BookmarkFragment()
    {
        configurationManager = ConfigurationManager.getInstance();
        bookmarkStore = BookmarkStore.getInstance();
        setRetainInstance(true);
    }

    /**
     * True while no adapter exists yet, and also when the adapter holds zero items.
     */
    private boolean isBookmarkListEmpty()
    {
        if ((adapter != null) && (adapter.getItemCount() != 0))
            return false;
        return true;
    }

    /**
     * The first back press only closes an open search; once the search view is iconified, the
     * press goes to the activity.
     */
    final void handleBackPress()
    {
        if (!searchView.isIconified())
        {
            resetSearch(false);
            return;
        }
        if (getActivity() != null)
        {
            getActivity().onBackPressed();
            return;
        }
    }

    /**
     * Reloads from the store and filters by type the same way buildAdapter does, e.g. type
     * PERSONAL with three stored bookmarks of which one is predefined leaves two visible;
     * refreshItems then reapplies the item colour.
     */
    private void refreshBookmarks()
    {
        visibleBookmarks.clear();
        adapter.clearItems();
        bookmarkMap = bookmarkStore.getBookmarkMap();
        ArrayList<BookmarkV2> bookmarkList = new ArrayList<>(bookmarkMap.values());
        BookmarkV2 bookmark;
        for (Iterator<BookmarkV2> it = bookmarkList.iterator(); it.hasNext(); )
        {
            bookmark = it.next();
            if (("MANAGED".equalsIgnoreCase(bookmarkType)) && (bookmark.isPredefined()))
            {
                visibleBookmarks.add(bookmark);
                continue;
            }
            if (("PERSONAL".equalsIgnoreCase(bookmarkType)) && (!bookmark.isPredefined()))
            {
                visibleBookmarks.add(bookmark);
            }
        }
        adapter.notifyDataSetChanged();
        refreshItems(R.color.awsdk_white);
    }

    /**
     * If put throws, the object keeps whatever was added before the failure and is still sent.
     */
    private void sendCountAnalytics()
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("Total Managed Bookmarks", BookmarkStore.getInstance().getManagedBookmarkUrls().size());
            jsonObject.put("Total Personal Bookmarks", BookmarkStore.getInstance().getPersonalBookmarkUrls().size());
        }
        catch (Exception e)
        {
        }
        AnalyticsTracker.getInstance().sendProperties(jsonObject);
    }

    /**
     * The list is reloaded after every result, because the edit screen may have changed the store;
     * only the edit request returning result code 3 also shows the undo snackbar.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        if ((requestCode == REQUEST_EDIT_BOOKMARK) && (resultCode == 3))
        {
            // The undo action re-adds editingBookmark, so it relies on openEditBookmark having set
            // it before the edit screen opened.
            Snackbar snackbar = Snackbar.make(recyclerView, getString(R.string.bookmark_deleted), Snackbar.LENGTH_LONG).setAction(R.string.undo, new BookmarkFragment.UndoDeleteListener())
                .setActionTextColor(ContextCompat.getColor(getContext(), R.color.browser_color));
            snackbar.getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.awb_snackbar_color));
            snackbar.show();
            snackbar.addCallback(new BookmarkSnackbarCallback(this));
        }
        refreshBookmarks();
    }

    /**
     * Handles the search icon and the add button; the fragment is registered as the click listener
     * for both in onCreateOptionsMenu and initViews.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.action_search_bookmark:
                // The add button and delete-all are hidden while searching; resetSearch shows
                // delete-all again. In personal mode onCreateOptionsMenu always sets
                // deleteAllMenuItem, so it is non-null here.
                addBookmarkButton.setVisibility(View.GONE);
                if ("PERSONAL".equalsIgnoreCase(bookmarkType))
                {
                    deleteAllMenuItem.setVisible(false);
                }
                // An empty query matches every bookmark of the type, since every string contains
                // "".
                filterBookmarks("", bookmarkType);
                break;
            case R.id.fab_add_new_bookmark:
                Tab currentTab = TabManager.getInstance().getCurrentTab();
                if (currentTab != null)
                {
                    String url = currentTab.getUrl();
                    // A tab with no URL is treated as about:blank, which is then what gets looked
                    // up and passed to the edit screen.
                    if (url == null)
                    {
                        url = "about:blank";
                    }
                    // A predefined bookmark for the current page cannot be edited, so the dialog
                    // appears and the edit screen is not opened. With no current tab nothing
                    // happens.
                    if (bookmarkStore.containsBookmark(url) && bookmarkStore.isPredefinedBookmark(url))
                    {
                        (new AlertDialog.Builder(getActivity()))
                            .setMessage(R.string.cannot_edit_current_tab_predefined_bookmark)
                            .setPositiveButton(R.string.awsdk_dialog_okay, null)
                            .create()
                            .show();
                        return;
                    }
                    openEditBookmark(currentTab.getTitle(), url);
                    break;
                }
                break;
            default:
                Logger2.log(TAG, "onClick on a non handled view");
        }
    }

    /**
     * Returning true tells SearchView that the close was handled, so its own clear-and-collapse
     * does not run; the search is reset only when the query is already empty.
     */
    @Override
    public boolean onClose()
    {
        if ((!searchView.isIconified()) && (searchView.getQuery().length() == 0))
        {
            resetSearch(false);
        }
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the activity is not ready, no options menu is requested, so onCreateOptionsMenu
        // never runs and searchView and optionsMenu stay null. The cast requires the host to be a
        // BookmarkListActivity.
        if (((BookmarkListActivity)getActivity()).isAppReady())
        {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater)
    {
        // Picks the menu by type and stored count. For example, MANAGED with zero managed URLs
        // falls to the last branch, which inflates the personal menu but hides both its items.
        if (("PERSONAL".equalsIgnoreCase(bookmarkType)) && (BookmarkStore.getInstance().getPersonalBookmarkUrls().size() > 0))
        {
            menuInflater.inflate(R.menu.bookmark_menu_personal, menu);
            deleteAllMenuItem = menu.findItem(R.id.delete_all_bookmark);
        }
        else if (("MANAGED".equalsIgnoreCase(bookmarkType)) && (BookmarkStore.getInstance().getManagedBookmarkUrls().size() > 0))
        {
            menuInflater.inflate(R.menu.bookmark_menu_managed, menu);
        }
        else
        {
            menuInflater.inflate(R.menu.bookmark_menu_personal, menu);
            deleteAllMenuItem = menu.findItem(R.id.delete_all_bookmark);
            MenuItem searchItem = menu.findItem(R.id.action_search_bookmark);
            deleteAllMenuItem.setVisible(false);
            searchItem.setVisible(false);
        }
        // Every branch's menu has a search item, so the action view is taken from it here.
        searchView = (SearchView) menu.findItem(R.id.action_search_bookmark).getActionView();
        SearchManager searchManager = (SearchManager)getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setMaxWidth(getResources().getDimensionPixelSize(R.dimen.bookmark_menu_searchview_max_width));
        searchView.setOnQueryTextFocusChangeListener(new SearchFocusChangeListener(this));
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        searchView.setOnSearchClickListener(this);
        optionsMenu = menu;
        // Passing true reloads the list and empty views without forcing delete-all visible, so the
        // visibility chosen above stands.
        resetSearch(true);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // If the app is not ready, mView stays null and the fragment shows no view; initViews runs
        // only on the ready path.
        if (((BookmarkListActivity)getActivity()).isAppReady())
        {
            Logger2.log(TAG, "Creating bookmark fragment.");
            appContext = getActivity().getApplicationContext();
            mView = inflater.inflate(R.layout.bookmark_fragment, container, false);
            initViews();
        }
        return mView;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            // Clears the adapter's click listener so the adapter no longer calls back into this
            // fragment.
            adapter.setItemClickListener(null);
        }
        if (((BookmarkListActivity)getActivity()).isAppReady())
        {
            emptyTitle = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Only delete_all_bookmark is handled here and reported as consumed; every other item goes
        // to the superclass.
        switch (menuItem.getItemId())
        {
            default:
                return super.onOptionsItemSelected(menuItem);
            case R.id.delete_all_bookmark:
                showDeleteAllDialog();
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query)
    {
        // Filters on each change, then applies the search variant of the empty state, which shows
        // no subtitle.
        filterBookmarks(query, bookmarkType);
        updateEmptyState(true);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Filters the same way as a text change, then hides the soft keyboard from the search
        // view's window.
        filterBookmarks(query, bookmarkType);
        ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
            .hideSoftInputFromWindow(searchView.getWindowToken(), 0);
        return true;
    }

    @Override
    public void onResume()
    {
        Logger2.log(TAG, "Resuming bookmark fragment.");
        super.onResume();
        if (((BookmarkListActivity)getActivity()).isAppReady())
        {
            // Syncs the empty-state views and delete-all with the adapter's current count, which
            // may have changed while the fragment was paused.
            if (isBookmarkListEmpty())
            {
                if (emptyTitle != null)
                {
                    emptyTitle.setVisibility(View.VISIBLE);
                    if ("MANAGED".equalsIgnoreCase(bookmarkType))
                    {
                        emptySubtitle.setText(R.string.empty_bookmarks_sub_header_managed);
                    }
                    else
                    {
                        emptySubtitle.setText(R.string.empty_bookmarks_sub_header_personal);
                    }
                    emptySubtitle.setVisibility(View.VISIBLE);
                    emptyImage.setVisibility(View.VISIBLE);
                }
                if (deleteAllMenuItem != null)
                {
                    deleteAllMenuItem.setVisible(false);
                }
            }
            else
            {
                if (emptyTitle != null)
                {
                    emptyTitle.setVisibility(View.GONE);
                    emptySubtitle.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.GONE);
                }
                if (deleteAllMenuItem != null)
                {
                    deleteAllMenuItem.setVisible(true);
                }
            }
            // Rebuilding the menu lets onCreateOptionsMenu choose again using the current bookmark
            // counts.
            getActivity().invalidateOptionsMenu();
        }
    }

    private BookmarkAdapter createAdapter()
    {
        // All items start with the white colour, the same colour refreshBookmarks reapplies.
        return buildAdapter(R.color.awsdk_white);
    }

    public void playRevealAnimation()
    {
        View circularReveal = recyclerView;
        int cx = circularReveal.getWidth();
        int cy = 0;
        // Width plus height is always at least the distance from the top-right corner to the far
        // corner; for 400 by 600 the radius is 1000 against a diagonal of about 721, so the circle
        // first covers the whole view.
        int radius = circularReveal.getWidth() + circularReveal.getHeight();
        circularReveal.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.browser_accent_color));
        // Shrinks from the top-right corner down to nothing
        Animator anim = ViewAnimationUtils.createCircularReveal(circularReveal, cx, cy, radius, 0.0F);
        anim.setDuration(1000L);
        anim.addListener(new RevealAnimatorListener(this, circularReveal));
        anim.start();
    }

    public void onAllBookmarksDeleted()
    {
        // The personal count is read before the store is cleared, so the counter grows by the
        // number of bookmarks that were present.
        AnalyticsTracker.getInstance().incrementCounter("Count Of Deleted Bookmarks", BookmarkStore.getInstance().getPersonalBookmarkUrls().size());
        bookmarkStore.deleteAllBookmarks(true);
        // Needs deleteAllMenuItem and searchView to be set, so the options menu must already
        // exist.
        deleteAllMenuItem.setVisible(false);
        searchView.setVisibility(View.INVISIBLE);
        emptyTitle.setText(R.string.empty_bookmarks_list);
        emptyTitle.setVisibility(View.VISIBLE);
        if ("MANAGED".equalsIgnoreCase(bookmarkType))
        {
            emptySubtitle.setText(R.string.empty_bookmarks_sub_header_managed);
        }
        else
        {
            emptySubtitle.setText(R.string.empty_bookmarks_sub_header_personal);
        }
        emptySubtitle.setVisibility(View.VISIBLE);
        emptyImage.setVisibility(View.VISIBLE);
        // The adapter and visibleBookmarks are both emptied so positions from later clicks cannot
        // refer to deleted items.
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        visibleBookmarks.clear();
        // Counts are sent after deletion so they reflect the store as it is now.
        sendCountAnalytics();
    }

    public void showDeleteAllDialog()
    {
        DeleteAllBookmarksListener deleteListener = new DeleteAllBookmarksListener(this);
        // Only the delete button acts, through DeleteAllBookmarksListener; cancel just closes the
        // dialog.
        AlertDialog messageDialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_title_delete_all_userdef_bookmarks)
            .setPositiveButton(R.string.dialog_delete, deleteListener)
            .setNegativeButton(R.string.awsdk_dialog_cancel, null).create();
        messageDialog.show();
    }

    void initViews()
    {
        recyclerView = (RecyclerView) mView.findViewById(R.id.bookmark_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(appContext);
        recyclerView.setLayoutManager(linearLayoutManager);
        addBookmarkButton = (FloatingActionButton) mView.findViewById(R.id.fab_add_new_bookmark);
        Tab currentTab = TabManager.getInstance().getCurrentTab();
        // The add button is hidden for an about:blank tab and in managed mode, so only personal
        // bookmarks of real pages can be added here.
        if ((currentTab != null) && ("about:blank".equals(currentTab.getUrl())))
        {
            addBookmarkButton.setVisibility(View.GONE);
        }
        if ("MANAGED".equalsIgnoreCase(bookmarkType))
        {
            addBookmarkButton.setVisibility(View.GONE);
        }
        addBookmarkButton.setOnClickListener(this);
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
        emptyTitle = (TextView) mView.findViewById(R.id.empty_bookmark_list);
        emptySubtitle = (TextView) mView.findViewById(R.id.empty_bookmark_sub_header_txt);
        emptyImage = (ImageView) mView.findViewById(R.id.empty_bookmark_fill_view);
        // A non-empty list hides all three empty-state views; an empty one only gets the subtitle
        // text for its type, and visibility stays as the layout set it.
        if (!isBookmarkListEmpty())
        {
            emptyTitle.setVisibility(View.GONE);
            emptySubtitle.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
            return;
        }
        if ("MANAGED".equalsIgnoreCase(bookmarkType))
        {
            emptySubtitle.setText(R.string.empty_bookmarks_sub_header_managed);
            return;
        }
        else
        {
            emptySubtitle.setText(R.string.empty_bookmarks_sub_header_personal);
            return;
        }
    }

    private BookmarkAdapter buildAdapter(int selectedColor)
    {
        // Creates a fresh list, so any earlier visibleBookmarks instance is no longer the one used
        // by onItemClick.
        visibleBookmarks = new ArrayList<>();
        bookmarkMap = bookmarkStore.getBookmarkMap();
        ArrayList<BookmarkV2> bookmarkList = new ArrayList<>(bookmarkMap.values());
        for (Iterator<?> it = bookmarkList.iterator(); it.hasNext(); )
        {
            BookmarkV2 bookmark = (BookmarkV2) it.next();
            if (("MANAGED".equalsIgnoreCase(bookmarkType)) && (bookmark.isPredefined()))
            {
                visibleBookmarks.add(bookmark);
                continue;
            }
            if (("PERSONAL".equalsIgnoreCase(bookmarkType)) && (!bookmark.isPredefined()))
            {
                visibleBookmarks.add(bookmark);
            }
        }
        // The adapter gets the type too, along with the colour that refreshItems can change later.
        return new BookmarkAdapter(visibleBookmarks, bookmarkType, selectedColor);
    }

    private void openEditBookmark(String name, String url)
    {
        Intent addBookmarkIntent = new Intent(getActivity(), AddEditBookmarkActivity.class);
        addBookmarkIntent.putExtra("bookmark_name", name);
        addBookmarkIntent.putExtra("bookmark_url", url);
        pendingUrl = url;
        // editingBookmark is set only when the store already has this URL, as for an edit rather
        // than a new bookmark.
        if (bookmarkStore.containsBookmark(pendingUrl))
        {
            editingBookmark = bookmarkStore.getBookmark(pendingUrl);
        }
        // The result comes back to onActivityResult with REQUEST_EDIT_BOOKMARK as the request
        // code.
        startActivityForResult(addBookmarkIntent, REQUEST_EDIT_BOOKMARK);
    }

    private void refreshItems(int selectedColor)
    {
        int i = 0;
        // Clearing the recycled pool keeps cached holders with the old colour from being reused;
        // each position is then rebound, e.g. five items notify positions 0 to 4.
        recyclerView.getRecycledViewPool().clear();
        adapter.setItemColor(selectedColor);
        while (i < adapter.getItemCount())
        {
            adapter.notifyItemChanged(i);
            i++;
        }
    }

    /**
     * Lowercasing with Locale.US keeps matching independent of the device locale. A query of
     * "news" matches a bookmark named "Daily News" through the name even if its URL lacks the
     * word.
     */
    public void filterBookmarks(String query, String bookmarkType)
    {
        adapter.clearItems();
        if (BookmarkStore.getInstance().getBookmarkCount() >= 0)
        {
            List<?> bookmarkArrayList;
            // Any type other than MANAGED searches the personal URLs.
            if ("MANAGED".equalsIgnoreCase(bookmarkType))
            {
                bookmarkArrayList = BookmarkStore.getInstance().getManagedBookmarkUrls();
            }
            else
            {
                bookmarkArrayList = BookmarkStore.getInstance().getPersonalBookmarkUrls();
            }
            Iterator<?> it = bookmarkArrayList.iterator();
            while (it.hasNext())
            {
                // Each stored URL is turned back into its bookmark before its URL and name are
                // compared with the query.
                BookmarkV2 bookmark = BookmarkStore.getInstance().getBookmark((String) it.next());
                if ((bookmark.getUrl().toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US)))
                    || (bookmark.getName().toLowerCase(Locale.US).contains(query.toLowerCase(Locale.US))))
                {
                    adapter.addItem(bookmark);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Must be called before onCreateView, since initViews and buildAdapter read the type to decide
     * what to show.
     */
    public void setBookmarkType(String selectedTab)
    {
        bookmarkType = selectedTab;
    }

    @Override
    public void onItemClick(View view, int position)
    {
        // A bookmark whose URL is an IP address opens only if the configuration allows IP
        // addresses; otherwise a dialog is shown and the activity stays open.
        if (UrlUtils.isIpAddress(visibleBookmarks.get(position).getUrl()))
        {
            if (!configurationManager.isIpAddressAllowed())
            {
                (new AlertDialog.Builder(getActivity()))
                        .setMessage(R.string.ip_not_allowed)
                        .setPositiveButton(R.string.awsdk_dialog_okay, null)
                        .create()
                        .show();
            }
            else
            {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("url", visibleBookmarks.get(position).getUrl().trim());
                // The trimmed URL is returned to the caller before the activity finishes.
                getActivity().setResult(Activity.RESULT_OK, returnIntent);
                // Each selection adds one to the view counter and tracks a Select Bookmark event
                // whose class reflects the current type.
                AnalyticsTracker.getInstance().incrementCounter("Count Of Bookmark Views", 1);
                Map<String, Object> attrs = new HashMap<>();
                attrs.put("Phylum", MixPanelEventConstants.EPhylum.LIST);
                attrs.put("Class", "MANAGED".equalsIgnoreCase(bookmarkType) ?
                    MixPanelEventConstants.EClass.BOOKMARKS_MANAGED : MixPanelEventConstants.EClass.BOOKMARKS_PERSONAL);
                attrs.put("Order", MixPanelEventConstants.EOrder.SELECT);
                ((BookmarkListActivity) getActivity()).trackEvent("Select Bookmark", attrs);
                getActivity().finish();
            }
        }
        else
        {
            // Non-IP URLs take the same path without the configuration check: trimmed URL as an OK
            // result, analytics, then finish.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("url", visibleBookmarks.get(position).getUrl().trim());
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            AnalyticsTracker.getInstance().incrementCounter("Count Of Bookmark Views", 1);
            Map<String, Object> attrs = new HashMap<>();
            attrs.put("Phylum", MixPanelEventConstants.EPhylum.LIST);
            attrs.put("Class", "MANAGED".equalsIgnoreCase(bookmarkType) ?
                MixPanelEventConstants.EClass.BOOKMARKS_MANAGED : MixPanelEventConstants.EClass.BOOKMARKS_PERSONAL);
            attrs.put("Order", MixPanelEventConstants.EOrder.SELECT);
            ((BookmarkListActivity) getActivity()).trackEvent("Select Bookmark", attrs);
            getActivity().finish();
        }
    }

    /**
     * Collapses the search view and its menu item, then reloads the full list and applies the
     * non-search empty state. With initial false, delete-all is shown again.
     */
    private void resetSearch(boolean initial)
    {
        MenuItem menuItem = optionsMenu.findItem(R.id.action_search_bookmark);
        searchView.onActionViewCollapsed();
        menuItem.collapseActionView();
        if ((!initial) && (deleteAllMenuItem != null))
        {
            deleteAllMenuItem.setVisible(true);
        }
        refreshBookmarks();
        updateEmptyState(false);
    }

    @Override
    public void onItemEdit(View view, int position)
    {
        // Name and URL come from visibleBookmarks at the clicked position and go to the same edit
        // screen used for adding.
        String bookmarkTitle = visibleBookmarks.get(position).getName();
        String bookmarkUrl = visibleBookmarks.get(position).getUrl();
        openEditBookmark(bookmarkTitle, bookmarkUrl);
    }

    private void updateEmptyState(boolean isSearching)
    {
        // Does nothing until both the adapter and the options menu exist.
        if ((recyclerView.getAdapter() != null) && (optionsMenu != null))
        {
            if (isSearching)
            {
                // Zero results while searching shows the search-specific title and the image but
                // no subtitle; outside search, the general title, subtitle and image are shown.
                if (recyclerView.getAdapter().getItemCount() == 0)
                {
                    emptyTitle.setText(R.string.empty_bookmarks_list_search);
                    emptyTitle.setVisibility(View.VISIBLE);
                    emptySubtitle.setVisibility(View.GONE);
                    emptyImage.setVisibility(View.VISIBLE);
                    return;
                }
                emptyTitle.setVisibility(View.GONE);
                emptySubtitle.setVisibility(View.GONE);
                emptyImage.setVisibility(View.GONE);
                return;
            }
            if (recyclerView.getAdapter().getItemCount() == 0)
            {
                emptyTitle.setText(R.string.empty_bookmarks_list);
                emptyTitle.setVisibility(View.VISIBLE);
                emptySubtitle.setVisibility(View.VISIBLE);
                emptyImage.setVisibility(View.VISIBLE);
                return;
            }
            emptyTitle.setVisibility(View.GONE);
            emptySubtitle.setVisibility(View.GONE);
            emptyImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inner class so it can reach the fragment's editingBookmark, store list and menu state when
     * the snackbar's undo is pressed.
     */
    public class UndoDeleteListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Re-adds the bookmark that was being edited, then reloads so it shows again.
            BookmarkStore.getInstance().addBookmark(editingBookmark);
            refreshBookmarks();
            // Once the list has items, the empty title is hidden and delete-all comes back, and
            // the menu is rebuilt to match.
            if (!isBookmarkListEmpty())
            {
                if (emptyTitle != null)
                {
                    emptyTitle.setVisibility(View.GONE);
                }
                if (deleteAllMenuItem != null)
                {
                    deleteAllMenuItem.setVisible(true);
                    getActivity().invalidateOptionsMenu();
                }
            }
        }
    }

}
