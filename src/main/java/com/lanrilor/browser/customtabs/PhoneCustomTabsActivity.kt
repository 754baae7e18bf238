/*
 * Builds the phone custom-tabs screen on top of BaseCustomTabsActivity. initializeDependencies
 * inflates the layout through data binding, and every overridden view property reads from that
 * binding, so none of them can be used before it runs. It hides unused toolbar controls, then
 * colors and wires the bottom navigation from the launching intent's light color scheme. Menu
 * items 0 and 1 are enabled in step with the view model's tunnel and tunnelEnabled LiveData, and
 * settings open as a text zoom bottom sheet.
 */
package com.lanrilor.browser.customtabs

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.views.AWUrlBar
import com.google.android.material.appbar.AppBarLayout
import app.databinding.MainActivityBinding
import app.nav.NavMenuController
import ui.textzoom.TextZoomBottomSheet

/**
 * Custom Tabs activity for phone form factor.
 *
 * Uses the phone layout (browser_activity.xml) with a bottom navigation bar
 * (back, forward, more) colored from CustomTabsIntent.getColorSchemeParams().
 */
class PhoneCustomTabsActivity : BaseCustomTabsActivity() {

    /**
     * Reading this before initializeDependencies assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: MainActivityBinding
    /**
     * Assigned in initBottomNav; both update methods below use it.
     */
    private lateinit var bottomNavMenuProvider: NavMenuController

    override val appBar: AppBarLayout get() = binding.appBar

    override val progressBar: ProgressBar get() = binding.progressBar

    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefresh

    override val toolbar: Toolbar get() = binding.includedToolbar.toolbar

    override val backButton: ImageButton get() = binding.includedToolbar.backButton

    override val urlBar: AWUrlBar get() = binding.includedToolbar.urlBar

    override fun initializeDependencies() {
        binding = DataBindingUtil.setContentView(this, R.layout.browser_activity)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)

        // Hide elements that phone layout doesn't use or doesn't need
        binding.includedToolbar.refreshButton.visibility = View.GONE
        binding.includedToolbar.clearUrlButton.visibility = View.GONE

        // Must run before observeTabEvents, because observer callbacks call the update methods,
        // which need bottomNavMenuProvider.
        initBottomNav()
        observeTabEvents()
        setupSwipeRefresh()
        adjustUrlBarMargins()
        binding.includedToolbar.menuButton.visibility = View.GONE
    }

    /** Initializes bottom navigation from CustomTabsIntent params. */
    private fun initBottomNav() {
        // Fields of the returned params are nullable; an unset navigation bar color leaves the
        // window's color unchanged.
        val params = CustomTabsIntent.getColorSchemeParams(
            intent, CustomTabsIntent.COLOR_SCHEME_LIGHT
        )

        // Navigation bar color
        params.navigationBarColor?.let { color ->
            window.navigationBarColor = color
        }

        // Secondary toolbar (used for bottom nav in Custom Tabs)
        val bottomBarColor = params.secondaryToolbarColor
            ?: ContextCompat.getColor(this, R.color.awb_white)
        // Falls back to awb_white when the intent supplies no secondary toolbar color.
        binding.bottomNavigation.setBackgroundColor(bottomBarColor)

        // Menu item ids: 0 = back, 1 = forward, 4 = more
        binding.bottomNavigation.setOnItemSelectedListener { item ->
            when (item.itemId) {
                0 -> viewModel.openHome()
                1 -> viewModel.openBookmarks()
                else -> if (item.itemId == 4) showMoreMenu(binding.bottomNavigation)
            }
            // Returning true shows the tapped item as selected for every id, including ids that no
            // branch handles.
            true
        }

        // Created only after the listener is attached; setupBottomNavMenu then adds the icon items
        // through it.
        bottomNavMenuProvider = NavMenuController(this, binding.bottomNavigation.menu)
        setupBottomNavMenu()
    }

    /**
     * Observes back/forward availability to enable the bottom navigation items.
     */
    private fun observeTabEvents() {
        viewModel.tunnel.observe(this) { hasPrevious ->
            updateBackButtonState(hasPrevious)
        }
        viewModel.tunnelEnabled.observe(this) { hasNext ->
            updateForwardButtonState(hasNext)
        }
    }

    private fun updateBackButtonState(enabled: Boolean) {
        bottomNavMenuProvider.setItemEnabled(0, enabled)
    }

    private fun updateForwardButtonState(enabled: Boolean) {
        bottomNavMenuProvider.setItemEnabled(1, enabled)
    }

    /** Shows main menu anchored to bottom navigation. */
    private fun showMoreMenu(anchor: View) = showMainMenu(anchor, isTablet = false)

    private fun setupBottomNavMenu() {
        val params = CustomTabsIntent.getColorSchemeParams(
            intent, CustomTabsIntent.COLOR_SCHEME_LIGHT
        )
        // Uses the same secondary-toolbar color and white fallback as the bar background in
        // initBottomNav.
        val iconColor = params.secondaryToolbarColor
            ?: ContextCompat.getColor(this, R.color.awb_white)

        // listOfNotNull drops any icon that loadTintedIcon returns as null, so the list can hold
        // fewer than three entries.
        val iconDrawables = listOfNotNull(
            loadTintedIcon(backIconRes, iconColor),
            loadTintedIcon(forwardIconRes, iconColor),
            loadTintedIcon(actionsIconRes, iconColor),
        )

        bottomNavMenuProvider.addExtraItems(iconDrawables)
        // Seeds the enabled states from the current LiveData values, treating null as disabled,
        // since the observers deliver values only later.
        updateBackButtonState(viewModel.tunnel.value ?: false)
        updateForwardButtonState(viewModel.tunnelEnabled.value ?: false)
    }

    /** Opens text zoom settings in a bottom sheet. */
    override fun openSettingsScreen() {
        // Without an Android WebView, nothing is shown.
        if (tabFragment.customTabView.getAndroidWebView() == null) return
        TextZoomBottomSheet(tabFragment.customTabView).show(supportFragmentManager, TextZoomBottomSheet.tag)
    }

    /** Adjusts URL bar margins for phone form factor. */
    fun adjustUrlBarMargins() {
        // The cast throws ClassCastException if the found view is not a LinearLayout; the new
        // params replace any layout attributes set in XML.
        val urlBarContainer = findViewById<View>(R.id.url_bar_container) as LinearLayout
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // getDimension returns pixels as a float, and toInt truncates, so 12.75 becomes 12.
        val margin = resources.getDimension(R.dimen.phone_url_bar_vertical_margin).toInt()
        params.setMargins(margin, margin, margin, margin)
        urlBarContainer.layoutParams = params
    }
}
