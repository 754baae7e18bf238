/*
 * Shows an education pager that the user can close from an icon. onCreate inflates the binding and
 * sets it as content before calling setupViewPager, which reads binding.pager and binding.icon and
 * would fail if binding were still unassigned.
 */
package com.lanrilor.browser.ui.activities.widget

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import app.databinding.BookmarkEducationBinding
import app.education.EducationPagerAdapter

class MelveTiaEducationHostActivity : AppCompatActivity() {
    lateinit var binding: BookmarkEducationBinding
    private lateinit var viewPager: ViewPager2

    private fun setupViewPager() {
        viewPager = binding.pager
        viewPager.adapter = EducationPagerAdapter(this)
        binding.icon.setOnClickListener {
            closeOnClick(this, it)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = BookmarkEducationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupViewPager()
    }

    companion object {
        /**
         * Ignores the clicked view and just finishes the host activity.
         */
        private fun closeOnClick(host: MelveTiaEducationHostActivity, view: View) {
            host.finish()
        }
    }
}
