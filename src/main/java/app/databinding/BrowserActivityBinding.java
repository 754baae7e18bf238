/*
 * Abstract holder for the browser layout's views, each kept in a final public field: the url bar,
 * toolbar buttons, app bar, swipe-to-refresh wrapper, page-load progress bar, a banner and several
 * containers. A subclass locates the views and passes them through the protected constructor. It
 * also implements setViewModel to store a BrowserViewModel in the protected field, and the bind
 * pass drives the views from that model. Callers read the fields directly, for example to attach
 * listeners.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import browser.BrowserViewModel;
import com.lanrilor.browser.ui.views.AWUrlBar;
import com.google.android.material.appbar.AppBarLayout;

public abstract class BrowserActivityBinding extends ViewDataBinding {

    /**
     * Custom url bar view; the concrete binding sets its text and padding from the view model.
     */
    @NonNull
    public final AWUrlBar urlBar;
    @NonNull
    public final AppBarLayout appBar;
    @NonNull
    public final ImageButton backButton;
    @NonNull
    public final ImageButton closeButton;
    @NonNull
    public final ImageButton clearUrlButton;
    @NonNull
    public final AppCompatImageView menuIcon;
    /**
     * Wraps the page content for pull-to-refresh; no value is bound to it in the concrete binding.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;
    @NonNull
    public final Toolbar browserToolbar;
    @NonNull
    public final ImageButton homeButton;
    @NonNull
    public final ImageButton refreshButton;
    @SuppressWarnings("unused")
    @NonNull
    public final FrameLayout fullscreenContainer;
    @SuppressWarnings("unused")
    @NonNull
    public final LinearLayout urlBarContainer;
    @SuppressWarnings("unused")
    @NonNull
    public final RelativeLayout urlBarLayout;
    @NonNull
    public final AppCompatImageView addNewTabButton;
    @NonNull
    public final AppCompatButton scepDetailsButton;
    /**
     * Despite the name, this is the CoordinatorLayout passed in. The concrete binding takes it
     * from slot 0 of its bindings array.
     */
    @NonNull
    public final CoordinatorLayout rootLayout;
    @NonNull
    public final RelativeLayout scepBanner;
    @SuppressWarnings("unused")
    @NonNull
    public final FrameLayout webViewContainer;
    @NonNull
    public final ImageButton printButton;
    /**
     * No bound expression in the concrete binding writes to this progress bar, so its progress is
     * set from outside the binding.
     */
    @NonNull
    public final ProgressBar pageLoadProgress;
    @NonNull
    public final ConstraintLayout toolbarLayout;
    @SuppressWarnings("unused")
    @NonNull
    public final View toolbarShadow;
    @SuppressWarnings("unused")
    @NonNull
    public final View allTabsButton;
    @SuppressWarnings("unused")
    @NonNull
    public final View findInPageToolbar;
    @SuppressWarnings("unused")
    @NonNull
    public final View popupMenuAnchor;
    @SuppressWarnings("unused")
    @NonNull
    public final TextView scepBannerText;
    @SuppressWarnings("unused")
    @NonNull
    public final AppCompatImageView homeButtonIcon;
    @SuppressWarnings("unused")
    @NonNull
    public final RelativeLayout progressBarLayout;
    /**
     * The current model, null until setViewModel runs. The concrete binding reads it at each bind
     * pass, so replacing it takes effect only after the next rebind.
     */
    protected BrowserViewModel viewModel;

    /**
     * The parameter order differs from the order the fields are declared in. A subclass must pass
     * the views in exactly this order, since each is assigned by position. localFieldCount is the
     * number of observed fields the subclass registers; the concrete binding uses four.
     */
    protected BrowserActivityBinding(Object bindingComponent, View root, int localFieldCount
            , AppCompatImageView addNewTabButton
            , AppBarLayout appBar
            , AppCompatButton scepDetailsButton
            , ImageButton clearUrlButton
            , CoordinatorLayout rootLayout
            , AWUrlBar urlBar
            , View findInPageToolbar
            , RelativeLayout progressBarLayout
            , ConstraintLayout toolbarLayout
            , RelativeLayout scepBanner
            , SwipeRefreshLayout swipeRefreshLayout
            , View allTabsButton
            , ImageButton backButton
            , Toolbar browserToolbar
            , FrameLayout fullscreenContainer
            , ImageButton closeButton
            , AppCompatImageView homeButtonIcon
            , AppCompatImageView menuIcon
            , ProgressBar pageLoadProgress
            , View popupMenuAnchor
            , ImageButton printButton
            , ImageButton refreshButton
            , View toolbarShadow
            , ImageButton homeButton
            , TextView scepBannerText
            , LinearLayout urlBarContainer
            , RelativeLayout urlBarLayout
            , FrameLayout webViewContainer
    ) {
        super(bindingComponent, root, localFieldCount);
        this.addNewTabButton = addNewTabButton;
        this.appBar = appBar;
        this.scepDetailsButton = scepDetailsButton;
        this.clearUrlButton = clearUrlButton;
        this.rootLayout = rootLayout;
        this.urlBar = urlBar;
        this.findInPageToolbar = findInPageToolbar;
        this.progressBarLayout = progressBarLayout;
        this.toolbarLayout = toolbarLayout;
        this.scepBanner = scepBanner;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.allTabsButton = allTabsButton;
        this.backButton = backButton;
        this.browserToolbar = browserToolbar;
        this.fullscreenContainer = fullscreenContainer;
        this.closeButton = closeButton;
        this.homeButtonIcon = homeButtonIcon;
        this.menuIcon = menuIcon;
        this.pageLoadProgress = pageLoadProgress;
        this.popupMenuAnchor = popupMenuAnchor;
        this.printButton = printButton;
        this.refreshButton = refreshButton;
        this.toolbarShadow = toolbarShadow;
        this.homeButton = homeButton;
        this.scepBannerText = scepBannerText;
        this.urlBarContainer = urlBarContainer;
        this.urlBarLayout = urlBarLayout;
        this.webViewContainer = webViewContainer;
    }

    /**
     * Implementations store the model, mark the binding dirty and request a rebind. Passing null
     * makes the next pass read no values.
     */
    public abstract void setViewModel(@Nullable BrowserViewModel ViewModel);
}
