/*
 * Hosts the history list screen and returns a picked URL to the activity that started it. onCreate
 * injects dependencies, records an analytics event, inflates the binding, adds HistoryFragment on
 * first creation, sets up the toolbar and starts listening on MessageBus. When a URL arrives
 * there, finishWithUrl puts it in the result intent under the "url" extra with RESULT_OK and
 * closes the activity.
 */
package com.lanrilor.browser.ui.history

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import androidx.appcompat.view.menu.MenuBuilder
import app.databinding.HistoryActivityBinding
import app.history.MessageBus
import com.lanrilor.browser.R
import com.lanrilor.browser.analytics.webanalytics.WebAnalyticsFlow
import analytics.WebAnalyticsTracker
import com.lanrilor.browser.ui.BaseActivity
import dagger.android.AndroidInjection

class HistoryActivity : BaseActivity() {
    lateinit var binding: HistoryActivityBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        WebAnalyticsTracker.track(WebAnalyticsFlow.HISTORY_FOLDER_ACCESSED)
        binding = HistoryActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.history_fragment_holder, HistoryFragment()).commit()
        }
        setupToolbar()
        observeSelectedUrl()
    }

    private fun setupToolbar() {
        binding.toolbar.apply {
            setTitle(R.string.history)
            setSupportActionBar(this)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.web_menu_items, menu)
        if (menu is MenuBuilder) {
            menu.setOptionalIconsVisible(true)
        }
        return super.onCreateOptionsMenu(menu)
    }

    private fun observeSelectedUrl() {
        MessageBus.INSTANCE.liveData.observe(this) {
            // A null take() result is ignored, so the activity finishes only when a URL comes
            // back.
            it?.take()?.let { url -> finishWithUrl(url) }
        }
    }

    fun finishWithUrl(url: String) {
        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra("url", url)
        })
        finish()
    }
}
