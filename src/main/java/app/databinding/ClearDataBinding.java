/*
 * Binds a dialog with three check boxes and a cancel button to a clear-browsing-data presenter.
 * executeBindings copies the presenter's three selection states into the boxes. On a full rebind
 * it also attaches four click listeners created in the constructor. Each listener carries an id,
 * and onItemClick maps that id to a toggle or to markCompleted on the current presenter. No
 * observable fields are tracked, so the boxes are re-read from the presenter only after
 * setPresenter or invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.browser.R;
import com.lanrilor.visionux.ui.components.Button;

import app.listener.ClickListener;
import app.logs.ClearBrowsingDataViewModel;

public class ClearDataBinding extends OptionsDialogBinding implements ClickListener.ClickCallback  {

    /**
     * No included layouts, so the array from mapBindings holds only this layout's own views.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Ids of views without binding expressions, placed in slots 5 to 10 by the static block.
     */
    @Nullable
    private static final SparseIntArray viewIdsToSparse;
    @NonNull
    private final FrameLayout rootFrame;
    @NonNull
    private final View.OnClickListener cacheClickListener;
    @NonNull
    private final View.OnClickListener cookiesClickListener;
    // Pending rebinds, one bit per observed field or variable
    private long dirtyFlags = -1L;
    @NonNull
    private final View.OnClickListener changeClickListener;
    private final View.OnClickListener timeRangeClickListener;

    public ClearDataBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 11 slots: slot 0 is the root frame, slots 1 to 4 are the bound check boxes and button,
        // and slots 5 to 10 are the views listed in the static block.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 11, includedLayouts, viewIdsToSparse));
    }

    private ClearDataBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // 0 observable slots, which is why onFieldChange always returns false.
        super(bindingComponent, view, 0, (Button) bindings[7], (AppCompatCheckBox) bindings[2], (AppCompatCheckBox) bindings[3], (AppCompatCheckBox) bindings[1], (Button) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[9], (TextView) bindings[10], (TextView) bindings[8]);
        // Clears the tags that mapBindings used to find these bound views.
        this.allowCheckBox.setTag(null);
        this.blockCheckBox.setTag(null);
        this.rememberCheckBox.setTag(null);
        this.cancelButton.setTag(null);
        this.rootFrame = (FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        setRootTag(view);
        // Each listener's number is the id passed to onItemClick: 1 toggles history, 2 cache, 3
        // cookies and 4 marks completion. When rewiring, go by these ids, not by the field names.
        this.cacheClickListener = new ClickListener(this, 3);
        this.cookiesClickListener = new ClickListener(this, 4);
        this.timeRangeClickListener = new ClickListener(this, 1);
        this.changeClickListener = new ClickListener(this, 2);
        // Sets the full-rebind bit, which is the only bit that attaches the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 marks a full rebind. Together with bit 1 from setPresenter it forms mask 3 in
            // executeBindings.
            this.dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // No LiveData or observable object is ever registered, so no field change can require a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long j;
        // Starts as false so that a null presenter leaves the cookies box unchecked, like the
        // other two boxes, whose defaults are set below.
        boolean isCookiesSelected = false;
        boolean isHistorySelected;
        boolean isCacheSelected;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ClearBrowsingDataViewModel clearBrowsingDataViewModel = this.presenter;
        // Mask 3 runs on a new presenter (bit 1) or on a full rebind (bit 2). With a null
        // presenter, all three boxes are cleared.
        if ((j & 3) != 0) {
            if (clearBrowsingDataViewModel != null) {
                isCookiesSelected = clearBrowsingDataViewModel.isCookiesSelected();
                isHistorySelected = clearBrowsingDataViewModel.isHistorySelected();
                isCacheSelected = clearBrowsingDataViewModel.isCacheSelected();
            } else {
                isCacheSelected = false;
                isHistorySelected = false;
            }
            if ((j & 3) != 0) {
                j |= isCookiesSelected ? 32 : 16;
            }
            if ((j & 3) != 0) {
                j |= isHistorySelected ? 8 : 4;
            }
            if ((j & 3) != 0) {
                j |= isCacheSelected ? 128 : 64;
            }
        } else {
            isCacheSelected = false;
            isHistorySelected = false;
        }
        if ((j & 3) != 0) {
            // allowCheckBox shows the cache state, blockCheckBox the cookies state and
            // rememberCheckBox the history state. The listeners attached below toggle the same
            // state on each box.
            CompoundButtonBindingAdapter.setChecked(this.allowCheckBox, isCacheSelected);
            CompoundButtonBindingAdapter.setChecked(this.blockCheckBox, isCookiesSelected);
            CompoundButtonBindingAdapter.setChecked(this.rememberCheckBox, isHistorySelected);
        }
        // Only a full rebind attaches listeners. setPresenter sets only bit 1, so the listeners
        // attached by the constructor's invalidateAll stay in place.
        if ((j & 2) != 0) {
            this.allowCheckBox.setOnClickListener(this.changeClickListener);
            this.blockCheckBox.setOnClickListener(this.cacheClickListener);
            this.rememberCheckBox.setOnClickListener(this.timeRangeClickListener);
            this.cancelButton.setOnClickListener(this.cookiesClickListener);
        }
    }

    @Override
    public void setPresenter(@Nullable ClearBrowsingDataViewModel clearBrowsingDataViewModel) {
        // null is accepted: the boxes then read as unchecked and clicks do nothing.
        this.presenter = clearBrowsingDataViewModel;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 7 is the generated id of the presenter variable, the same id that setVariable matches.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        if (7 != i) {
            return false;
        }
        setPresenter((ClearBrowsingDataViewModel) obj);
        return true;
    }

    @Override
    public final void onItemClick(int i, View view) {
        if (i == 1) {
            ClearBrowsingDataViewModel clearBrowsingDataViewModel = this.presenter;
            if (clearBrowsingDataViewModel != null) {
                clearBrowsingDataViewModel.toggleHistory();
            }
        } else if (i == 2) {
            ClearBrowsingDataViewModel clearBrowsingDataViewModel2 = this.presenter;
            if (clearBrowsingDataViewModel2 != null) {
                clearBrowsingDataViewModel2.toggleCache();
            }
        } else if (i == 3) {
            ClearBrowsingDataViewModel clearBrowsingDataViewModel3 = this.presenter;
            if (clearBrowsingDataViewModel3 != null) {
                clearBrowsingDataViewModel3.toggleCookies();
            }
        } else if (i == 4) {
            ClearBrowsingDataViewModel clearBrowsingDataViewModel4 = this.presenter;
            if (clearBrowsingDataViewModel4 != null) {
                clearBrowsingDataViewModel4.markCompleted();
            }
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdsToSparse = sparseIntArray;
        // Slots 5 to 10 hold the two time-range texts, the change button and the three check box
        // captions.
        sparseIntArray.put(R.id.text_time_range, 5);
        viewIdsToSparse.put(R.id.text_time_range_val, 6);
        viewIdsToSparse.put(R.id.btn_change, 7);
        viewIdsToSparse.put(R.id.txt_checkbox_history, 8);
        viewIdsToSparse.put(R.id.txt_checkbox_cache, 9);
        viewIdsToSparse.put(R.id.txt_checkbox_cookies, 10);
    }
}
