/*
 * Hosts the bookmark list as a two-page ViewPager with tabs, and remembers which page was open
 * when the last instance was destroyed. onCreate builds the toolbar and pager and registers the
 * current managed and personal bookmark counts as analytics properties. It then reopens the
 * remembered page and records a view impression for that page. The track methods add the shared
 * Type and Kingdom keys to the caller's map before sending.
 */
package com.lanrilor.browser.ui;

import android.os.Build;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;

import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.AnalyticsTracker;
import com.lanrilor.browser.analytics.MixPanelEventConstants;
import com.lanrilor.browser.config.bookmark.BookmarkManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BookmarkListActivity extends BaseActivity
{
	private ViewPager pager;
	private static final String TAG = BookmarkListActivity.class.getSimpleName();
	private final String kingdom = MixPanelEventConstants.EKINGDOM.BOOKMARKS.toString();
	/**
	 * It is static so it outlives the activity: onDestroy writes it and the next onCreate in the
	 * same process reads it. It starts false, so the first visit opens page 0.
	 */
	private static boolean showPersonalTab = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (!isAppReady())
		{
			return;
		}
		setContentView(R.layout.matd_bookmark_list);
		setUpToolbarAndPager();
		trackBookmarkCounts();

		// Page 1 is reported as the personal bookmarks view and page 0 as the managed one, so the
		// impression's Phylum follows the page that opens.
		if (showPersonalTab) {
			pager.setCurrentItem(1);
			Map<String, Object> impressionProperties = new HashMap<String, Object>();
			impressionProperties.put("Class",
					MixPanelEventConstants.ECLASS.BOOKMARKS_VIEW);
			impressionProperties.put("Phylum",
					MixPanelEventConstants.EPHYLUM.BOOKMARKS_PERSONAL);
			trackImpression("View Bookmarks", impressionProperties);
		} else {
			pager.setCurrentItem(0);
			Map<String, Object> impressionProperties = new HashMap<String, Object>();
			impressionProperties.put("Class",
					MixPanelEventConstants.ECLASS.BOOKMARKS_VIEW);
			impressionProperties.put("Phylum",
					MixPanelEventConstants.EPHYLUM.BOOKMARKS_MANAGED);
			trackImpression("View Bookmarks", impressionProperties);
		}
	}

	public void setUpToolbarAndPager() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.bookmark_list_toolbar);
		toolbar.setTitle(getString(R.string.bookmarks));
		toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color));
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			toolbar.setElevation(0f);
		}

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		pager = (ViewPager) findViewById(R.id.pager);
		BookmarkPagerAdapter pagerAdapter = new BookmarkPagerAdapter(
				getSupportFragmentManager());
		pager.setAdapter(pagerAdapter);
		TabLayout tabs = (TabLayout) findViewById(R.id.sliding_tabs);
		tabs.setupWithViewPager(pager);
		pager.addOnPageChangeListener(new BookmarkPageChangeListener(this));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// pager is only set when onCreate got past the readiness check, so both conditions must
		// hold before the current page is read.
		if (isAppReady() && this.pager != null) {
			// Any page other than 1 clears the flag, so the next visit opens page 0.
			if (this.pager.getCurrentItem() == 1) {
				showPersonalTab = true;
			} else {
				showPersonalTab = false;
			}
		}
	}

	public boolean isReady() {
		if (!isAppReady()) {
			return false;
		}
		return true;
	}

	/**
	 * trackImpression and trackAction differ only in the Type value they add, and both change the
	 * map they are given.
	 */
	public void trackImpression(String eventName, Map<String, Object> prop) {
		prop.put("Type", MixPanelEventConstants.ETYPE.IMPRESSION);
		prop.put("Kingdom", kingdom);
		AnalyticsTracker.getInstance().trackEvent(eventName, prop);
	}

	public void trackAction(String eventName, Map<String, Object> prop) {
		prop.put("Type", MixPanelEventConstants.ETYPE.ACTION);
		prop.put("Kingdom", kingdom);
		AnalyticsTracker.getInstance().trackEvent(eventName, prop);
	}

	/**
	 * Exceptions while reading the counts are ignored, and the JSON object is registered as it
	 * stands, with zero, one or both counts.
	 */
	private void trackBookmarkCounts() {
		JSONObject properties = new JSONObject();
		try {
			properties.put("Total Managed Bookmarks",
					BookmarkManager.getInstance().getManagedBookmarks().size());
			properties.put("Total Personal Bookmarks", BookmarkManager.getInstance().getPersonalBookmarks()
					.size());
		} catch (Exception superException) {
		}
		AnalyticsTracker.getInstance().registerProperties(properties);
	}
}
