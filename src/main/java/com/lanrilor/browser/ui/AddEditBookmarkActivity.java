/*
 * Shows a form for one bookmark, picked by the URL in the launching intent, and wires its save and
 * delete buttons to listener objects that receive this activity and that URL. The URL decides the
 * mode. A URL the BookmarkManager already holds as a non-managed bookmark opens in edit mode with
 * delete shown; any other URL opens in add mode. The analytics helpers fill a property map and
 * pass it to trackEvent, which adds the shared Type and Kingdom keys before sending.
 */
package com.lanrilor.browser.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanrilor.browser.LanriLorBrowserApp;
import com.lanrilor.browser.R;
import com.lanrilor.browser.analytics.AnalyticsTracker;
import com.lanrilor.browser.analytics.MixPanelEventConstants;
import com.lanrilor.browser.config.bookmark.BookmarkManager;
import com.lanrilor.browser.ui.util.TabletChecker;
import app.util.Logger2;
import com.lanrilor.ui.widget.AWEditText;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AddEditBookmarkActivity extends BaseActivity implements View.OnTouchListener
{
	AWEditText nameField;
	AWEditText urlField;
	Button deleteButton;
	Button saveButton;
	RelativeLayout layout;
	private final String kingdom = MixPanelEventConstants.EKINGDOM.BOOKMARKS.toString();
	static final String TAG = AddEditBookmarkActivity.class.getSimpleName();
	private Toolbar toolbar;
	Context context = LanriLorBrowserApp.getInstance().getApplicationContext();
	BookmarkManager bookmarkManager = BookmarkManager.getInstance();

	@Override
	protected void onCreate(Bundle savedInstance)
	{
		Logger2.info(TAG,"Creating AddEditBookmarkActivity.");
		super.onCreate(savedInstance);
		// Views are only inflated and bound when the app is ready, so every view field stays null
		// otherwise; finish depends on the same check.
		if (isAppReady())
		{
			setContentView(R.layout.edit_bookmark);
			setUpViews();
		}
	}

	private void setUpViews()
	{
		toolbar = (Toolbar) findViewById(R.id.edit_bookmark_toolbar);
		toolbar.setTitleTextColor(ContextCompat.getColor(getApplicationContext(), R.color.text_color));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		nameField = (AWEditText) findViewById(R.id.et_bookmark_name);
		urlField = (AWEditText) findViewById(R.id.et_bookmark_url);
		deleteButton = (Button) findViewById(R.id.btn_delete_bookmark);
		saveButton = (Button) findViewById(R.id.btn_save_bookmark);
		layout = (RelativeLayout)findViewById(R.id.edit_bookmark_layout);
		layout.setOnTouchListener(this);

		Intent i = getIntent();
		String name = i.getStringExtra("bookmark_name");
		final String String_url = i.getStringExtra("bookmark_url");

		// With no URL there is nothing to edit, so the method returns before any click listener is
		// set, leaving both buttons inert and the fields empty.
		if(String_url==null||String_url.isEmpty())
			return;

		if (name == null) {
			name = "";
		}
		// For an existing bookmark the stored name wins over the intent's name, so the form shows
		// what is saved rather than what the caller proposed.
		boolean flag = bookmarkManager.isBookmarked(String_url);
		if (flag)
		{
			nameField.setText(bookmarkManager.getBookmarkName(String_url));
		}
		else if (name != null) {
			nameField.setText(name);
		}
		urlField.setText(String_url);
		saveButton.setOnClickListener(new SaveBookmarkClickListener(this,String_url));
		deleteButton.setOnClickListener(new DeleteBookmarkClickListener(this,String_url));

		// Managed bookmarks are handled like new ones: the title reads as add and delete is
		// hidden, so only saved, non-managed bookmarks can be deleted here.
		if (!flag || bookmarkManager.isManaged(String_url))
		{
			toolbar.setTitle(getString(R.string.add_bookmark));
			setSupportActionBar(toolbar);
			deleteButton.setVisibility(View.INVISIBLE);
		} else
		{
			toolbar.setTitle(getString(R.string.edit_bookmark));
			setSupportActionBar(toolbar);
			deleteButton.setVisibility(View.VISIBLE);
		}
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			findViewById(R.id.toolbar_shadow).setVisibility(View.GONE);
		}
		if (flag) {
			trackEditBookmarks();
		}
	}

	final void trackAddBookmark(String String_URL)
	{
		Map<String,Object> propert = new HashMap<String, Object>();
		propert.put("Phylum", MixPanelEventConstants.EPHYLUM.LIST);
		propert.put("Class", MixPanelEventConstants.ECLASS.BOOKMARKS_PERSONAL);
		propert.put("Order", MixPanelEventConstants.EORDER.ADD);
		String String_domain = com.lanrilor.util.l.t(String_URL);
		propert.put("Domain", String_domain);
		trackEvent("Add Bookmark", propert);
	}

	final void trackBookmarkCounts()
	{
		JSONObject properties = new JSONObject();
		// A failure while reading the counts is swallowed and the object is still registered,
		// holding both counts, only the first, or none.
		try
		{
			properties.put("Total Managed Bookmarks",
					BookmarkManager.getInstance().getManagedBookmarks().size());
			properties.put("Total Personal Bookmarks", BookmarkManager.getInstance()
					.getPersonalBookmarks().size());
		} catch (Exception superException) {
		}
		AnalyticsTracker.getInstance().registerProperties(properties);
	}

	private void trackEditBookmarks()
	{
		Map<String,Object> propert = new HashMap<String, Object>();
		propert.put("Phylum", MixPanelEventConstants.EPHYLUM.BOOKMARKS_PERSONAL);
		propert.put("Class", MixPanelEventConstants.ECLASS.EDIT);
		trackEvent("Edit Bookmarks", propert);
	}

	private void trackDeleteBookmark(String string_URL) {
		Map<String,Object> propert = new HashMap<String, Object>();
		propert.put("Phylum", MixPanelEventConstants.EPHYLUM.LIST);
		propert.put("Class", MixPanelEventConstants.ECLASS.BOOKMARKS_PERSONAL);
		propert.put("Order", MixPanelEventConstants.EORDER.EDIT);
		propert.put("Genus", MixPanelEventConstants.EGENUS.DELETE);
		// Unlike trackAddBookmark, Domain here is the URL exactly as passed in.
		propert.put("Domain", string_URL);
		trackEvent("Delete Bookmark", propert);
	}

	/**
	 * Type and Kingdom are written into the caller's own map, so the map passed in is changed and
	 * any earlier value under those keys is overwritten.
	 */
	public void trackEvent(String eventName, Map<String,Object> prop) {
		prop.put("Type", MixPanelEventConstants.ETYPE.ACTION);
		prop.put("Kingdom", kingdom);
		AnalyticsTracker.getInstance().trackEvent(eventName, prop);
	}


	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		TabletChecker.hideKeyboard(view);
		// Returning false leaves the touch unconsumed, so normal handling of the event goes on
		// after the keyboard is hidden.
		return false;
	}

	@Override
	public void finish()
	{
		// nameField is only assigned when setUpViews ran, which needs isAppReady, so this check
		// keeps hideKeyboard from getting a null view.
		if (isAppReady()) {
			TabletChecker.hideKeyboard(nameField);
		}
		super.finish();
	}
}
