/*
 * Hosts a web page in a custom-tab screen whose views and settings screen come from subclasses.
 * onCreate first checks the SDK delegate and the EnableCustomTabs setting, and only when both pass
 * does it inject, build the tab fragment and toolbar, and subscribe to the shared
 * BrowserViewModel. The view model's LiveData streams (activeTab, progress, certificate,
 * tunnelEnabled) then drive the toolbar, progress bar, URL-bar security icon and swipe refresh.
 * The overflow menu is built fresh each time it opens, and finish applies the exit animation
 * carried by the launching intent.
 */
package com.lanrilor.browser.customtabs

import android.content.ComponentName
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.PermissionRequest
import android.widget.AdapterView
import android.widget.ImageButton
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.Toast

import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.core.util.component1
import androidx.core.util.component2
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import animation.ProgressBarAnimation
import browser.BrowserViewModel
import app.ui.certificate.WebCertificateDialogs
import app.databinding.MenuBinding
import app.databinding.PoweredByWebFooterBinding
import app.browser.util.BrowserUtils
import com.lanrilor.browser.ui.mainmenu.MainMenuAdapter2
import app.menu.MenuIconProvider
import model.KeyValuePair
import app.sdksettings.SdkSettingsRepository
import app.browser.settings.BrowserSetting
import app.browser.util2.Logger2
import app.browser.util2.ColorUtils
import app.browser.util2.LogTagBuilder
import app.browser.util2.ViewUtils
import app.browser.util2.WebCertificateUi
import app.state.BrowserIntents
import share.ShareHelper

import com.lanrilor.browser.MainActivity
import com.lanrilor.browser.R
import com.lanrilor.browser.ui.BaseActivity
import com.lanrilor.browser.ui.fragments.tab.TabEvent
import com.lanrilor.browser.ui.fragments.tab.TabFragment
import com.lanrilor.browser.ui.mainmenu.MainMenuAdapter
import com.lanrilor.browser.ui.mainmenu.MainMenuItem
import com.lanrilor.browser.ui.mainmenu.MainMenuItemsKt
import com.lanrilor.browser.ui.views.AWUrlBar
import com.google.android.material.appbar.AppBarLayout
import com.bradaria.websdk.features.BrowserSDKWebCertificate

import dagger.android.AndroidInjection

import javax.inject.Inject

/**
 * Base activity for Browser custom tabs implementations.
 * Contains a tab fragment and a toolbar for navigation and URL display.
 */
abstract class BaseCustomTabsActivity : BaseActivity() {

    private val logTag = LogTagBuilder.tagFor("BaseCustomTabsActivity")

    /**
     * Set by AndroidInjection.inject in onCreate; the viewModel delegate reads it lazily, so
     * viewModel must not be touched before injection or this lateinit throws.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Left unset when onCreate redirects or fails the delegate check, which is why showWatermark
     * tests isInitialized first.
     */
    @Inject
    lateinit var sdkSettingsRepository: SdkSettingsRepository

    /**
     * Created on first access through provideViewModelFactory; the first access happens in the
     * onCreate setup steps, after injection.
     */
    protected val viewModel: BrowserViewModel by viewModels { provideViewModelFactory() }

    /**
     * Assigned in setupTabFragment; showMainMenu and buildMainMenuItems read it, so they rely on
     * onCreate having taken the fully enabled branch.
     */
    lateinit var tabFragment: TabFragment

    /**
     * Mirrors viewModel.tunnelEnabled; stays false until that LiveData first emits.
     */
    private var refreshAllowed = false

    /**
     * Replaced on every showMainMenu call; onMenuItemClick dismisses whichever popup was created
     * last.
     */
    lateinit var popupWindow: PopupWindow

    @DrawableRes
    protected val backIconRes: Int = R.drawable.ic_navigation_back

    @DrawableRes
    protected val forwardIconRes: Int = R.drawable.ic_navigation_forward

    @DrawableRes
    protected val actionsIconRes: Int = R.drawable.ic_navigation_actions_fill

    /**
     * Passed as the color-scheme argument to CustomTabsIntent.getColorSchemeParams to pick which
     * scheme's toolbar color is read from the intent.
     */
    private val initialState = 1

    /**
     * Called after injection and the settings check, before the tab fragment and toolbar are set
     * up.
     */
    abstract fun initializeDependencies()

    /**
     * The abstract views below are supplied by subclasses and first read during the setup steps of
     * onCreate.
     */
    protected abstract val urlBar: AWUrlBar

    protected abstract val progressBar: ProgressBar

    protected abstract val toolbar: Toolbar

    protected abstract val backButton: ImageButton

    protected abstract val swipeRefreshLayout: SwipeRefreshLayout

    protected abstract val appBar: AppBarLayout

