/*
 * Declares the binding for the main browser screen. It gives typed access to the app bar, the
 * included toolbar binding, the content and fragment containers, swipe-to-refresh and the progress
 * bar. It also covers the error and offline panels with a retry button, and the bottom bar with
 * its navigation view. A BrowserViewModel is passed in through setViewModel, which a subclass
 * implements.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.databinding.ViewDataBinding;

import browser.BrowserViewModel;

import com.lanrilor.browser.ui.views.AWAppBarLayout;
import com.lanrilor.visionux.ui.components.BottomNavigationView;

public abstract class MainActivityBinding extends ViewDataBinding
{
    public final AWAppBarLayout appBar;
    public final LinearLayout bottomBar;
    public final BottomNavigationView bottomNavigation;
    public final View shadowView;
    public final FrameLayout contentFrame;
    public final AppCompatButton retryButton;
    public final View divider;
    public final FrameLayout fragmentContainer;
    /**
     * The toolbar comes from an included layout, so it is exposed as its own ToolbarBinding rather
     * than as a single view.
     */
    public final ToolbarBinding includedToolbar;
    public final RelativeLayout offlineLayout;
    public final ProgressBar progressBar;
    public final RelativeLayout errorLayout;
    protected BrowserViewModel viewModel;
    public final SwipeRefreshLayout swipeRefresh;
    public final TextView titleText;
    
    /**
     * Parameters are not in field order, and the implementing class must pass views in exactly
     * this sequence, with bottomNavigation and contentFrame last. Several parameters share a type
     * (two FrameLayouts, two RelativeLayouts, two Views), so a swapped order still compiles but
     * binds the wrong view.
     */
    protected MainActivityBinding(final Object bindingComponent, final View root_, final int localFieldCount, final AWAppBarLayout appBar, final LinearLayout bottomBar, final View shadowView, final AppCompatButton retryButton, final View divider, final FrameLayout fragmentContainer, final ProgressBar progressBar, final RelativeLayout errorLayout, final ToolbarBinding includedToolbar, final RelativeLayout offlineLayout, final SwipeRefreshLayout swipeRefresh, final TextView titleText, final BottomNavigationView bottomNavigation, final FrameLayout contentFrame) {
        super(bindingComponent, root_, localFieldCount);
        this.appBar = appBar;
        this.bottomBar = bottomBar;
        this.shadowView = shadowView;
        this.retryButton = retryButton;
        this.divider = divider;
        this.fragmentContainer = fragmentContainer;
        this.progressBar = progressBar;
        this.errorLayout = errorLayout;
        this.includedToolbar = includedToolbar;
        this.offlineLayout = offlineLayout;
        this.swipeRefresh = swipeRefresh;
        this.titleText = titleText;
        this.bottomNavigation = bottomNavigation;
        this.contentFrame = contentFrame;
    }
    
    public abstract void setViewModel(final BrowserViewModel p0);
}
