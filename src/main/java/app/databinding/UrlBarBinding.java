/*
 * Implements the toolbar binding for a layout whose root is a Toolbar. It shows a url string in
 * the url bar and uses a Boolean to set the bar's start padding and the menu button's visibility.
 * Each input is a LiveData: its setter registers it in its own observable slot, stores it in a
 * protected field and sets a dirty bit. A later value change reaches onFieldChange and sets the
 * same bit. executeBindings then reads only the values whose bits are set and applies them through
 * the data binding adapters.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.lanrilor.browser.R;
import com.lanrilor.browser.ui.views.AWUrlBar;


public class UrlBarBinding extends ToolbarBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewIdsToSparse;
    // Pending rebinds, one bit per observed field or variable
    private long dirtyFlags = -1L;

    public UrlBarBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View view) {
        // 8 slots, indices 0 to 7. Index 0 is the Toolbar root.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 8, includedLayouts, viewIdsToSparse));
    }

    private UrlBarBinding(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // The 2 gives two observable slots: 0 for the url text and 1 for the back-state LiveData.
        super(bindingComponent, view, 2, (ImageButton) bindings[5], (AWUrlBar) bindings[1], (AppCompatImageView) bindings[3], (ImageButton) bindings[6], (Toolbar) bindings[0], (ImageButton) bindings[2], (LinearLayout) bindings[4], (ImageButton) bindings[7]);
        // Clears the tags that mapBindings used to locate these bound views.
        this.urlBar.setTag(null);
        this.toolbar.setTag(null);
        this.menuButton.setTag(null);
        setRootTag(view);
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
            // Bit 4 forces a full rebind. Masks 5 and 6 in executeBindings both contain it.
            this.dirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int i, Object obj, int i2) {
        // Slot numbers match the registrations in setUrlText (0) and setCanGoBack (1).
        if (i == 0) {
            return onChangeUrlText((LiveData) obj, i2);
        }
        if (i != 1) {
            return false;
        }
        return onChangeBackState((LiveData) obj, i2);
    }

    private boolean onChangeUrlText(LiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 1 is part of mask 5 only, so just the text is reapplied.
            this.dirtyFlags |= 1;
        }
        return true;
    }

    private boolean onChangeBackState(LiveData liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            // Bit 2 is part of mask 6 only, so just the padding and the menu visibility are
            // reapplied.
            this.dirtyFlags |= 2;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long j;
        float f;
        int i;
        synchronized (this) {
            j = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // backLiveData holds the url text set by setUrlText, and canGoBackLiveData holds the state
        // set by setCanGoBack.
        LiveData urlTextData = this.backLiveData;
        LiveData canGoBackData = this.canGoBackLiveData;
        String value = null;
        if ((j & 5) != 0) {
            // A null LiveData leaves value null, so the url bar text is set to null.
            value = urlTextData != null ? (String) urlTextData.getValue() : null;
        }
        long j2 = j & 6;
        if (j2 != 0) {
            Boolean bool = canGoBackData != null ? (Boolean) canGoBackData.getValue() : null;
            // A null LiveData or a null value unboxes to false.
            boolean safeUnbox = ViewDataBinding.safeUnbox(bool);
            if (j2 != 0) {
                j |= safeUnbox ? 80 : 40;
            }
            // true gives 0 (View.VISIBLE) and the padding from
            // url_bar_padding_with_tunnel_indicator. false gives 8 (View.GONE) and small_padding.
            i = safeUnbox ? 0 : 8;
            f = safeUnbox ? this.urlBar.getResources().getDimension(R.dimen.url_bar_padding_with_tunnel_indicator) : this.urlBar.getResources().getDimension(R.dimen.small_padding);
        } else {
            // These defaults are never applied, because the adapters below run only when mask 6 is
            // set.
            f = 0.0f;
            i = 0;
        }
        if ((j & 6) != 0) {
            ViewBindingAdapter.setPaddingStart(this.urlBar, f);
            this.menuButton.setVisibility(i);
        }
        if ((j & 5) != 0) {
            TextViewBindingAdapter.setText(this.urlBar, value);
        }
    }

    @Override
    public void setUrlText(@Nullable LiveData urlTextData) {
        // Registering before storing moves observation to the new LiveData. Passing null drops it.
        updateLiveDataRegistration(0, urlTextData);
        this.backLiveData = urlTextData;
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        // 13 and 33 are the generated variable ids that setVariable matches.
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public void setCanGoBack(@Nullable LiveData canGoBackData) {
        updateLiveDataRegistration(1, canGoBackData);
        this.canGoBackLiveData = canGoBackData;
        synchronized (this) {
            this.dirtyFlags |= 2;
        }
        notifyPropertyChanged(33);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int i, @Nullable Object obj) {
        // Any id other than 13 or 33 returns false.
        if (13 == i) {
            setUrlText((LiveData) obj);
            return true;
        } else if (33 != i) {
            return false;
        } else {
            setCanGoBack((LiveData) obj);
            return true;
        }
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIdsToSparse = sparseIntArray;
        // Slots 3 to 7 hold views without expressions. Slots 0 to 2 are the bound Toolbar, url bar
        // and menu button.
        sparseIntArray.put(R.id.home_button, 3);
        viewIdsToSparse.put(R.id.url_bar_container, 4);
        viewIdsToSparse.put(R.id.clear_url_text, 5);
        viewIdsToSparse.put(R.id.phone_refresh_button, 6);
        viewIdsToSparse.put(R.id.clear_url_button, 7);
    }
}