    /**
     * Reached from the TextZoomItem menu entry.
     */
    protected abstract fun openSettingsScreen()

    /**
     * Initialize dependency injection for this activity.
     * Performs initial state checks before injecting dependencies.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or inactive delegate skips injection entirely, so no injected field or view
        // setup is done on this path.
        if (mSDKBaseActivityDelegate == null || !mSDKBaseActivityDelegate.isActive()) {
            redirectToMainActivity()
        } else {
            AndroidInjection.inject(this)

            // When custom tabs are disabled only the dialog is shown; its dismiss finishes the
            // activity, and tabFragment stays unassigned.
            if (!BrowserSetting.EnableCustomTabs.isEnabled) {
                showRestrictedDialog()
            } else {
                initializeDependencies()
                setupTabFragment(savedInstanceState)
                setupToolbar()
                observeSecurityIcon()
                observeProgress()
                observeRefreshAllowed()
            }
        }

    }

    private fun redirectToMainActivity() {
        Logger2.logDebug(logTag, "App not ready. Returning")
        // Reuses the incoming intent with only its component replaced, so its data and extras
        // reach MainActivity; finish then also applies any exit animation from that intent.
        intent.component = ComponentName(this, MainActivity::class.java)
        startActivity(intent)
        finish()
    }

    fun stopRefreshing() {
        // Clears the spinner only when refresh is both enabled and running; otherwise nothing
        // changes.
        if (swipeRefreshLayout.isEnabled && swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
    }

    private fun setupToolbar() {
        applyToolbarColors()

        // The URL bar cannot take focus, so it is never edited and raises no keyboard; its touches
        // go to the security-icon listener.
        urlBar.isFocusable = false
        urlBar.isFocusableInTouchMode = false
        urlBar.gravity = Gravity.CENTER

        setSupportActionBar(toolbar)
        observeTabEvents()
    }

    private fun applyToolbarColors() {
        // toolbarColor is null when the intent supplies none, and the white resource color is used
        // instead.
        val colorSchemeParams = CustomTabsIntent.getColorSchemeParams(intent, initialState)
        val defaultColor = ContextCompat.getColor(this, R.color.awb_white)
        val toolbarColor = colorSchemeParams.toolbarColor ?: defaultColor

        // Without this flag the window does not draw the status bar background, so the
        // statusBarColor below would have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        val statusBarColor = ColorUtils.INSTANCE.darkenColor(toolbarColor)
        window.statusBarColor = statusBarColor

        appBar.setBackgroundColor(toolbarColor)
        toolbar.setContentInsetsAbsolute(0, 0)
        toolbar.setBackgroundColor(toolbarColor)

        // The close icon is tinted against the toolbar color; if the drawable cannot be loaded the
        // toolbar keeps its current navigation icon.
        val navigationIcon = loadTintedIcon(R.drawable.ic_navigation_close, toolbarColor)
        navigationIcon?.let { toolbar.navigationIcon = it }
    }

    private fun observeTabEvents() {
        viewModel.activeTab.observe(this) {
            // take() hands over the wrapped event; a null result reaches handleTabEvent's else
            // branch and is only logged.
            handleTabEvent(it.take())
        }
    }

    private fun handleTabEvent(tabEvent: TabEvent?) {
        // SelectTab closes the screen, ClearState shows an error and closes, CloseTabEvent stops
        // the refresh spinner, and RefreshEnabled toggles pull-to-refresh.
        when (tabEvent) {
            is TabEvent.RefreshEnabled-> {
                swipeRefreshLayout.isEnabled = tabEvent.enabled
            }
            is TabEvent.SelectTab -> finish()
            is TabEvent.ClearState-> unexpectedError()
            is TabEvent.CloseTabEvent -> stopRefreshing()
            else -> Logger2.logDebug(logTag, "Tab event not handled")
        }
    }

    private fun unexpectedError() {
        // Uses applicationContext because the activity finishes right after showing the toast.
        Toast.makeText(applicationContext, getString(R.string.unexpected_error_webview_customtab), Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun observeProgress() {
        viewModel.progress.observe(this) { progress ->
            updateProgress(progress)
        }
    }

    /**
     * Example: at 20, a new value of 25 differs by 5 and is set directly, 70 animates from 20 over
     * 300 ms, and 100 or 0 hides the bar. A drop such as 60 to 30 gives a negative difference, so
     * it is also set directly.
     */
    private fun updateProgress(progress: Int) {
        val pb = progressBar
        val currentProgress = pb.progress

        when {
            progress <= 0 || progress >= 100 -> {
                // Reset if out of valid range
                pb.progress = progress
                pb.animation?.cancel()
                pb.clearAnimation()
                pb.visibility = View.GONE
            }

            progress - currentProgress < 10 -> {
                // Small jump, set directly
                pb.visibility = View.VISIBLE
                pb.progress = progress
                pb.animation?.cancel()
                pb.clearAnimation()
            }

            else -> {
                // Larger change, animate
                pb.visibility = View.VISIBLE
                val animation = ProgressBarAnimation(pb, currentProgress, progress)
                animation.duration = 300
                pb.startAnimation(animation)
            }
        }
    }

