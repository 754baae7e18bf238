/*
 * Binds a PDF viewer layout to a LiveData of Integer that drives a loading indicator, and hosts an
 * included find-in-page toolbar binding. setViewModel registers the LiveData in slot 0, so later
 * value changes reach onFieldChange, set bit 1 and request a rebind. executeBindings reads the
 * current value and passes it to ProgressBarHelper.animateProgress. It then runs the toolbar's
 * pending bindings in the same pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.lanrilor.browser.R;
import com.lanrilor.privacy.ui.views.PinchZoomRecyclerView;

import app.imageview.ProgressBarHelper;

public class PdfViewerBinding extends PdfViewerActivityBinding  {

    /**
     * Set by the static block: slot 0, the root layout, includes the find-in-page layout, whose
     * binding goes in slot 3.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewIdsToSparse;
    @NonNull
    private final ConstraintLayout rootLayout;
    // Pending rebinds, one bit per observed field or variable
    private long dirtyFlags = -1L;

    public PdfViewerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 6 slots: the root, the loading indicator, the toolbar view, the included binding, the
        // list and the page-number text.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 6, includedLayouts, viewIdsToSparse));
    }

    private PdfViewerBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 gives two observable slots: 0 for the page LiveData and 1 for the included toolbar
        // binding.
        super(bindingComponent, view, 2, (ProgressBar) bindings[1], (TextView) bindings[5], (SearchToolbarBinding) bindings[3], (View) bindings[2], (PinchZoomRecyclerView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.loadingIndicator.setTag(null);
        // Makes the toolbar binding report its changes to this binding through slot 1.
        setContainedBinding(this.toolbarBinding);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included toolbar keeps this binding pending as well.
        return this.toolbarBinding.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 is the full-rebind bit. With bit 1 it forms mask 5 in executeBindings.
            this.dirtyFlags = 4;
        }
        // The toolbar binds its own views, so it is invalidated alongside this binding.
        this.toolbarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        if (i == 0) {
            return onChangePageData((LiveData) obj, i2);
        }
        if (i != 1) {
            return false;
        }
        return onChangeFindInPage((SearchToolbarBinding) obj, i2);
    }

    private boolean onChangePageData(LiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 is part of mask 5, so a new value re-runs the progress update.
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeFindInPage(SearchToolbarBinding searchToolbarBinding, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Returning true schedules a pass, and every pass ends by running the toolbar's own
            // bindings.
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the toolbar's LiveData observers follow the same lifecycle as this
        // binding's observers.
        this.toolbarBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        long j;
        Integer num;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Holds the LiveData passed to setViewModel, not a view model object.
        LiveData pageData = this.viewModel;
        int i = 0;
        if ((j & 5) != 0) {
            if (pageData != null) {
                num = (Integer) pageData.getValue();
            } else {
                num = null;
            }
            // A null LiveData or a null value unboxes to 0, so 0 is passed to animateProgress. For
            // example, a value of 40 passes 40.
            i = ViewDataBinding.safeUnbox(num);
        }
        if ((j & 5) != 0) {
            ProgressBarHelper.animateProgress(this.loadingIndicator, i);
        }
        ViewDataBinding.executeBindingsOn(this.toolbarBinding);
    }

    @Override
    public void setViewModel(@Nullable LiveData pageData) {
        // Registering before storing moves observation to the new LiveData. Passing null drops it.
        updateLiveDataRegistration(0, pageData);
        this.viewModel = pageData;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 39 is the generated variable id that setVariable matches.
        notifyPropertyChanged(39);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        if (39 != i) {
            return false;
        }
        setViewModel((LiveData) obj);
        return true;
    }

    static {
        // Sized to the same 6 slots as mapBindings in the constructor.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(6);
        includedLayouts = layouts;
        layouts.setIncludes(0, new String[]{"pdf_find_in_page"}, new int[]{3}, new int[]{R.layout.pdf_find_in_page});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdsToSparse = sparseIntArray;
        // Views with ids but no expressions: the toolbar view in slot 2, the list in slot 4 and
        // the page-number text in slot 5.
        sparseIntArray.put(R.id.pdf_toolbar, 2);
        viewIdsToSparse.put(R.id.recyclerView, 4);
        viewIdsToSparse.put(R.id.page_number_tv, 5);
    }
}
