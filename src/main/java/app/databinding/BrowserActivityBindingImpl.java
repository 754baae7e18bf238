/*
 * Drives the browser layout from a BrowserViewModel: the url bar's text and padding, the home
 * button's visibility, and whether the back and close buttons are enabled. Four LiveData values
 * from the model are observed through local field ids 0 to 3, and each change sets one dirty bit;
 * setViewModel and invalidateAll set bits of their own. executeBindings takes and clears the bits
 * under the lock, rereads only the LiveData whose bits are set, and writes only the views those
 * values feed. As usual with data binding, LiveData changes are delivered only once a lifecycle
 * owner has been set on the binding.
 */
package app.databinding;

import android.content.res.Resources;
import android.util.SparseIntArray;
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
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.databinding.adapters.ViewBindingAdapter;

import browser.BrowserViewModel;
import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.AWUrlBar;
import com.google.android.material.appbar.AppBarLayout;

public class BrowserActivityBindingImpl extends BrowserActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tablet_all_tab_button, 7);
        viewIdMap.put(R.id.find_in_page_toolbar, 8);
        viewIdMap.put(R.id.app_bar, 9);
        viewIdMap.put(R.id.tablet_browser_toolbar, 10);
        viewIdMap.put(R.id.url_bar_layout, 11);
        viewIdMap.put(R.id.tablet_popup_menu_position, 12);
        viewIdMap.put(R.id.tablet_home_button, 13);
        viewIdMap.put(R.id.url_bar_container, 14);
        viewIdMap.put(R.id.clear_url_text, 15);
        viewIdMap.put(R.id.tablet_refresh_button, 16);
        viewIdMap.put(R.id.add_new_tab, 17);
        viewIdMap.put(R.id.tablet_menu_button, 18);
        viewIdMap.put(R.id.tablet_print_button, 19);
        viewIdMap.put(R.id.scep_banner, 20);
        viewIdMap.put(R.id.txt_scep_banner, 21);
        viewIdMap.put(R.id.btn_scep_details, 22);
        viewIdMap.put(R.id.swipe_refresh_layout, 23);
        viewIdMap.put(R.id.webview_container, 24);
        viewIdMap.put(R.id.tablet_fullscreen_container, 25);
        viewIdMap.put(R.id.progress_bar_layout, 26);
        viewIdMap.put(R.id.tablet_page_load_progress, 27);
        viewIdMap.put(R.id.toolbar_shadow, 28);
    }

    /**
     * The RelativeLayout in slot 6. No value is bound to it, but its tag is cleared like those of
     * the other tagged views.
     */
    private final RelativeLayout tabletRootLayout;

    /**
     * Dirty bits: 0x1 loading, 0x2 url, 0x4 the value read from getTunnel, 0x8 tunnelingAllowed,
     * 0x10 a new view model, 0x20 invalidateAll. Starting at -1 makes the binding report pending
     * work until it is first bound.
     */
    private long dirtyFlags = -1;

    public BrowserActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 29 slots, indices 0 to 28.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, includes, viewIdMap));
    }

    private BrowserActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the local field count, one per observed LiveData (ids 0 to 3). The casts follow
        // the parent constructor's parameter order, not the slot order.
        super(bindingComponent, root, 4
                , (AppCompatImageView) bindings[17]
                , (AppBarLayout) bindings[9]
                , (AppCompatButton) bindings[22]
                , (ImageButton) bindings[15]
                , (CoordinatorLayout) bindings[0]
                , (AWUrlBar) bindings[3]
                , (View) bindings[8]
                , (RelativeLayout) bindings[26]
                , (ConstraintLayout) bindings[5]
                , (RelativeLayout) bindings[20]
                , (SwipeRefreshLayout) bindings[23]
                , (View) bindings[7]
                , (ImageButton) bindings[1]
                , (Toolbar) bindings[10]
                , (FrameLayout) bindings[25]
                , (ImageButton) bindings[2]
                , (AppCompatImageView) bindings[13]
                , (AppCompatImageView) bindings[18]
                , (ProgressBar) bindings[27]
                , (View) bindings[12]
                , (ImageButton) bindings[19]
                , (ImageButton) bindings[16]
                , (View) bindings[28]
                , (ImageButton) bindings[4]
                , (TextView) bindings[21]
                , (LinearLayout) bindings[14]
                , (RelativeLayout) bindings[11]
                , (FrameLayout) bindings[24]
        );
        // Views found by tag (slots 0 to 6) have their binding tags cleared once mapped; from here
        // on they are reached only through the fields.
        this.rootLayout.setTag(null);
        this.urlBar.setTag(null);
        this.tabletRootLayout = (RelativeLayout) bindings[6];
        this.tabletRootLayout.setTag(null);
        this.toolbarLayout.setTag(null);
        this.homeButton.setTag(null);
        this.backButton.setTag(null);
        this.closeButton.setTag(null);
        setRootTag(root);
        // Replaces the initial -1 with 0x20, so the first pass reads every value and writes every
        // bound view.
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Bits are copied and cleared under the lock. A change that arrives during the pass then
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BrowserViewModel viewModel = this.viewModel;

        // Defaults, where 0 is View.VISIBLE. Padding and visibility are written only under the
        // same mask that computes them, so these defaults never reach a view unrecomputed.
        int homeButtonVisibility = 0;
        float urlBarPadding = 0.0f;
        boolean viewModelLoadingBoolean;
        String viewModelUrlValue;
        boolean viewModelCanGoBackBoolean;

        // 0x3f covers all six bits. Each inner mask joins one LiveData bit with 0x10 and 0x20, so
        // a new model or invalidateAll rereads every value.
        if ((dirtyFlags & 0x3fL) != 0) {
            // 0x31 means loading changed, a new model was set, or invalidateAll ran.
            if ((dirtyFlags & 0x31L) != 0) {
                androidx.lifecycle.LiveData viewModelLoading = null;
                if (viewModel != null) {
                    // read viewModel.loading
                    viewModelLoading = viewModel.getLoading();
                }
                // Moves the local field 0 observer onto this LiveData, dropping the earlier
                // registration; with null, nothing stays registered on that id.
                updateLiveDataRegistration(0, viewModelLoading);
                // safeUnbox turns a null or unset value into false. A missing model or an empty
                // LiveData therefore leaves the close button disabled.
                viewModelLoadingBoolean = ViewDataBinding.safeUnbox(
                        viewModelLoading != null ? (Boolean) viewModelLoading.getValue() : null);
            } else {
                viewModelLoadingBoolean = false;
            }
            if ((dirtyFlags & 0x32L) != 0) {
                androidx.lifecycle.LiveData viewModelUrl = null;
                if (viewModel != null) {
                    // read viewModel.url
                    viewModelUrl = viewModel.getUrl();
                }
                // A null model or LiveData yields null text for the url bar.
                updateLiveDataRegistration(1, viewModelUrl);
                if (viewModelUrl != null) {
                    viewModelUrlValue = (String) viewModelUrl.getValue();
                } else {
                    viewModelUrlValue = null;
                }
            } else {
                viewModelUrlValue = null;
            }
            // 0x34 selects the value read from getTunnel, which decides whether the back button is
            // enabled.
            if ((dirtyFlags & 0x34L) != 0) {
                androidx.lifecycle.LiveData viewModelCanGoBack = null;
                if (viewModel != null) {
                    // read viewModel.canGoBack: the tab posts its can-go-back flag to tunnel
                    viewModelCanGoBack = viewModel.getTunnel();
                }
                updateLiveDataRegistration(2, viewModelCanGoBack);
                viewModelCanGoBackBoolean = ViewDataBinding.safeUnbox(
                        viewModelCanGoBack != null ? (Boolean) viewModelCanGoBack.getValue() : null);
            } else {
                viewModelCanGoBackBoolean = false;
            }
            // Example: when only tunnelingAllowed posts a new value, the bits are 0x8. The
            // loading, url and getTunnel blocks are skipped, and only this block and the padding
            // and visibility writes below run.
            long tunnelingDirtyFlags = dirtyFlags & 0x38L;
            if (tunnelingDirtyFlags != 0) {
                androidx.lifecycle.LiveData viewModelTunnelingAllowed = null;
                if (viewModel != null) {
                    // read viewModel.tunnelingAllowed
                    viewModelTunnelingAllowed = viewModel.getTunnelingAllowed();
                }
                updateLiveDataRegistration(3, viewModelTunnelingAllowed);
                boolean tunnelingAllowed = ViewDataBinding.safeUnbox(
                        viewModelTunnelingAllowed != null ? (Boolean) viewModelTunnelingAllowed.getValue() : null);
                if (tunnelingDirtyFlags != 0) {
                    dirtyFlags |= tunnelingAllowed ? 0x280L : 0x140L;
                }
                // false hides the home button (GONE) and uses the small padding. true keeps the
                // button visible and uses the wider padding meant for the tunnel indicator.
                if (!tunnelingAllowed) {
                    // View.GONE
                    homeButtonVisibility = 8;
                }
                Resources resources;
                int paddingId;
                if (tunnelingAllowed) {
                    resources = this.urlBar.getResources();
                    paddingId = R.dimen.url_bar_padding_with_tunnel_indicator;
                } else {
                    resources = this.urlBar.getResources();
                    paddingId = R.dimen.small_padding;
                }
                // getDimension returns the value in pixels as a float, resolved from the url bar's
                // resources.
                urlBarPadding = resources.getDimension(paddingId);
            }
        } else {
            viewModelCanGoBackBoolean = false;
            viewModelLoadingBoolean = false;
            viewModelUrlValue = null;
        }
        // Same mask as the computation above, so padding and visibility are written only with
        // freshly computed values.
        if ((dirtyFlags & 0x38L) != 0) {

            ViewBindingAdapter.setPadding(this.urlBar, urlBarPadding);
            this.homeButton.setVisibility(homeButtonVisibility);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            TextViewBindingAdapter.setText(this.urlBar, viewModelUrlValue);
        }
        // The back button's enabled state comes from the getTunnel value; null or unset disables
        // it.
        if ((dirtyFlags & 0x34L) != 0) {

            this.backButton.setEnabled(viewModelCanGoBackBoolean);
        }
        // The close button is enabled only while loading is true; with no model it stays disabled.
        if ((dirtyFlags & 0x31L) != 0) {

            this.closeButton.setEnabled(viewModelLoadingBoolean);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any remaining dirty bit means a bind pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned rather than OR-ed: 0x20 alone already selects every group in
            // executeBindings.
            dirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only variable id 51 is accepted; any other id returns false and changes nothing.
        if (51 == variableId) {
            setViewModel((BrowserViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable BrowserViewModel ViewModel) {
        // Setting 0x10 makes the next pass reread all four LiveData from the new model and move
        // each observer to them. notifyPropertyChanged tells listeners on this binding that id 51
        // changed.
        this.viewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids match the updateLiveDataRegistration calls: 0 loading, 1 url, 2 the
        // getTunnel value, 3 tunnelingAllowed. Returning true asks for a rebind.
        switch (localFieldId) {
            case 0:
                return onLoadingChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 1:
                return onUrlChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 2:
                return onCanGoBackChanged((androidx.lifecycle.LiveData) object, fieldId);
            case 3:
                return onTunnelingAllowedChanged((androidx.lifecycle.LiveData) object, fieldId);
        }
        return false;
    }

    private boolean onCanGoBackChanged(androidx.lifecycle.LiveData object, int fieldId) {
        // fieldId 0 is the LiveData value change itself; any other id is ignored and returns
        // false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x4 rebinds only the back button.
                    dirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onLoadingChanged(androidx.lifecycle.LiveData object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x1 rebinds only the close button.
                    dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onUrlChanged(androidx.lifecycle.LiveData object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x2 rebinds only the url bar text.
                    dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onTunnelingAllowedChanged(androidx.lifecycle.LiveData object, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    // Bit 0x8 recomputes the url bar padding and the home button's visibility.
                    dirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }

}
