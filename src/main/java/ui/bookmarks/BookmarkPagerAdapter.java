/*
 * A two-page ViewPager2 adapter with managed bookmarks at position 0 and personal bookmarks at
 * position 1, each page a freshly created fragment.
 */
package ui.bookmarks;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrilor.browser.ui.fragments.bookmarks.ManagedBookmarkFragment;
import com.lanrilor.browser.ui.fragments.bookmarks.PersonalBookmarkFragment;

import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class BookmarkPagerAdapter extends FragmentStateAdapter {
    public BookmarkPagerAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }

    @Override
    public int getItemCount() {
        // Kept at two so the only valid positions are 0 and 1, matching the branches in
        // createFragment.
        return 2;
    }

    @Override
    public androidx.fragment.app.Fragment createFragment(int position) {
        if (position == 0) {
            return new ManagedBookmarkFragment();
        }
        if (position == 1) {
            return new PersonalBookmarkFragment();
        }
        // Any other position, for example 2 or -1, is rejected here.
        throw new IllegalArgumentException(" Invalid position: " + position);
    }
}