    private fun setupTabFragment(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by container id rather than added a second time; the URL is loaded only on
            // first creation, so recreation does not reload it.
            tabFragment = supportFragmentManager.findFragmentById(R.id.webview_container) as TabFragment
        } else {
            tabFragment = TabFragment()
            supportFragmentManager.beginTransaction()
                    .add(R.id.webview_container, tabFragment)
                    .commit()

            intent.dataString?.let {
                viewModel.loadUrl(it)
            }
        }

        // Set on both paths because this reference is not kept across recreation.
        tabFragment.appBarLayout = appBar
    }

    private fun observeSecurityIcon() {
        viewModel.certificate.observe(this) { certificate ->
            updateSecurityIcon(certificate)
        }

        // The handler's result is returned, so false lets the URL bar process the touch as usual.
        urlBar.setOnTouchListener { _, event ->
            onSecurityIconTouch(event)
        }
    }

    private fun updateSecurityIcon(certificate: BrowserSDKWebCertificate?) {
        val icon = if (certificate != null) {
            WebCertificateUi.instance.getCertificateIcon(this, certificate.certLevel)
        } else {
            // With no certificate the URL bar shows the spam/insecure icon.
            ContextCompat.getDrawable(this, R.drawable.ic_security_spam_with_padding)
        }

        urlBar.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null)
    }

    private fun onSecurityIconTouch(event: MotionEvent): Boolean {
        // Acts only on finger release and only when a start-side icon is present.
        if (event.action == MotionEvent.ACTION_UP && urlBar.compoundDrawablesRelative[0] != null) {
            return handleSecurityIconClick(event)
        }
        return false
    }

    private fun handleSecurityIconClick(event: MotionEvent) : Boolean {
        // Start and end x bounds of the start icon, computed for the current layout direction from
        // the back button and URL bar.
        val (startIconStart, startIconEnd) = WebCertificateUi.instance.getIconPositions(
            ViewUtils.isRtl(this),
            backButton,
            urlBar
        )

        // The hit range excludes its start bound and includes its end; the certificate is read
        // from the LiveData's value at tap time.
        if (event.x > startIconStart && event.x <= startIconEnd) {
            val cert = viewModel.certificate.value
            if (cert != null) {
                WebCertificateDialogs.showCertificateDialog(this, cert)
            } else {
                WebCertificateDialogs.showUnsecureWarning(this)
            }
            return true
        }
        return false
    }

    private fun showRestrictedDialog() {
        val dialog = AlertDialog.Builder(this)
        // Not cancelable, so only the OK button dismisses it, and the dismiss listener then
        // finishes the activity.
        dialog.setTitle(R.string.restricted_custom_tab_title)
                .setMessage(R.string.restricted_custom_tab_message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .setOnDismissListener(this::onRestrictedDialogDismiss)
                .show()
    }

    private fun onRestrictedDialogDismiss(dialogInterface: DialogInterface) {
        finish()
    }

    private fun provideViewModelFactory(): ViewModelProvider.Factory {
        return viewModelFactory
    }

    protected fun loadTintedIcon(drawableRes: Int, backgroundColor: Int): Drawable? {
        // The tint list is derived from the background color; if the drawable cannot be loaded,
        // null is returned untinted.
        val drawable = ContextCompat.getDrawable(this, drawableRes)
        drawable?.let { it.setTintList(ColorUtils.INSTANCE.getButtonColorStateList(backgroundColor, this)) }
        return drawable
    }

    fun setupSwipeRefresh() {
        // Applies only when restore is enabled. A pull opens history while refreshAllowed is false
        // and does nothing otherwise.
        if (BrowserUtils.isRestoreEnabled()) {
            swipeRefreshLayout.setColorSchemeResources(R.color.browser_accent_color)
            swipeRefreshLayout.setOnRefreshListener {
                if (!refreshAllowed) viewModel.openHistory()
            }
        }
    }

    fun observeRefreshAllowed() {
        viewModel.tunnelEnabled.observe(this) {
            refreshAllowed = it
        }
    }


    fun showMainMenu(view: View, isTablet: Boolean) {

        BrowserUtils.hideKeyboard(view)
        
        // A new binding, adapter and footer are built on every call, so the item list reflects the
        // current desktop-mode state.
        val menuBinding = MenuBinding.inflate(layoutInflater)
        menuBinding.menuAdapter = MainMenuAdapter2(this, tabFragment.customTabView, buildMainMenuItems())
        menuBinding.itemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            onMenuItemClick(menuBinding, parent, view, position, id)
        }
        menuBinding.listView.addFooterView(PoweredByWebFooterBinding.inflate(layoutInflater).root)

        popupWindow = PopupWindow(menuBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = menuBinding.root
        popupWindow.elevation = resources.getDimensionPixelOffset(R.dimen.awb_popup_menu_elevation).toFloat()
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true

        // The first value is converted from dp and passed as the x offset, the second is passed
        // unchanged in pixels as the y offset. Example at density 2.0 in portrait: x = 36 px, y =
        // the anchor view's height.
        val (verticalOffset, horizontalOffset, gravity) = when {
            isTablet -> Triple(16.0f, 30.0f, Gravity.TOP or Gravity.END)
            ViewUtils.getOrientation(this) == Configuration.ORIENTATION_PORTRAIT -> Triple(
                18.0f,
                view.height.toFloat(),
                Gravity.BOTTOM or Gravity.END
            )

            else -> Triple(62.0f, view.height / 4.0f, Gravity.BOTTOM or Gravity.END)
        }

        val verticalOffsetPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                verticalOffset, resources.displayMetrics).toInt()

        popupWindow.showAtLocation(view, gravity, verticalOffsetPixels, horizontalOffset.toInt())
    }

    private fun onMenuItemClick(menuBinding: MenuBinding, parent: AdapterView<*>, view: View, position: Int, id: Long) {
        // The popup is dismissed before the selected item is acted on.
        popupWindow.dismiss()
        (menuBinding.menuAdapter as MainMenuAdapter).getItem(position)?.let { onMainMenuItemSelected(it) }
    }


    fun onMainMenuItemSelected(item: MenuIconProvider) {

        // Share and open-in-web both pass the view model's title value; DesktopSiteItem calls
        // openDownloads, and any other item is only logged.
        when (item) {
            MainMenuItem.ShareItem -> {
                val shareUrl = viewModel.title.value
                ShareHelper.shareUrl(shareUrl, this)
            }

            MainMenuItem.DesktopSiteItem -> {
                viewModel.openDownloads()
            }

            MainMenuItem.OpenInWebItem -> {
                val openInWebUrl = viewModel.title.value
                BrowserIntents.openInWeb(openInWebUrl, this)
            }

            MainMenuItem.TextZoomItem -> {
                openSettingsScreen()
            }

            else -> Logger2.logDebug(logTag, "Unsupported operation")
        }
    }

    private fun buildMainMenuItems(): List<MainMenuItem> {
        // Writes the current desktop-mode state into the shared DesktopSiteItem object before the
        // default list is built, so each menu shows the current state.
        val desktopModeEnabled = tabFragment.customTabView.isDesktopMode()
        MainMenuItem.DesktopSiteItem.isDesktopModeEnabled = desktopModeEnabled
        return MainMenuItemsKt.getDefaultMenuItems(MainMenuItem.Companion)
    }

    override fun finish() {
        // super.finish runs first; the transition override is then applied only when the intent
        // carries an exit-animation bundle, and an absent key in it reads as 0.
        super.finish()

        val extras = intent.getBundleExtra(CustomTabsIntent.EXTRA_EXIT_ANIMATION_BUNDLE) ?: return

        val enterAnim = extras.getInt("android:activity.animEnterRes")
        val exitAnim = extras.getInt("android:activity.animExitRes")
        overridePendingTransition(enterAnim, exitAnim)
    }

    override fun showWatermark(): Boolean {
        // The isInitialized check covers the paths where onCreate never injected.
        return ::sdkSettingsRepository.isInitialized && sdkSettingsRepository.isWatermarkEnabled()
    }

    override fun createPermissionNotification(request: PermissionRequest, cameraIconNotification: Boolean, cameraAndMicInUse: Boolean): KeyValuePair<Int, String> {
        val sourceEntity = request.origin.scheme + "://" + request.origin.host + " "
        val content: String
        val iconRes: Int

        // The camera flag decides the icon; cameraAndMicInUse only matters when the camera flag is
        // true.
        if (cameraIconNotification) {
            content = if (cameraAndMicInUse) {
                sourceEntity + getString(R.string.notification_channel_description_camera_microphone_custom_tab)
            } else {
                sourceEntity + getString(R.string.notification_channel_description_camera_custom_tab)
            }
            iconRes = R.drawable.ic_communication_video_fill
        } else {
            content = sourceEntity + getString(R.string.notification_channel_description_microphone_custom_tab)
            iconRes = R.drawable.ic_mic
        }

        return KeyValuePair(iconRes, content)
    }
}
