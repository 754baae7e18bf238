/*
 * Supplies the pages of a ViewPager2 on the landing screen. Position 0 is a new bookmarks fragment
 * and position 1 a new history fragment, and each page is titled from string resources through the
 * host fragment.
 */
package app.ui.landing;

import androidx.fragment.app.Fragment;

import app.history2.BrowsingHistoryStore;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.fragments.landingfragments.BookmarkLandingFragment;
import com.lanrilor.browser.ui.fragments.landingfragments.HistoryLandingFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class LandingPagerAdapter extends FragmentStateAdapter {
    private final int pageCount;
    private final Fragment fragment;

    public LandingPagerAdapter(Fragment fragment) {
        super(fragment);
        this.fragment = fragment;
        // Counted once, so the count never changes while the pager is attached: with no visible
        // history items only the bookmarks page is counted, so recents is not reachable.
        this.pageCount = BrowsingHistoryStore.obtain().getVisibleItems().isEmpty() ? 1 : 2;
    }

    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0:
                return new BookmarkLandingFragment();
            case 1:
                return new HistoryLandingFragment();
            default:
                // Not reached for a valid position, since getItemCount is at most 2.
                throw new IllegalArgumentException("Unknown position");
        }
    }

    public final String getPageTitle(int position) {
        switch (position) {
            case 0:
                return this.fragment.getString(R.string.bookmarks);
            case 1:
                return this.fragment.getString(R.string.recents);
            default:
                // Positions beyond 1 have no title and yield null.
                return null;
        }
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }
}
