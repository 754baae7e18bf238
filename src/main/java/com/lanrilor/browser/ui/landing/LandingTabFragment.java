/*
 * Shows one landing page as a grid of cells, filled from saved bookmarks or from recent history
 * depending on the type string given to setType. Each resume runs reloadGrid: loadItems fills the
 * parallel title and URL arrays, then populateGrid rebuilds the cells, or shows an empty message
 * when there is nothing. For the bookmarks tab, pausing writes the on-screen cell order back to
 * the configuration, and a BookmarkStore listener pointing at this fragment is set in setupViews
 * and onStart and cleared in onStop. setType has to run before the views are set up, since every
 * type check reads that field.
 */
package com.lanrilor.browser.ui.landing;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.gridlayout.widget.GridLayout;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.bookmark.BookmarkList;
import com.lanrilor.browser.config.bookmark.BookmarkStore;
import com.lanrilor.browser.ui.features.HistoryItem;
import com.lanrilor.browser.ui.presenter.BrowserPresenter;
import com.lanrilor.browser.ui.utility.TabletUtils;
import com.lanrilor.browser.util.IconCache;
import app.util.Logger2;
import com.lanrilor.browser.util.UrlUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment for viewing the individual pages in the Landing area.
 */
public class LandingTabFragment extends Fragment {

    /**
     * The type string is matched against these keys case-insensitively, so "Bookmarks" also
     * selects the bookmarks tab.
     */
    public static final String BOOKMARKS_KEY = "bookmarks";
    public static final String RECENTS_KEY = "recents";

    public static final int TYPE_BOOKMARKS = 0;
    public static final int TYPE_RECENTS = 1;

    /**
     * Landscape tablets get six columns; portrait tablets and all phones get four, as chosen in
     * setupViews.
     */
    public final static int COLUMNS_PORTRAIT = 4;
    public final static int COLUMNS_LANDSCAPE_TABLET = 6;
    public static final int TABLET_MIN_WIDTH_DP = 768;
    public static final int COLUMNS_DEFAULT = COLUMNS_PORTRAIT;
    public static final int ANIMATION_DELAY_MS = 250;

    /**
     * Parallel arrays: the cell at index i shows itemTitles[i] and itemUrls[i], and populateGrid
     * loops over the titles, so the URL array must be at least as long. Null or empty means the
     * empty message is shown.
     */
    private String[] itemTitles;
    private String[] itemUrls;

    BrowserPresenter presenter;

    private ScrollView bookmarksScrollView;
    // Layout containing the grid view
    private GridLayout gridLayout;

    private FrameLayout emptyFrame;
    private ScrollView emptyScrollView;

    private LayoutInflater layoutInflater;

