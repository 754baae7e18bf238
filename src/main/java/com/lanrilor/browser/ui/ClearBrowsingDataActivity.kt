/*
 * Hosts ClearBrowsingDataFragment under a toolbar with an up button. It forwards the
 * IS_FROM_HISTORY flag that createIntent stores in the launching Intent.
 */
package com.lanrilor.browser.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.lanrilor.browser.R

class ClearBrowsingDataActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_browsing_data)
        val toolbar: Toolbar = findViewById(R.id.browsing_data_toolbar)
        toolbar.title = getString(R.string.clear_browsing_data)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.text_color))
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(
                R.id.idFrameLayout,
                ClearBrowsingDataFragment.newInstance(intent.getBooleanExtra("IS_FROM_HISTORY", false))
            ).commit()
        }
    }

    companion object {
        fun createIntent(context: Context, isFromHistory: Boolean): Intent {
            val intent = Intent(context, ClearBrowsingDataActivity::class.java)
            // This key must match the one read in onCreate, where a missing extra reads as false.
            intent.putExtra("IS_FROM_HISTORY", isFromHistory)
            return intent
        }
    }
}
