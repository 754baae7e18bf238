/*
 * Connects the bookmark edit form to its view model in both directions. Each setter records a
 * variable and ORs a bit into dirtyFlags, and each observed ObservableField change ORs its own bit
 * through onFieldChange. requestRebind then leads to executeBindings, which reads and clears the
 * bits and updates only the views whose mask matches. Text typed into the name and URL boxes flows
 * back into the view model's fields through the two InverseBindingListener watchers. The save and
 * delete buttons route through ClickListener into onItemClick, and the cancel button gets the
 * caller's listener through ListenerWrapper.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import app.bookmark.BookmarkEditViewModel;
import app.bookmark.EditBookmarkViewModel;
import app.listener.ClickListener;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWEditText;
import com.google.android.material.textfield.TextInputLayout;

public class BookmarkEditActivityBindingImpl extends BookmarkEditActivityBinding implements ClickListener.ClickCallback {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Click handler with source id 1, attached to the save button; the same instance is reused on
     * every full rebind.
     */
    @Nullable
    private final OnClickListener mCallback23;
    /**
     * Click handler with source id 2, attached to the delete button.
     */
    @Nullable
    private final OnClickListener mCallback24;
    /**
     * Created on the first pass that has a click listener and then reused, so a rebind only swaps
     * the listener it forwards to.
     */
    @Nullable
    private ListenerWrapper listenerWrapper;
    /**
     * Both watchers copy text from an edit box into the view model, and they are attached again on
     * each full rebind.
     */
    @NonNull
    private InverseBindingListener nameWatcher;
    @NonNull
    private InverseBindingListener urlWatcher;
    /**
     * Bits: 0x1 URL field changed, 0x2 name field changed, 0x4 click listener set, 0x8 view model
     * set, 0x10 delete flag set, 0x20 presenter set, 0x40 full invalidation.
     */
    private long dirtyFlags;
    @NonNull
    private final ConstraintLayout rootLayout;
    
    static {
        includedLayouts = null;
        viewsWithIds = new SparseIntArray();
        // Slots 6 to 10 come from these view ids, while mapBindings fills slots 0 to 5 from the
        // binding tags on the layout's views.
        BookmarkEditActivityBindingImpl.viewsWithIds.put(R.id.edit_bookmark_toolbar, 6);
        BookmarkEditActivityBindingImpl.viewsWithIds.put(R.id.bookmark_name, 7);
        BookmarkEditActivityBindingImpl.viewsWithIds.put(R.id.bookmark_url, 8);
        BookmarkEditActivityBindingImpl.viewsWithIds.put(R.id.icon_iv, 9);
        BookmarkEditActivityBindingImpl.viewsWithIds.put(R.id.icon_load_progress, 10);
    }
    
    public BookmarkEditActivityBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // 11 is the slot count: six tagged views in slots 0 to 5 plus the five ids above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, BookmarkEditActivityBindingImpl.includedLayouts, BookmarkEditActivityBindingImpl.viewsWithIds));
    }
    
    private BookmarkEditActivityBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 2 is the number of observed fields: registration 0 holds the URL field and 1 the
        // name field, matching the cases in onFieldChange; bindings[7], for example, is the
        // bookmark_name view passed as nameLayout.
        super(bindingComponent, root, 2, (TextInputLayout)bindings[7], (TextInputLayout)bindings[8], (Button)bindings[5], (AWEditText)bindings[1], (View)bindings[6], (AWEditText)bindings[2], (ImageView)bindings[9], (ProgressBar)bindings[10], (Button)bindings[4], (Button)bindings[3]);
        this.nameWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Reads the box's current text and stores it in the view model's name field; if
                // the view model or its field is null, the typed text is not stored anywhere.
                final String textString = TextViewBindingAdapter.getTextString(BookmarkEditActivityBindingImpl.this.nameEdit);
                final BookmarkEditViewModel mViewModel = BookmarkEditActivityBindingImpl.this.mViewModel;
                if (mViewModel != null) {
                    final ObservableField<String> nameField = mViewModel.getNameField();
                    if (nameField != null) {
                        // Setting the field notifies with field id 0, which reaches
                        // onChangeNameField and schedules a pass that writes the same text back;
                        // TextViewBindingAdapter.setText leaves the view alone when its text is
                        // already equal, so the loop ends there.
                        nameField.set(textString);
                    }
                }
            }
        };
        this.urlWatcher = new InverseBindingListener() {
            @Override
            public void onChange() {
                // Same path as the name watcher, here for the URL box and the view model's URL
                // field.
                final String textString = TextViewBindingAdapter.getTextString(BookmarkEditActivityBindingImpl.this.urlEdit);
                final BookmarkEditViewModel mViewModel = BookmarkEditActivityBindingImpl.this.mViewModel;
                if (mViewModel != null) {
                    final ObservableField<String> urlField = mViewModel.getUrlField();
                    if (urlField != null) {
                        urlField.set(textString);
                    }
                }
            }
        };
        // -1 marks everything dirty until invalidateAll below replaces it with the
        // full-invalidation bit.
        this.dirtyFlags = -1L;
        // The layout's binding tags were only needed by mapBindings, so they are cleared on each
        // bound view and on the root.
        this.deleteButton.setTag(null);
        this.nameEdit.setTag(null);
        this.urlEdit.setTag(null);
        (this.rootLayout = (ConstraintLayout)bindings[0]).setTag(null);
        this.saveButton.setTag(null);
        this.cancelButton.setTag(null);
        this.setRootTag(root);
        // The ids 1 and 2 come back as the first argument of onItemClick.
        this.mCallback23 = new ClickListener(this, 1);
        this.mCallback24 = new ClickListener(this, 2);
        // This comes last because the pass it schedules attaches the watchers and callbacks
        // created above.
        this.invalidateAll();
    }
    
    private boolean onChangeNameField(final ObservableField observableField, final int n) {
        // ObservableField.set reports field id 0; any other id returns false, so no rebind is
        // requested.
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }
    
    private boolean onChangeUrlField(final ObservableField observableField, final int n) {
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    // Source ids 1 and 2 belong to the ClickListener instances created in the constructor.
    @Override
    public final void onItemClick(final int n, final View view) {
        // Id 1 is the save button: the view model validates and saves, and with no view model the
        // tap does nothing.
        if (n == 1) {
            final BookmarkEditViewModel mViewModel = this.mViewModel;
            if (mViewModel != null) {
                mViewModel.validateAndSave();
            }
        }
        else if (n == 2) {
            final EditBookmarkViewModel mPresenter = this.mPresenter;
            if (mPresenter != null) {
                mPresenter.markSuccess();
            }
        }
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock and the views are updated outside
            // it, so a setter called during this pass sets fresh bits for the next pass instead of
            // losing them.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final OnClickListener mClickListener = this.mClickListener;
        final BookmarkEditViewModel mViewModel = this.mViewModel;
        final Boolean mShowDelete = this.mShowDelete;
        ListenerWrapper withListener;
        // The wrapper is refreshed only when the click listener or a full invalidation is pending,
        // or else withListener stays null; the cancel button is updated under the same mask
        // further down.
        if ((dirtyFlags & 0x44L) != 0x0L && mClickListener != null) {
            ListenerWrapper listenerWrapper;
            if ((listenerWrapper = this.listenerWrapper) == null) {
                listenerWrapper = new ListenerWrapper();
                this.listenerWrapper = listenerWrapper;
            }
            withListener = listenerWrapper.withListener(mClickListener);
        }
        else {
            withListener = null;
        }
        int visibility = 0;
        String o;
        String o2;
        // Example: after typing only in the URL box dirtyFlags is 0x1, so 0x4B and 0x49 match but
        // 0x4A does not, and only the URL text is read and refreshed.
        if ((dirtyFlags & 0x4BL) != 0L) {
            if ((dirtyFlags & 0x49L) != 0L) {
                ObservableField<String> urlField;
                if (mViewModel != null) {
                    urlField = mViewModel.getUrlField();
                }
                else {
                    urlField = null;
                }
                // Registering again moves the listener to the current view model's field, or drops
                // it when the field is null, so changes from a replaced view model no longer
                // arrive.
                this.updateRegistration(0, urlField);
                if (urlField != null) {
                    o = (String)urlField.get();
                }
                else {
                    o = null;
                }
            }
            else {
                o = null;
            }
            if ((dirtyFlags & 0x4AL) != 0L) {
                ObservableField<String> nameField;
                if (mViewModel != null) {
                    nameField = mViewModel.getNameField();
                }
                else {
                    nameField = null;
                }
                // Same registration step for the name field, in slot 1.
                this.updateRegistration(1, nameField);
                if (nameField != null) {
                    o2 = (String)nameField.get();
                }
                else {
                    o2 = null;
                }
            }
            else {
                o2 = null;
            }
        }
        else {
            o = null;
            o2 = null;
        }
        final long n4 = dirtyFlags & 0x50L;
        if (n4 != 0L) {
            // A null mShowDelete unboxes to false, so the delete and cancel buttons get 8
            // (View.GONE) unless the flag is true.
            final boolean safeUnbox = ViewDataBinding.safeUnbox(mShowDelete);
            if (n4 != 0L) {
                dirtyFlags |= safeUnbox ? 256L : 128L;
            }
            if (!safeUnbox) {
                visibility = 8;
            }
        }
        // The click callbacks and text watchers are attached only on a full invalidation: on the
        // first pass and after each invalidateAll.
        if ((dirtyFlags & 0x40L) != 0x0L) {
            this.deleteButton.setOnClickListener(this.mCallback24);
            TextViewBindingAdapter.setTextWatcher(this.nameEdit, null, null, null, this.nameWatcher);
            TextViewBindingAdapter.setTextWatcher(this.urlEdit, null, null, null, this.urlWatcher);
            this.saveButton.setOnClickListener(this.mCallback23);
        }
        if ((dirtyFlags & 0x50L) != 0x0L) {
            // Both buttons share one visibility, and 0 (View.VISIBLE) shows them when showDelete
            // is true.
            this.deleteButton.setVisibility(visibility);
            this.cancelButton.setVisibility(visibility);
        }
        if ((dirtyFlags & 0x4AL) != 0x0L) {
            // With no view model or field, the value is null, which setText treats as empty text.
            TextViewBindingAdapter.setText(this.nameEdit, o2);
        }
        if ((dirtyFlags & 0x49L) != 0x0L) {
            TextViewBindingAdapter.setText(this.urlEdit, o);
        }
        if ((dirtyFlags & 0x44L) != 0x0L) {
            // When no click listener is set, withListener is null here, so the cancel button's
            // handler is cleared.
            this.cancelButton.setOnClickListener(withListener);
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from any setter or field change until the next executeBindings clears the bits.
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // This assigns rather than ORs because every mask tested in executeBindings includes
            // 0x40, so this one bit makes every update run.
            this.dirtyFlags = 64L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        // n is the registration slot given to updateRegistration: 0 is the URL field and 1 the
        // name field, and any other slot reports no change.
        switch (n) {
            default: {
                return false;
            }
            case 1: {
                return this.onChangeNameField((ObservableField)o, n2);
            }
            case 0: {
                return this.onChangeUrlField((ObservableField)o, n2);
            }
        }
    }
    
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        // These are the ids each setter passes to notifyPropertyChanged; an unknown id returns
        // false, and a value of the wrong type throws ClassCastException.
        if (42 == n) {
            this.setClickListener((OnClickListener)o);
            return true;
        }
        if (20 == n) {
            this.setViewModel((BookmarkEditViewModel)o);
            return true;
        }
        if (31 == n) {
            this.setShowDelete((Boolean)o);
            return true;
        }
        if (16 == n) {
            this.setPresenter((EditBookmarkViewModel)o);
            return true;
        }
        return false;
    }
    
    @Override
    public void setPresenter(@Nullable final EditBookmarkViewModel mPresenter) {
        this.mPresenter = mPresenter;
        synchronized (this) {
            // The presenter is read at click time in onItemClick, so a new one takes effect on the
            // next delete tap with no view update needed.
            this.dirtyFlags |= 0x20L;
        }
        this.notifyPropertyChanged(16);
        super.requestRebind();
    }
    
    @Override
    public void setViewModel(@Nullable final BookmarkEditViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 0x8 matches the masks for both text fields, so the next pass re-registers their
            // observers on the new view model's fields and refreshes both boxes.
            this.dirtyFlags |= 0x8L;
        }
        this.notifyPropertyChanged(20);
        super.requestRebind();
    }
    
    @Override
    public void setShowDelete(@Nullable final Boolean mShowDelete) {
        this.mShowDelete = mShowDelete;
        synchronized (this) {
            // Bit 0x10 drives only the visibility of the delete and cancel buttons.
            this.dirtyFlags |= 0x10L;
        }
        this.notifyPropertyChanged(31);
        super.requestRebind();
    }
    
    @Override
    public void setClickListener(@Nullable final OnClickListener mClickListener) {
        this.mClickListener = mClickListener;
        synchronized (this) {
            // Bit 0x4 refreshes only the cancel button's handler, through the shared wrapper.
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(42);
        super.requestRebind();
    }
    
    /**
     * Lets the cancel button keep one OnClickListener object while the target changes;
     * withListener returns this for a non-null listener and null otherwise, so a missing listener
     * clears the button's handler instead of installing the wrapper.
     */
    public static class ListenerWrapper implements OnClickListener
    {
        @Nullable
        private OnClickListener listener;
        
        public ListenerWrapper withListener(@Nullable final OnClickListener listener) {
            this.listener = listener;
            ListenerWrapper listenerWrapper;
            if (listener == null) {
                listenerWrapper = null;
            }
            else {
                listenerWrapper = this;
            }
            return listenerWrapper;
        }
        
        @Override
        public void onClick(final View view) {
            this.listener.onClick(view);
        }
    }
}
