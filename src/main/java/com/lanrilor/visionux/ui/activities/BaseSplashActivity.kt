/*
 * Sets up a splash activity that applies a splash theme, shows an in-app splash layout with a
 * tinted progress bar and a logo, and on Android 12 and later takes over from the system splash
 * screen. onCreate registers the system exit listener, then applies the theme, content view,
 * orientation lock and progress tint, and finally looks up the logo. When the system splash exits,
 * the listener stores its view, copies its icon into the in-app logo so both match, and calls the
 * overridable onSplashScreenExit. onDestroy removes the stored system view.
 */
package com.lanrilor.visionux.ui.activities

import android.content.pm.ActivityInfo
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.window.SplashScreen
import android.window.SplashScreenView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import res.DefaultIds
import app.res.ids.Ids
import app.res.ids.LayoutIds
import app.res.ids.StyleableIds
import res.ThemeIds
import display.DisplayUtils

abstract class BaseSplashActivity : AppCompatActivity() {

    /**
     * Captured in the exit listener and removed in onDestroy; stays null below API 31.
     */
    private var splashScreenView: SplashScreenView? = null
    private lateinit var appSplashLogo: AppCompatImageView

    /**
     * Subclasses supply a theme resource; 0 falls back to ThemeIds.splash in onCreate.
     */
    abstract val splashTheme: Int

    open val systemSplashScreen: SplashScreen
        get() {
            return splashScreen
        }

    /**
     * The SplashScreen and SplashScreenView APIs used here exist only from API 31 (S).
     */
    open fun isDefaultSplashScreenSupported() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener reads appSplashLogo, which is assigned at the end of onCreate, so it relies
        // on the system calling it after onCreate has returned.
        setupExitAnimation()
        val themeId = if (splashTheme != 0) splashTheme else ThemeIds.splash
        setTheme(themeId)
        setContentView(LayoutIds.activity_splash)

        // Phones are locked to portrait; tablets keep any orientation.
        if (!DisplayUtils.isTablet(this)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setProgressColor()
        appSplashLogo = findViewById(Ids.splash_image)
    }

    override fun onDestroy() {
        if (isDefaultSplashScreenSupported()) {
            splashScreenView?.remove()
            splashScreenView = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (isDefaultSplashScreenSupported())
            // setSplashScreenTheme sets the theme the system splash uses on later launches, not
            // the one already shown.
            systemSplashScreen.setSplashScreenTheme(ThemeIds.system_splash)
    }

    open fun onSplashScreenExit(splashScreenView: SplashScreenView) {
        splashScreenView.setVisibility(View.GONE)
        // Clearing the listener means only this first exit is handled.
        systemSplashScreen.clearOnExitAnimationListener()
    }

    private fun setupExitAnimation() {
        if (isDefaultSplashScreenSupported()) {
            systemSplashScreen.setOnExitAnimationListener { splashScreenView: SplashScreenView ->
                this.splashScreenView = splashScreenView
                copySplashIcon(splashScreenView) // make sure the same logo is on our UI
                onSplashScreenExit(splashScreenView)
            }
        }
    }

    /**
     * Copies the icon drawable and size of the system splash screen onto the in-app splash logo.
     *
     * @param splashScreenView the system splash screen view that is exiting
     */
    private fun copySplashIcon(splashScreenView: SplashScreenView) {
        // The icon is copied only when the system view has one and it is an ImageView, because its
        // drawable is needed. Its pixel size is copied too, so a 288x288 icon gives a 288x288
        // logo.
        if (splashScreenView.iconView != null) {
            if (splashScreenView.iconView is ImageView) {
                val iconView = splashScreenView.iconView as ImageView
                val copy = iconView.drawable
                // Assumes the logo's parent is a ConstraintLayout; other layout params would throw
                // ClassCastException.
                val lp = appSplashLogo.layoutParams as ConstraintLayout.LayoutParams
                lp.width = iconView.width
                lp.height = iconView.height
                appSplashLogo.layoutParams = lp
                appSplashLogo.setImageDrawable(copy)
            }
        }
    }

    fun setProgressColor() {
        // If the theme sets no AppBranding_progressColor, getResourceId returns
        // DefaultIds.default_progress_color.
        val attributes: TypedArray = obtainStyledAttributes(StyleableIds.AppBranding)
        // tint the progress bar with the branding color, falling back to the default color
        val color = ContextCompat.getColor(
            applicationContext,
            attributes.getResourceId(
                StyleableIds.AppBranding_progressColor,
                DefaultIds.default_progress_color
            )
        )
        // Recycled only after the resource id has been read; the TypedArray must not be used after
        // this.
        attributes.recycle()
        findViewById<ProgressBar>(Ids.splash_progress)
            .progressTintList = ColorStateList.valueOf(color)
    }
}
