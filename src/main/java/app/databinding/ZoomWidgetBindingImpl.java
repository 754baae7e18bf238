/*
 * Drives the text zoom widget from two LiveData inputs and a presenter. setLocked and setZoomLevel
 * register observers in slots 0 and 1, set dirty bits and request a rebind, and onFieldChange sets
 * the same bits when a value changes later. executeBindings turns the current lock and zoom values
 * into the percentage text and its colour, the switch state, and which zoom buttons are enabled.
 * Button clicks and switch changes return through onItemClick and onItemChecked, which forward
 * them to whatever presenter is set at that moment.
 */
package app.databinding;

import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;
import app.listener.CheckedListener;
import app.listener.ClickListener;
import zoom.ZoomLevels;
import zoom.ZoomWidgetPresenter;

public class ZoomWidgetBindingImpl extends ZoomWidgetBinding implements ClickListener.ClickCallback, CheckedListener.CheckedCallback {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the title, divider and subtitle are found by id, into slots 6 to 8. Slots 0 to 5
        // hold the root and the views that receive listeners or values.
        sViewsWithIds = new SparseIntArray();
        ZoomWidgetBindingImpl.sViewsWithIds.put(R.id.zoom_widget_title, 6);
        ZoomWidgetBindingImpl.sViewsWithIds.put(R.id.menu_divider, 7);
        ZoomWidgetBindingImpl.sViewsWithIds.put(R.id.subtitle_text, 8);
    }

    @NonNull
    private final ConstraintLayout mboundView0;
    /**
     * Slot 4 is the percentage label. The parent has no field for it, and executeBindings sets its
     * text and colour.
     */
    @NonNull
    private final AWTextView mboundView4;
    /**
     * All four listeners are built once in the constructor and attached during the first full
     * rebind.
     */
    @Nullable
    private final View.OnClickListener mCallback2;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener mCallback5;
    @Nullable
    private final View.OnClickListener mCallback3;
    @Nullable
    private final View.OnClickListener mCallback4;
    private long mDirtyFlags = -1;

    public ZoomWidgetBindingImpl(final DataBindingComponent bindingComponent, final View root) {
        // Nine slots: root, reset button, switch, decrease button, label, increase button, then
        // the three views found by id.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, ZoomWidgetBindingImpl.sIncludes, ZoomWidgetBindingImpl.sViewsWithIds));
    }

    private ZoomWidgetBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // A local field count of 2 reserves the observer slots for the lock (0) and the zoom level
        // (1).
        super(bindingComponent, root, 2, (ImageButton)bindings[3], (ImageButton)bindings[5], (View)bindings[7], (Button)bindings[1], (AWTextView)bindings[8], (SwitchCompat)bindings[2], (AWTextView)bindings[6]);
        this.btnDecreaseZoom.setTag((Object)null);
        this.btnIncreaseZoom.setTag((Object)null);
        this.mboundView0 = (ConstraintLayout)bindings[0];
        this.mboundView0.setTag((Object)null);
        this.mboundView4 = (AWTextView)bindings[4];
        this.mboundView4.setTag((Object)null);
        this.resetButton.setTag((Object)null);
        this.switchShowToolbar.setTag((Object)null);
        this.setRootTag(root);
        // Each listener carries the id that the callbacks switch on: 4 zooms in, 1 resets, 3 zooms
        // out and 2 is the switch. They are created before invalidateAll requests the first rebind
        // that attaches them.
        this.mCallback2 = new ClickListener(this, 4);
        this.mCallback3 = new ClickListener(this, 1);
        this.mCallback4 = new ClickListener(this, 3);
        this.mCallback5 = new CheckedListener(this, 2);
        this.invalidateAll();
    }

    /**
     * Only fieldId 0, a change of the whole LiveData value, sets zoom bit 0x2. Returning true
     * makes the base class request a rebind. The lock handler below follows the same rule with bit
     * 0x1.
     */
    private boolean onZoomLevelChanged(final LiveData LiveData, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
            return true;
        }
    }

    private boolean onLockedChanged(final LiveData LiveData, final int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
            return true;
        }
    }

    /**
     * Routes by the listener id: 1 resets, 3 zooms out, 4 zooms in, and any other id does nothing.
     * The presenter is read when the click arrives, so a click while none is set is ignored.
     */
    @Override
    public final void onItemClick(final int id, final View callbackArg_0) {
        if (id != 1) {
            if (id != 3) {
                if (id != 4) {
                    return;
                }
                final ZoomWidgetPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    presenter.zoomIn();
                }
                return;
            }
            else {
                final ZoomWidgetPresenter presenter = this.mPresenter;
                if (presenter != null) {
                    presenter.zoomOut();
                }
                return;
            }
        }
        else {
            final ZoomWidgetPresenter presenter = this.mPresenter;
            if (presenter != null) {
                presenter.resetZoom();
            }
        }
    }

    /**
     * The id is not checked because the switch is the only checked listener. Its new state goes to
     * the presenter as the desktop-mode flag.
     */
    @Override
    public final void onItemChecked(final int id, final CompoundButton callbackArg_0, final boolean callbackArg_1) {
        final ZoomWidgetPresenter presenter = this.mPresenter;
        if (presenter != null) {
            presenter.setDesktopMode(callbackArg_1);
        }
    }

    // Dirty flag bits: 0x1 locked, 0x2 zoom level, 0x4 presenter, 0x8 full rebind.
    @Override
    protected void executeBindings() {
        // Copying and clearing the flags under the lock means a setter that runs during this pass
        // marks bits for the next pass instead of losing them.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final LiveData locked = this.mLocked;
        final LiveData zoomLevel = this.mZoomLevel;
        final long lockedChanged = dirtyFlags & 0x9L;
        Boolean lockedValue;
        int textColor;
        boolean isLocked;
        // Lock-derived values are recomputed on a lock change or a full rebind. A missing LiveData
        // or a null value unboxes to false, so the widget counts as unlocked.
        if (lockedChanged != 0L) {
            if (locked != null) {
                lockedValue = (Boolean)locked.getValue();
            }
            else {
                lockedValue = null;
            }
            isLocked = ViewDataBinding.safeUnbox(lockedValue);
            if (lockedChanged != 0L) {
                if (isLocked) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
            // A locked widget shows the percentage in the disabled text colour, an unlocked one in
            // the primary text colour.
            textColor = isLocked ? ViewDataBinding.getColorFromResource(this.mboundView4, com.ws1.wha.R.color.textDisabled)
                    : ViewDataBinding.getColorFromResource(this.mboundView4, com.ws1.wha.R.color.textPrimary);
        }
        else {
            lockedValue = null;
            textColor = 0;
            isLocked = false;
        }
        // This mask also covers a lock change, because each button's enabled state depends on both
        // the zoom level and the lock.
        final long zoomChanged = dirtyFlags & 0xbL;
        String percentText;
        boolean decreasingZoom;
        boolean resetZoomLevel;
        boolean increasingZoom;
        if (zoomChanged != 0L) {
            Integer zoomValue;
            if (zoomLevel != null) {
                zoomValue = (Integer)zoomLevel.getValue();
            }
            else {
                zoomValue = null;
            }
            // The label text depends only on the zoom value, so a lock-only change leaves it
            // alone. The Integer, possibly null, is passed to the string resource's format.
            if ((dirtyFlags & 0xaL) != 0x0L) {
                percentText = this.mboundView4.getResources().getString(R.string.percentage_string, zoomValue);
            }
            else {
                percentText = null;
            }
            // A null zoom unboxes to 0. Decrease is allowed above 50, increase below 200, and
            // reset whenever the level differs from the default. At 200, for example, increase is
            // off, while decrease and reset stay available if 200 is not the default.
            final int unbox = ViewDataBinding.safeUnbox(zoomValue);
            decreasingZoom = unbox > 50;
            resetZoomLevel = unbox != ZoomLevels.getDefaultLevel();
            increasingZoom = unbox < 200;
            if (zoomChanged != 0L) {
                dirtyFlags |= decreasingZoom ? 0x80L : 0x40L;
            }
            if ((dirtyFlags & 0xbL) != 0x0L) {
                dirtyFlags |= resetZoomLevel ? 0x800L : 0x400L;
            }
            if ((dirtyFlags & 0xbL) != 0x0L) {
                dirtyFlags |= increasingZoom ? 0x200L : 0x100L;
            }
        }
        else {
            percentText = null;
            decreasingZoom = false;
            resetZoomLevel = false;
            increasingZoom = false;
        }
        if ((dirtyFlags & 0x8L) != 0x0L) {
            dirtyFlags |= ((Build.VERSION.SDK_INT < 34) ? 32L : 16L);
        }
        boolean unlocked;
        // The lock is read again only when at least one zoom condition was true (bits 0x80, 0x200
        // and 0x800 set just above). If none was true, every button is disabled anyway, so
        // unlocked can stay false.
        if ((dirtyFlags & 0xa80L) != 0x0L) {
            isLocked = ViewDataBinding.safeUnbox(locked != null ? (Boolean)locked.getValue() : lockedValue);
            if ((dirtyFlags & 0x9L) != 0x0L) {
                if (isLocked) {
                    dirtyFlags |= 0x2000L;
                }
                else {
                    dirtyFlags |= 0x1000L;
                }
            }
            unlocked = !isLocked;
        }
        else {
            unlocked = false;
        }
        final long enabledChanged = dirtyFlags & 0xbL;
        boolean decreaseEnabled;
        boolean increaseEnabled;
        boolean resetEnabled;
        if (enabledChanged != 0L) {
            // A button is enabled only when its zoom condition holds and the widget is unlocked.
            // Zoom 100 with the lock set, for example, disables all three.
            decreaseEnabled = decreasingZoom && unlocked;
            increaseEnabled = increasingZoom && unlocked;
            resetEnabled = resetZoomLevel && unlocked;
        }
        else {
            decreaseEnabled = false;
            increaseEnabled = false;
            resetEnabled = false;
        }
        // On a full rebind the listeners are attached and the switch visibility is set. Neither
        // depends on the LiveData, so later partial rebinds skip this block.
        if ((dirtyFlags & 0x8L) != 0x0L) {
            this.btnDecreaseZoom.setOnClickListener(this.mCallback4);
            this.btnIncreaseZoom.setOnClickListener(this.mCallback2);
            this.resetButton.setOnClickListener(this.mCallback3);
            final SwitchCompat switchShowToolbar = this.switchShowToolbar;
            int visibility;
            // The switch is VISIBLE (0) on API level 34 and above and GONE (8) below it.
            if (Build.VERSION.SDK_INT >= 34) {
                visibility = 0;
            }
            else {
                visibility = 8;
            }
            switchShowToolbar.setVisibility(visibility);
            // Passing null installs no two-way attribute listener, so checked changes reach only
            // the checked callback.
            CompoundButtonBindingAdapter.setListeners(this.switchShowToolbar, this.mCallback5, null);
        }
        if (enabledChanged != 0L) {
            this.btnDecreaseZoom.setEnabled(decreaseEnabled);
            this.btnIncreaseZoom.setEnabled(increaseEnabled);
            this.resetButton.setEnabled(resetEnabled);
        }
        if ((dirtyFlags & 0xaL) != 0x0L) {
            TextViewBindingAdapter.setText(this.mboundView4, percentText);
        }
        // The switch's checked state follows the lock flag and is written together with the label
        // colour.
        if ((dirtyFlags & 0x9L) != 0x0L) {
            this.mboundView4.setTextColor(textColor);
            CompoundButtonBindingAdapter.setChecked(this.switchShowToolbar, isLocked);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        // Bit 0x8 alone forces every view update, because the change masks 0x9, 0xa and 0xb all
        // include it.
        synchronized (this) {
            this.mDirtyFlags = 8L;
        }
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // Local field ids match the observer slots used by setLocked (0) and setZoomLevel (1). Any
        // other id is ignored.
        if (n == 0) {
            return this.onLockedChanged((LiveData)o, n2);
        }
        if (n != 1) {
            return false;
        }
        return this.onZoomLevelChanged((LiveData)o, n2);
    }

    /**
     * Bit 0x4 triggers no view update in executeBindings. Because the callbacks read mPresenter
     * when an event arrives, a new presenter takes effect at once.
     */
    @Override
    public void setPresenter(@Nullable final ZoomWidgetPresenter mPresenter) {
        this.mPresenter = mPresenter;
        synchronized (this) {
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(final int n, final Object o) {
        // Ids 28, 14 and 11 map to the lock, zoom and presenter setters, and the same ids are used
        // in notifyPropertyChanged. A wrongly typed value throws at the cast, and an unknown id
        // returns false.
        if (28 == n) {
            this.setLocked((LiveData)o);
            return true;
        }
        if (14 == n) {
            this.setZoomLevel((LiveData)o);
            return true;
        }
        if (11 == n) {
            this.setPresenter((ZoomWidgetPresenter)o);
            return true;
        }
        return false;
    }

    @Override
    public void setZoomLevel(@Nullable final LiveData mZoomLevel) {
        // Registering slot 1 before storing the field moves the observer from the previous
        // LiveData to the new one, so later value changes arrive through onFieldChange. Passing
        // null removes the observer.
        this.updateLiveDataRegistration(1, mZoomLevel);
        this.mZoomLevel = mZoomLevel;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLocked(@Nullable final LiveData mLocked) {
        // Follows the same order as setZoomLevel, using observer slot 0 and dirty bit 0x1.
        this.updateLiveDataRegistration(0, mLocked);
        this.mLocked = mLocked;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(28);
        super.requestRebind();
    }
}
