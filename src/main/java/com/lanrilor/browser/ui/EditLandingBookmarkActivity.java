/*
 * Lets the user reorder landing-page bookmarks by dragging tiles around a grid, and saves the
 * resulting order. onCreate does four things. It picks the grid's column count from device type
 * and orientation. It loads titles and URLs from the configuration. It inflates one tile per
 * bookmark, storing each URL as the content description of the tile's text. It then pads the first
 * row with blank spacers. LandingDragListener moves the dragged tile to the cell under the pointer
 * and calls animateScroll near the scroll view's edges. saveBookmarks reads the URLs back from the
 * tiles in child order, so the grid's child order is the order that gets saved.
 */
package com.lanrilor.browser.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.Display;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.AnalyticsTracker;
import com.lanrilor.browser.analytics.MixPanelEventConstants;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.bookmark.BookmarkEntries;
import com.lanrilor.browser.config.bookmark.BookmarkManager;
import com.lanrilor.browser.ui.device.TabletChecker;
import app.util.Logger2;
import com.lanrilor.browser.util.FaviconCache;
import com.lanrilor.browser.util.UrlUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditLandingBookmarkActivity extends BaseActivity {

    private final String logTag = EditLandingBookmarkActivity.class.getSimpleName();
    LayoutInflater inflater;
    GridLayout gridView;
    ScrollView scrollView;
    /**
     * animateScroll returns without starting anything while scrollAnimator is non-null, so only
     * one scroll animation is created at a time.
     */
    AtomicBoolean scrolling = new AtomicBoolean(false);
    ValueAnimator scrollAnimator;
    /**
     * These arrays are parallel: tile i shows bookmarkTitles[i] and carries bookmarkUrls[i].
     * bookmarkUrls must be at least as long as bookmarkTitles, because the tile loop indexes both
     * up to the title count.
     */
    private String bookmarkUrls[];
    private String bookmarkTitles[];
    private Toolbar toolbar;
    private ConfigurationManager config = ConfigurationManager.getInstance();
    private final String analyticsKingdom = MixPanelEventConstants.EKINGDOM.BOOKMARKS.toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_bookmark_landing);

        // Without an active session only the layout is shown. No grid is built, and gridView and
        // scrollView stay null.
        if (session == null || !session.isActive()) {
            return;
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = (GridLayout) findViewById(R.id.edit_bookmark_grid_view);
        // Tablets get 6 columns in landscape and 4 in portrait. Phones get 5 only in landscape
        // when both display dimensions exceed 768 pixels, and 4 otherwise. For example, a phone in
        // landscape reporting 1280x720 has a height of 720, so it gets 4.
        if (TabletChecker.isTablet(getApplicationContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setColumnCount(6);
            } else
                gridView.setColumnCount(4);
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Display display = getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                int width = size.x;
                int height = size.y;
                Logger2.info(logTag, "screen width: " + width + " height: " + height);
                if (width > 768 && height > 768) {
                    gridView.setColumnCount(5);
                } else
                    gridView.setColumnCount(4);
            } else
                gridView.setColumnCount(4);
        }

        scrollView = (ScrollView) findViewById(R.id.edit_bookmark_scroll_view);

        gridView.setOnDragListener(new LandingDragListener());

        toolbar = (Toolbar) findViewById(R.id.edit_bookmark_landing_toolbar);
        if (toolbar != null) {
            toolbar.setTitle(getResources().getString(R.string.edit_bookmarks_landing));
            toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color));
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View toolbarShadow = findViewById(R.id.edit_bookmark_toolbar_shadow);
            if (toolbarShadow != null) {
                toolbarShadow.setVisibility(View.GONE);
            }
        }
        // loadBookmarks calls finish() when there are no bookmarks and leaves the arrays null.
        // finish() does not end onCreate, so the null check below is what stops the tile loop.
        loadBookmarks();
        if (bookmarkTitles == null) {
            return;
        }
        for (int i = 0; i < bookmarkTitles.length; i++) {
            // The tile is inflated against gridView so it gets the grid's layout params, but it is
            // not attached (false); addView at the end of the loop attaches it.
            View item = inflater.inflate(R.layout.edit_bookmark_landing_grid_item, gridView, false);
            item.setOnLongClickListener(new ItemLongClickListener(this, item));
            TextView text = (TextView) item.findViewById(R.id.edit_bookmark_item_text);

            ImageView favicon = (ImageView) item.findViewById(R.id.edit_bookmark_item_favicon);

            // The file name derived from the URL is the key for both the touch icon under the
            // app's external files directory and the favicon cache fallback.
            String key = UrlUtils.getIconFileName(bookmarkUrls[i]);
            File iconFile = null;
            // getExternalFilesDir can return null when external storage is unavailable. Any
            // exception here leaves iconFile null, and the tile falls back to the cached favicon.
            try {
                iconFile = new File(
                        getApplicationContext().getExternalFilesDir("/").getAbsolutePath() + "/touch_icon/",
                        key);
            } catch (Exception e) {
                Logger2.warn(logTag, "icon file exception: " + e.toString());
            }
            if (iconFile != null && iconFile.exists()) {
                Glide.with(getApplicationContext()).load(iconFile).into(favicon);
            } else {
                favicon.setImageBitmap(FaviconCache.getInstance(getApplicationContext()).getIcon(key));
            }
            text.setText(bookmarkTitles[i]);
            // saveBookmarks reads the URL back from this content description, so the description
            // is what preserves the tile's identity after it has been moved.
            text.setContentDescription(bookmarkUrls[i]);
            item.findViewById(R.id.delete_bookmark_item_icon).setOnClickListener(new DeleteClickListener(this, item));
            // Predefined bookmarks cannot be deleted
            if (BookmarkManager.getInstance().isPredefined(bookmarkUrls[i])) {
                item.findViewById(R.id.delete_bookmark_item_icon).setVisibility(View.GONE);
                item.findViewById(R.id.predefine_item_icon).setVisibility(View.VISIBLE);
            }
            gridView.addView(item);
        }
        // Blank spacers fill out one full row. With 2 bookmarks and 4 columns, 2 spacers are
        // added; with 6 bookmarks, none are.
        int spaceCount = gridView.getColumnCount() - gridView.getChildCount();
        while (spaceCount > 0) {
            View space = inflater.inflate(R.layout.landing_grid_space, gridView, false);
            gridView.addView(space);
            spaceCount--;
        }
    }

    /**
     * Only the toolbar's up arrow is handled. It goes through onBackPressed so it gets the same
     * scroll-to-top animation; any other item returns false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean baseHandled = false;

        if (id == android.R.id.home) {
            baseHandled = true;
            onBackPressed();
        }

        return baseHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        saveBookmarks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        saveBookmarks();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onSaveInstanceState(Bundle outBundle, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outBundle, outPersistentState);
        saveBookmarks();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onRestoreInstanceState(savedInstanceState, persistentState);
        saveBookmarks();
    }

    /**
     * Back navigation is deferred here. The scroll view animates to scrollY 0 over 250 ms, and the
     * default back handling is started from the listener attached to the animator set rather than
     * from this method.
     */
    @Override
    public void onBackPressed() {
        ObjectAnimator animator = ObjectAnimator.ofInt(scrollView, "scrollY", 0);

        AnimatorSet set = new AnimatorSet();
        set.setDuration(250);
        set.play(animator);
        set.addListener(new BackAnimationEndListener(this));
        set.start();
    }

    /**
     * Runs the default back handling once the scroll-to-top animation is done.
     */
    final void superOnBackPressed() {
        super.onBackPressed();
    }

    /**
     * Converts a point in grid coordinates to a child index, assuming equal cells: column = x /
     * cellWidth, row = floor(y / cellHeight), index = row * columns + column. Cell sizes use
     * integer division. Example: a width of 400 with 4 columns gives cells 100 wide, and a height
     * of 600 with 3 rows gives cells 200 high. The point (250, 450) is then column 2, row 2, index
     * 10. Any index past the last child is clamped to the last child.
     */
    private int getChildIndexAt(float x, float y) {
        int newIndex = (int) (x / (gridView.getWidth() / gridView.getColumnCount()));
        newIndex = newIndex + ((int) Math.floor(y / (gridView.getHeight() / gridView.getRowCount())) * gridView.getColumnCount());

        if (newIndex < gridView.getChildCount()) {
            return newIndex;
        } else
            return gridView.getChildCount() - 1;
    }

    /**
     * The bookmark count comes from BookmarkManager, but the titles and URLs come from the
     * configuration's bookmark entries.
     */
    private void loadBookmarks() {
        if (BookmarkManager.getInstance().getBookmarks().size() > 0) {
            BookmarkEntries bookmarkEntries = config.getBookmarkEntries();
            bookmarkTitles = bookmarkEntries.titles;
            bookmarkUrls = bookmarkEntries.urls;
        } else {
            finish();
        }
    }

    private class LandingDragListener implements View.OnDragListener {

        @Override
        public boolean onDrag(View v, DragEvent event) {
            // The tile being dragged arrives as the drag's local state. Returning true for every
            // action keeps the grid receiving the rest of the drag's events.
            View view = (View) event.getLocalState();
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_EXITED:
                    break;
                case DragEvent.ACTION_DRAG_LOCATION:
                    // While the pointer is over a cell other than the dragged tile, the tile is
                    // removed and re-inserted at that cell's index, so its neighbours shift live
                    // during the drag.
                    if (view != v) {
                        int index = getChildIndexAt(event.getX(), event.getY());

                        View hoveredChild = gridView.getChildAt(index);
                        if (hoveredChild instanceof RelativeLayout) {
                            Logger2.info(logTag, "traveling through Space");
                        } else {
                            Rect hitRect = new Rect();
                            scrollView.getHitRect(hitRect);
                            // event.getY() is in grid coordinates; subtracting scrollY gives the
                            // position within the visible area. That position is checked against
                            // the bottom and top edges, each moved inward by the configured
                            // scroll-area height. Near the bottom it scrolls to the grid height,
                            // near the top it scrolls to 0, and elsewhere it cancels scrolling.
                            if (event.getY() - scrollView.getScrollY() > scrollView.getBottom() - getApplicationContext().getResources().getInteger(R.integer.edit_landing_bookmark_scroll_area_height)) {
                                animateScroll(scrollView.getScrollY(), gridView.getHeight());
                            } else if (event.getY() - scrollView.getScrollY() < scrollView.getTop() + getApplicationContext().getResources().getInteger(R.integer.edit_landing_bookmark_scroll_area_height)) {
                                animateScroll(scrollView.getScrollY(), 0);
                            } else {
                                cancelScrollAnimation();
                            }
                            gridView.removeView(view);
                            gridView.addView(view, index);
                        }
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // When the drag ends without a successful drop, the dragged tile is made
                    // visible again. A successful drop already does this in ACTION_DROP.
                    if (!event.getResult()) {
                        view.setVisibility(View.VISIBLE);
                    }
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    break;
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DROP:
                    view.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    }

    /**
     * The duration is one millisecond per pixel of travel, so scrolling 600 px takes 600 ms. The
     * overshoot interpolator briefly passes the target before settling. ScrollUpdateListener and
     * ScrollEndListener receive the animation's updates and its end.
     */
    private void animateScroll(int from, int to) {
        if (from == to || scrollAnimator != null) {
            return;
        }

        scrolling.set(true);
        scrollAnimator = new ValueAnimator();
        scrollAnimator.setInterpolator(new OvershootInterpolator());
        scrollAnimator.setDuration(Math.abs(to - from));
        scrollAnimator.setIntValues(from, to);
        scrollAnimator.addUpdateListener(new ScrollUpdateListener(this));
        scrollAnimator.addListener(new ScrollEndListener(this));

        scrollAnimator.start();
    }

    private void cancelScrollAnimation() {
        if (scrollAnimator != null)
            scrollAnimator.cancel();
    }

    /**
     * Appends each tile's URL followed by "@!~", so two tiles produce "a@!~b@!~". A child without
     * the text view, such as a spacer, makes the lookup return null. The exception that follows
     * skips that child. The whole string is then handed to the configuration in a single call.
     */
    final void saveBookmarks() {
        StringBuilder bookmarks = new StringBuilder();

        for (int i = 0; i < gridView.getChildCount(); i++) {
            try {
                CharSequence url = gridView.getChildAt(i).findViewById(R.id.edit_bookmark_item_text).getContentDescription();
                bookmarks.append(url.toString() + "@!~");
            } catch (Exception e) {
                Logger2.debug(logTag, "not a grid cell. May be space");
            }
        }
        config.saveBookmarkOrder(bookmarks.toString());
    }

    /**
     * Builds the grid, personal-bookmarks, edit and delete properties for the given domain and
     * sends them as a "Delete Bookmark" event through trackEvent.
     */
    final void deleteBookmark(final String bookmarkDomain) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("Phylum", MixPanelEventConstants.EPHYLUM.GRID);
        properties.put("Class", MixPanelEventConstants.ECLASS.BOOKMARKS_PERSONAL);
        properties.put("Order", MixPanelEventConstants.EORDER.EDIT);
        properties.put("Genus", MixPanelEventConstants.EGENUS.DELETE);
        properties.put("Domain", bookmarkDomain);
        trackEvent("Delete Bookmark", properties);
    }

    /**
     * The caller's map is modified in place: the action type and the bookmarks kingdom are added
     * before the event goes to the analytics tracker.
     */
    public void trackEvent(final String event, Map<String, Object> properties) {
        properties.put("Type", MixPanelEventConstants.ETYPE.ACTION);
        properties.put("Kingdom", analyticsKingdom);
        AnalyticsTracker.getInstance().track(event, properties);
    }
}
