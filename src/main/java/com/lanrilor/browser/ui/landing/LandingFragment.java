/*
 * Hosts the landing screen: a view pager whose pages come from LandingPagerAdapter, with tabs
 * bound to that pager, plus an edit-bookmark button and a tab toolbar. Views are looked up in
 * onActivityCreated, after onCreateView has inflated the layout, so these fields stay null until
 * then. Each resume decides whether the edit button shows and, in kiosk security mode, hides both
 * the button and the tab bar before notifying the presenter.
 */
package com.lanrilor.browser.ui.landing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrilor.browser.R;
import com.lanrilor.browser.config.ConfigurationManager;
import com.lanrilor.browser.config.SecurityMode;
import com.lanrilor.browser.config.bookmark.BookmarkStore;
import com.lanrilor.browser.ui.presenter.BrowserPresenter;
import app.util.Logger2;
import app.browser.util2.LogTagBuilder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

/**
 * Landing fragment.
 */
public class LandingFragment extends Fragment {

    private static final String TAG = LogTagBuilder.tagFor("LandingFragment");

    ViewPager viewPager;
    ImageView editBookmarkButton;
    private LandingPagerAdapter pagerAdapter;
    private AppBarLayout tabToolbar;

    private void initViews() {
        // Set up view pager
        viewPager = getView().findViewById(R.id.landing_pager);
        // The child fragment manager is used because the pager's pages are fragments nested inside
        // this one.
        pagerAdapter = new LandingPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // Edit bookmark button
        editBookmarkButton = getView().findViewById(R.id.edit_landing_bookmark);
        editBookmarkButton.setOnClickListener(new EditBookmarkClickListener(LandingFragment.this));

        // Set up tabs
        TabLayout tabLayout = getView().findViewById(R.id.landing_tabs);
        tabLayout.setupWithViewPager(viewPager);

        tabToolbar = getView().findViewById(R.id.landing_tab_toolbar);
        viewPager.addOnPageChangeListener(new PageChangeListener(LandingFragment.this));

        // Keeps this fragment instance across configuration changes, so fields such as
        // pagerAdapter carry over a rotation.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_landing, container, false);
    }

    @Override
    public void onDestroy() {
        // A NullPointerException thrown by the superclass is logged here instead of propagating.
        try {
            super.onDestroy();
        } catch (NullPointerException e) {
            Logger2.error(TAG, "Saved a crash from null pointer exception!", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // If there are no bookmarks, hide the edit button
        if (BookmarkStore.getInstance().getBookmarks().size() <= 0) {
            editBookmarkButton.setVisibility(View.GONE);
        } else {
            editBookmarkButton.setVisibility(View.VISIBLE);
        }

        // Check if we are in Kiosk mode
        if (ConfigurationManager.getInstance().getSecurityMode() == SecurityMode.KIOSK) {
            editBookmarkButton.setVisibility(View.GONE);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) tabToolbar.getLayoutParams();
            layoutParams.height = 0;
            tabToolbar.setLayoutParams(layoutParams);
            tabToolbar.requestLayout();
        }

        BrowserPresenter.getInstance().onLandingResumed();
    }

    /**
     * Before onActivityCreated the adapter is still null and this does nothing; afterwards it
     * makes the pager re-query its pages.
     */
    public void refreshPages() {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
    }
}
