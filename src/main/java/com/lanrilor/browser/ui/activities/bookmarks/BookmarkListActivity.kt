/*
 * Shows bookmarks in a two-tab pager and returns the chosen URL to the caller. onCreate inflates
 * the binding, then sets up the toolbar and the pager, then observes a shared LiveData. The
 * TabLayoutMediator names each tab by its position. When the shared LiveData delivers a URL, the
 * activity finishes with RESULT_OK and puts the URL in the result intent.
 */
package com.lanrilor.browser.ui.activities.bookmarks

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.view.menu.MenuBuilder
import androidx.viewpager2.widget.ViewPager2
import app.databinding.BookmarkActivityBinding
import app.state.AppState
import app.util2.SingleUseValue
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dagger.android.AndroidInjection
import livedata.SharedLiveDataHolder
import ui.bookmarks.BookmarkPagerAdapter

/**
 * This is a simple view pager to show as tabs
 * @ TabLayoutMediator is used here to set the title of each tab
 */

class BookmarkListActivity : BaseActivity() {

    /**
     * Set in setupViewPager, so it is only safe to read after onCreate has run.
     */
    lateinit var pagerAdapter: BookmarkPagerAdapter
    lateinit var bookmarkPager: ViewPager2

    /**
     * Inflated in onCreate before any setup method runs, because each of them reads views from it.
     */
    lateinit var binding: BookmarkActivityBinding

    private fun setupToolbar() {
        val toolbar = binding.toolbar
        toolbar.setTitle(R.string.bookmarks)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setupViewPager() {
        bookmarkPager = binding.viewPager
        pagerAdapter = BookmarkPagerAdapter(this)
        bookmarkPager.adapter = pagerAdapter
        val tabLayout = binding.tabLayout
        val context = AppState.getInstance().context
        // The mediator calls the lambda once for each page the adapter reports, and attach() links
        // the tabs to the pager.
        TabLayoutMediator(tabLayout, bookmarkPager) { tab, position ->
            setTabTitle(context, tab, position)
        }.attach()
    }

    private fun setTabTitle(context: Context, tab: TabLayout.Tab, position: Int) {
        // Position 0 is the managed tab and 1 is the personal tab. Any other position throws, so
        // the adapter must expose at most two pages.
        when (position) {
            0 -> {
                tab.text = context.getString(R.string.bookmark_tab_managed)
            }
            1 -> {
                tab.text = context.getString(R.string.bookmark_tab_personal)
            }
            else -> throw IllegalArgumentException(" Invalid position: $position")
        }
    }

    private fun observeUrlResult() {
        // The observer is bound to this activity's lifecycle, so it only gets values while the
        // activity is started.
        SharedLiveDataHolder.INSTANCE.liveData.observe(this) { handleResult(it) }
    }

    private fun handleResult(result: SingleUseValue<String>) {
        // A null from take() leaves the activity open.
        val url: String? = result.take()
        if (url != null) {
            // Finish the activity because a bookmark was selected
            finishWithUrl(url)
        }
    }

    fun finishWithUrl(url: String) {
        val value = Intent()
        // The caller reads the URL under the "url" key of the RESULT_OK intent.
        value.putExtra("url", url)
        setResult(Activity.RESULT_OK, value)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so injected members exist during the base class
        // setup.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        binding = BookmarkActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()
        setupViewPager()
        observeUrlResult()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.web_menu_items, menu)

        // Only a MenuBuilder exposes setOptionalIconsVisible, which shows item icons in the
        // overflow menu.
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }

        return super.onCreateOptionsMenu(menu)
    }
}
