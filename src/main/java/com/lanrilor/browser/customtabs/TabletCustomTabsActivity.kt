package com.lanrilor.browser.customtabs

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.views.AWUrlBar
import com.google.android.material.appbar.AppBarLayout
import app.databinding.BrowserActivityBinding
import ui.textzoom.TextZoomPopup

/**
 * Custom Tabs activity for tablet form factor.
 *
 * Uses the tablet layout (matd_tablet_activity.xml) with back, forward and menu
 * buttons in the toolbar, tinted from CustomTabsIntent.getColorSchemeParams().
 */
class TabletCustomTabsActivity : BaseCustomTabsActivity() {

    lateinit var binding: BrowserActivityBinding

    override val appBar: AppBarLayout get() = binding.appBar

    override val progressBar: ProgressBar get() = binding.pageLoadProgress

    override val swipeRefreshLayout: SwipeRefreshLayout get() = binding.swipeRefreshLayout

    override val toolbar: Toolbar get() = binding.browserToolbar

    override val backButton: ImageButton get() = binding.closeButton

    override val urlBar: AWUrlBar get() = binding.urlBar

    override fun initializeDependencies() {
        // Every getter reads this lateinit binding, so nothing may call them before this
        // inflation.
        binding = DataBindingUtil.setContentView(this, R.layout.matd_tablet_activity)
        binding.lifecycleOwner = this
        binding.setViewModel(viewModel)

        // Hide elements that tablet layout doesn't use or doesn't need
        binding.clearUrlButton.visibility = View.GONE
        binding.refreshButton.visibility = View.GONE

        setupToolbarButtons()
        setupSwipeRefresh()
    }

    /** Opens text zoom from menu icon anchor. */
    override fun openSettingsScreen() {
        // If the current tab has no WebView yet, no popup opens.
        if (tabFragment.customTabView.getAndroidWebView() == null) return
        val popup = TextZoomPopup(tabFragment.customTabView)
        // The popup is always anchored to menuIcon, whatever triggered the settings.
        popup.show(binding.menuIcon, this)
        // This keeps the reference in popupWindow and overwrites any earlier popup reference.
        popupWindow = popup
    }

    /**
     * Sets up toolbar buttons:
     * - Home button = Back navigation
     * - Back button = Forward navigation
     * - Menu = showMainMenu
     * - Hides: home icon, all tabs, add new tab
     */
    fun setupToolbarButtons() {
        // Hide buttons that custom tabs don't use
        binding.homeButtonIcon.visibility = View.GONE
        binding.allTabsButton.visibility = View.GONE

        val params = CustomTabsIntent.getColorSchemeParams(
            intent, CustomTabsIntent.COLOR_SCHEME_LIGHT
        )
        // Icons use the primary toolbarColor and fall back to awb_white when the client sets none.
        val iconColor = params.toolbarColor
            ?: ContextCompat.getColor(this, R.color.awb_white)

        // Home button = Back navigation
        binding.homeButton.setImageDrawable(loadTintedIcon(backIconRes, iconColor))
        // Navigation availability is not observed here, so these buttons stay clickable and taps
        // always reach the viewModel.
        binding.homeButton.setOnClickListener { viewModel.openHome() }

        // Back button in layout = Forward navigation
        binding.backButton.setImageDrawable(loadTintedIcon(forwardIconRes, iconColor))
        binding.backButton.setOnClickListener { viewModel.openBookmarks() }

        // Menu button
        binding.menuIcon.setImageDrawable(loadTintedIcon(actionsIconRes, iconColor))
        binding.menuIcon.setOnClickListener { showMainMenu(it, isTablet = true) }

        // New tab button is not used in custom tabs
        binding.addNewTabButton.visibility = View.GONE
    }
}