    /**
     * Null until setType is called; with null every equalsIgnoreCase check is false, so loadItems
     * loads nothing, no store listener is set and the order is not saved on pause.
     */
    String type;
    /**
     * setType appends "::" and the type, e.g. "LandingTabFragment::recents"; a second call appends
     * again.
     */
    String tag = LandingTabFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger2.debug(tag, "onActivityCreated");
        setupViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger2.debug(tag, "onCreateView");
        return inflater.inflate(R.layout.fragment_landing_tab, container, false);
    }

    @Override
    public void onDestroy() {
        Logger2.debug(tag, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        Logger2.debug(tag, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        Logger2.debug(tag, "onPauseView");
        // Saved before super.onPause, while the grid still holds the displayed cells.
        if (BOOKMARKS_KEY.equalsIgnoreCase(type)) {
            saveBookmarkOrder();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug(tag, "onResume");
        // Rebuilt on every resume so the grid reflects the current bookmark list or history each
        // time the page returns.
        reloadGrid();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (BOOKMARKS_KEY.equalsIgnoreCase(type)) {
            // Registered again here because onStop clears the store's listener; setupViews
            // registers it only when the views are set up.
            BookmarkStore.getInstance().setListener(new BookmarkChangeListener(LandingTabFragment.this));
        }
    }

    @Override
    public void onStop() {
        Logger2.debug(tag, "onStop");
        super.onStop();
        // Clears the store's listener, set in setupViews and onStart for the bookmarks tab, so change
        // callbacks stop reaching this fragment once it is stopped.
        BookmarkStore.getInstance().setListener((BookmarkStore.Listener) null);
    }

    /**
     * Write out the order of the bookmarks to the configuration.
     */
    private void saveBookmarkOrder() {
        StringBuilder bookmarkOrder = new StringBuilder();
        // Each child's title view supplies its content description, which populateGrid set to the
        // title or, if that was empty, the URL. Space cells have no such view, so findViewById
        // returns null, the call throws and the cell is skipped. Example: cells News, Mail and two
        // spaces give "News@!~Mail@!~", with a trailing separator. With an empty grid the stored
        // order is an empty string.
        for (int i = 0; i < gridLayout.getChildCount(); i++) {
            try {
                View cellText = gridLayout.getChildAt(i).findViewById(R.id.landing_grid_item_text);
                String cellDescription = cellText.getContentDescription().toString();
                bookmarkOrder.append(cellDescription).append("@!~");
            } catch (Exception e) {
                // grid cell could be spaces, and can be empty as well
                Logger2.warn(tag, "not a grid cell. May be space: " + e);
            }
        }
        ConfigurationManager.getInstance().setBookmarkOrder(bookmarkOrder.toString());
    }

    /**
     * Load the item titles and urls based on the Landing Tab type.
     */
    private void loadItems() {
        // A type matching neither key leaves both arrays as they were after the previous load.
        if (BOOKMARKS_KEY.equalsIgnoreCase(type)) {
            BookmarkList favoritesInfo = ConfigurationManager.getInstance().getBookmarkList();
            itemTitles = favoritesInfo.titles;
            itemUrls = favoritesInfo.urls;
        } else if (RECENTS_KEY.equalsIgnoreCase(type)) {
            ArrayList<HistoryItem> recentlyVisited = com.lanrilor.browser.config.HistoryManager.getInstance().getRecentItems();
            // With no recent items the arrays are cleared to null, so populateGrid shows the
            // empty message.
            if (recentlyVisited.size() > 0) {
                // Both arrays are sized to the list and filled in its iteration order, so index i
                // pairs a title with its own URL.
                itemTitles = new String[recentlyVisited.size()];
                itemUrls = new String[recentlyVisited.size()];
                int i = 0;
                for (HistoryItem item : recentlyVisited) {
                    itemTitles[i] = item.getTitle();
                    itemUrls[i] = item.getUrl();
                    i++;
                }
            } else {
                itemTitles = null;
                itemUrls = null;
                Logger2.error(tag, "Ideally, recents should be hidden from user if no elements");
            }
        }
    }

    /**
     * Set the tab type and append it to the log tag.
     *
     * @param type The type of the tab, generally BOOKMARKS_KEY or RECENTS_KEY
     */
    public void setType(String type) {
        this.type = type;
        this.tag += "::" + type;
    }

    /**
     * Initialize bookmarks grid and empty bookmarks message view.
     */
    private void setupViews() {
        bookmarksScrollView = getView().findViewById(R.id.landing_grid_scroll_view);
        gridLayout = getView().findViewById(R.id.landing_grid_view);
        emptyFrame = getView().findViewById(R.id.empty_bookmarks_frame);
        emptyScrollView = getView().findViewById(R.id.landing_grid_scroll_empty_view);
        presenter = BrowserPresenter.getInstance();

        // The column count is read here from the orientation at setup time; populateGrid later
        // pads the first row up to it.
        if (TabletUtils.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridLayout.setColumnCount(COLUMNS_LANDSCAPE_TABLET);
            } else {
                gridLayout.setColumnCount(COLUMNS_PORTRAIT);
            }
        } else {
            gridLayout.setColumnCount(COLUMNS_DEFAULT);
        }

        // One detector receives the touch events from both the grid and the empty-message scroll
        // views, so gestures are seen whether or not items are shown.
        GestureDetector gestureDetector =
                new GestureDetector(getContext(),
                        new GridGestureListener(LandingTabFragment.this));
        bookmarksScrollView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            BrowserPresenter.getInstance().onLandingTouched();
            // Returning false leaves the event unconsumed so the scroll view still scrolls; the
            // detector and presenter only observe each event.
            return false;
        });
        emptyScrollView.setOnTouchListener((v, event) -> {
            gestureDetector.onTouchEvent(event);
            BrowserPresenter.getInstance().onLandingTouched();
            return false;
        });

        if (BOOKMARKS_KEY.equalsIgnoreCase(type)) {
            BookmarkStore.getInstance().setListener(new BookmarkChangeListener(LandingTabFragment.this));
        }
    }
    /**
     * Loads images to memory and inflates grid items and populates grid.
     */
    private void populateGrid() {
        // Starts from a cleared grid with the grid view shown and the empty views hidden; the
        // empty branch below reverses this.
        gridLayout.removeAllViews();
        emptyFrame.setVisibility(View.GONE);
        bookmarksScrollView.setVisibility(View.VISIBLE);
        emptyScrollView.setVisibility(View.GONE);

        // check if fragment detached from activity
        if (getActivity() == null) {
            return;
        }
        layoutInflater = (LayoutInflater)
                getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Null or zero-length arrays, as left by loadItems for empty recents or an unset type,
        // replace the grid with the empty_bookmarks message; old content of emptyFrame is removed
        // first so messages do not stack.
        if (itemTitles == null || itemTitles.length == 0 || itemUrls == null
                || itemUrls.length == 0) {
            View emptyMessage = layoutInflater.inflate(R.layout.empty_bookmarks,
                    emptyFrame, false);
            bookmarksScrollView.setVisibility(View.GONE);
            emptyScrollView.setVisibility(View.VISIBLE);
            emptyFrame.removeAllViews();
            emptyFrame.addView(emptyMessage);
            emptyFrame.setVisibility(View.VISIBLE);
            return;
        }

        for (int i = 0; i < itemTitles.length; i++) {
            View item = layoutInflater.inflate(R.layout.landing_grid_item, gridLayout,
                    false);

            item.setOnLongClickListener(new GridItemLongClickListener(LandingTabFragment.this));
            TextView itemText =  item.findViewById(R.id.landing_grid_item_text);
            TextView itemUrlText =  item.findViewById(R.id.landing_grid_item_url);
            ImageView favIconView = item.findViewById(R.id.landing_grid_item_favicon);

            String thumbFileName = UrlUtils.getIconFileName(itemUrls[i]);
            File thumbImageFile = null;

            // Icon lookup: for a mitano URL, a file named by the title in the mitano icon folder
            // is tried first; if that is absent or the URL is not mitano, the URL-derived name in
            // the general icon folder is used.
            if (BookmarkStore.getInstance().isMitaNo(itemUrls[i])) {
                // try to load icon with the same name as mitano from mitano folder
                try {
                    thumbImageFile = new File(IconCache.getInstance(getContext()).getMitaNoIconDir(), itemTitles[i]);
                } catch (Exception e) {
                    Logger2.debug(tag, "mitano icon file exception: " + e.toString());
                }
            }
            if (thumbImageFile == null || !thumbImageFile.exists()) {
                // if no thumbnail image or not found use site URL icon image
                try {
                    thumbImageFile = new File(IconCache.getInstance(getContext()).getIconDir(), thumbFileName);
                } catch (Exception e) {
                    Logger2.debug(tag, "icon file exception: " + e.toString());
                }
            }

            // An existing file is loaded into the favicon view through the image chain, with its
            // last-modified time as the signature; otherwise IconCache supplies a bitmap for the
            // same URL-derived name.
            if (thumbImageFile != null && thumbImageFile.exists()) {
                com.bumptech.glide.n.a(getActivity())
                        .a(thumbImageFile) // the image used to load
                        .a(new com.bumptech.glide.g.d_2(String.valueOf(thumbImageFile.lastModified()))) // the signature to use when loading
                        .a(favIconView);  // the target view
            } else {
                favIconView.setImageBitmap(IconCache.getInstance(getContext()).getIconBitmap(thumbFileName));
            }

            itemText.setText(itemTitles[i]);

            // content description for accessibility and identification by name
            // in onLongClick event listener/callback
            if (!TextUtils.isEmpty(itemTitles[i])) {
                itemText.setContentDescription(itemTitles[i]);
            } else {
                itemText.setContentDescription(itemUrls[i]);
            }

            itemUrlText.setText(itemUrls[i]);

            item.setOnClickListener(new GridItemClickListener(LandingTabFragment.this));
            gridLayout.addView(item);
        }
        // fill the rest of the first row with empty space views
        int totalNumberOfCells = gridLayout.getColumnCount() - itemTitles.length;
        for (int i = totalNumberOfCells; i > 0; i--) {
            View spaceView = layoutInflater.inflate(R.layout.landing_grid_space,
                    gridLayout, false);
            gridLayout.addView(spaceView);
        }

    }


    /**
     * Loads, re-populates and refreshes the favicons in grid.
     */
    final void reloadGrid() {
        Logger2.debug(tag, "re initializing grid");
        // loadItems must run first, since populateGrid reads the arrays it sets.
        loadItems();
        populateGrid();
    }
}
