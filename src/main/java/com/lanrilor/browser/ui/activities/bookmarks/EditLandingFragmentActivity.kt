/*
 * Hosts an EditLandingFragment under a toolbar titled for editing a bookmark. The fragment is
 * added only on a fresh start, and any configuration change the activity receives closes it.
 */
package com.lanrilor.browser.ui.activities.bookmarks

import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.databinding.LandingFragmentBinding
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.fragments.landingfragments.EditLandingFragment

class EditLandingFragmentActivity : BaseActivity() {

    lateinit var viewBinding: LandingFragmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = DataBindingUtil.setContentView(this, R.layout.edit_landing_bookmark_activity)
        setupToolbar()
        // On recreation the fragment manager restores the fragment, so adding it again would stack
        // a second copy in the holder.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.edit_landing_fragment_holder, EditLandingFragment())
                .commit()
        }
    }

    private fun setupToolbar() {
        val toolbar = viewBinding.toolbar
        toolbar.setTitle(R.string.edit_Bookmark)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * This runs only for changes the activity handles itself, and it always finishes the activity
     * after the super call.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // Close the activity on any configuration change
        super.onConfigurationChanged(newConfig)
        finish()
    }
}
