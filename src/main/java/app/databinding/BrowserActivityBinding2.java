/*
 * Binds a browser screen layout to a view model and forwards two of its LiveData values into an
 * included toolbar binding. The static block tells mapBindings which views and which included
 * layout to collect. The constructor hands those views to the superclass, links the toolbar as a
 * contained binding and marks everything dirty. Setting the view model, or a change in an observed
 * LiveData, sets bits in dirtyFlags and requests a rebind. executeBindings then takes a snapshot
 * of those bits, refreshes the LiveData registrations and passes the LiveData to the toolbar
 * before running the toolbar's own pending bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.AWAppBarLayout;
import com.lanrilor.visionux.ui.components.BottomNavigationView;

import browser.BrowserViewModel;

public class BrowserActivityBinding2 extends MainActivityBinding  {

    /**
     * Filled by the static block: slot 2 includes the toolbar layout, and the toolbar's binding
     * lands in slot 4.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    /**
     * Maps view ids that carry no binding expressions to their slots in the bindings array, so
     * mapBindings can place them.
     */
    @Nullable
    private static final SparseIntArray viewIdsToSparse;
    @NonNull
    private final ConstraintLayout rootConstraint;
    @NonNull
    private final CoordinatorLayout rootCoordinator;
    @NonNull
    private final RelativeLayout rootRelative;
    // Pending rebinds, one bit per observed field or variable
    private long dirtyFlags = -1L;

    public BrowserActivityBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 17 is the size of the bindings array. Slots 0 to 2 are the tagged root layouts, 4 is the
        // included toolbar, and 3 and 5 to 16 are the id-mapped views from the static block.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 17, includedLayouts, viewIdsToSparse));
    }

    private BrowserActivityBinding2(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 3 is the number of observable slots that onFieldChange handles: 0 and 1 for
        // LiveData, 2 for the included toolbar binding.
        super(bindingComponent, view, 3, (AWAppBarLayout) bindings[5], (LinearLayout) bindings[14], (View) bindings[15], (AppCompatButton) bindings[8], (View) bindings[3], (FrameLayout) bindings[11], (ProgressBar) bindings[13], (RelativeLayout) bindings[12], (ToolbarBinding) bindings[4], (RelativeLayout) bindings[6], (SwipeRefreshLayout) bindings[9], (TextView) bindings[7], (BottomNavigationView) bindings[16], (FrameLayout) bindings[10]);
        this.rootConstraint = (ConstraintLayout) bindings[0];
        // Clears the binding tags that mapBindings used to locate these views, leaving only the
        // root tag that is set below.
        this.rootConstraint.setTag(null);
        this.rootCoordinator = (CoordinatorLayout) bindings[1];
        this.rootCoordinator.setTag(null);
        this.rootRelative = (RelativeLayout) bindings[2];
        this.rootRelative.setTag(null);
        // Registers the included toolbar so that its changes reach onFieldChange through slot 2.
        setContainedBinding(this.includedToolbar);
        setRootTag(view);
        // Replaces the initial -1 flags with the full-rebind bit and schedules the first pass.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // The screen also counts as pending while the included toolbar still has work of its own.
        return this.includedToolbar.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 16 is the full-rebind bit. Masks 27, 25 and 26 in executeBindings all contain
            // it, so one pass refreshes both toolbar values.
            this.dirtyFlags = 16;
        }
        // The toolbar's views are bound by the toolbar's own binding, so they would not be
        // refreshed unless it is invalidated too.
        this.includedToolbar.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Slot numbers match the updateLiveDataRegistration calls in executeBindings: slot 0 holds
        // the tunneling-allowed LiveData and slot 1 holds the url LiveData. Any other slot returns
        // false, so no rebind is requested.
        if (i == 0) {
            return onChangeUrlData((LiveData) obj, i2);
        }
        if (i == 1) {
            return onChangeProgressData((LiveData) obj, i2);
        }
        if (i != 2) {
            return false;
        }
        return onChangeToolbar((ToolbarBinding) obj, i2);
    }

    private boolean onChangeToolbar(ToolbarBinding toolbarBinding, int i) {
        // Only field id 0, a change of the whole object, counts. In that case bit 4 is set and
        // true tells the base class to schedule a rebind.
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 4;
        }
        return true;
    }

    private boolean onChangeProgressData(LiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 sends executeBindings through the mask-26 branches, which re-read the url
            // LiveData in slot 1 and pass it to setUrlText.
            this.dirtyFlags |= 2;
        }
        return true;
    }

    private boolean onChangeUrlData(LiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Slot 0 holds the tunneling-allowed LiveData, so bit 1 sends executeBindings through
            // the mask-25 branches, which pass that LiveData to setCanGoBack.
            this.dirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the toolbar's LiveData observers follow the same lifecycle as this
        // binding's observers.
        this.includedToolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long j;
        synchronized (this) {
            // The flags are read and cleared under the lock, so a change that arrives during this
            // pass sets fresh bits and triggers another rebind instead of being lost.
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        BrowserViewModel browserViewModel = this.viewModel;
        LiveData urlData = null;
        LiveData tunnelingAllowedData;
        // Mask 27 is 16 | 8 | 2 | 1: a full rebind, a new view model, or a change in either
        // LiveData. For example, a change in slot 1 makes j equal 2, so only the mask-26 branches
        // run.
        if ((j & 27) != 0) {
            if ((j & 25) != 0) {
                if (browserViewModel != null) {
                    tunnelingAllowedData = browserViewModel.getTunnelingAllowed();
                } else {
                    tunnelingAllowedData = null;
                }
                // Registering on every pass moves the observer to whichever LiveData the current
                // view model returns, or drops it when there is no view model.
                updateLiveDataRegistration(0, tunnelingAllowedData);
                if (tunnelingAllowedData != null) {
                    Boolean bool = (Boolean) tunnelingAllowedData.getValue();
                }
            } else {
                tunnelingAllowedData = null;
            }
            if ((j & 26) != 0) {
                if (browserViewModel != null) {
                    urlData = browserViewModel.getUrl();
                }
                updateLiveDataRegistration(1, urlData);
                if (urlData != null) {
                    String value = (String) urlData.getValue();
                }
            }
        } else {
            tunnelingAllowedData = null;
        }
        if ((j & 26) != 0) {
            // The LiveData object itself is handed on, so the toolbar registers it, observes it
            // and reads its value in its own pass.
            this.includedToolbar.setUrlText(urlData);
        }
        if ((j & 25) != 0) {
            this.includedToolbar.setCanGoBack(tunnelingAllowedData);
        }
        // Runs the toolbar's pending bindings within this same pass instead of leaving them for a
        // later frame.
        ViewDataBinding.executeBindingsOn(this.includedToolbar);
    }

    @Override
    public void setViewModel(@Nullable BrowserViewModel browserViewModel) {
        // A null view model is accepted. executeBindings then registers null in both slots and
        // passes null to the toolbar setters.
        this.viewModel = browserViewModel;
        synchronized (this) {
            this.dirtyFlags |= 8;
        }
        // 51 is the generated id of the view model variable, the same id that setVariable matches.
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Any other variable id returns false, which tells the caller that this layout does not
        // declare that variable.
        if (51 != i) {
            return false;
        }
        setViewModel((BrowserViewModel) obj);
        return true;
    }

    static {
        // Sized to the same 17 slots as mapBindings. Only slot 2, the relative root, contains an
        // include.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(17);
        includedLayouts = layouts;
        layouts.setIncludes(2, new String[]{"browser_activity_toolbar"}, new int[]{4}, new int[]{R.layout.browser_activity_toolbar});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdsToSparse = sparseIntArray;
        sparseIntArray.put(R.id.find_in_page_toolbar, 3);
        viewIdsToSparse.put(R.id.app_bar, 5);
        viewIdsToSparse.put(R.id.scep_banner, 6);
        viewIdsToSparse.put(R.id.txt_scep_banner, 7);
        viewIdsToSparse.put(R.id.btn_scep_details, 8);
        viewIdsToSparse.put(R.id.swipe_refresh_layout, 9);
        viewIdsToSparse.put(R.id.webview_container, 10);
        viewIdsToSparse.put(R.id.fullscreen_container, 11);
        viewIdsToSparse.put(R.id.progress_bar_layout, 12);
        viewIdsToSparse.put(R.id.page_load_progress, 13);
        viewIdsToSparse.put(R.id.bottom_sheet_layout, 14);
        viewIdsToSparse.put(R.id.bottomnav_toolbar_shadow, 15);
        viewIdsToSparse.put(R.id.vision_bottom_nav, 16);
    }
}
