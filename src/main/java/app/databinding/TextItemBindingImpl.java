/*
 * Shows a DownloadListViewModel's download directory as the text of a label inside a
 * RelativeLayout container. setViewModel marks bit 0x1 and requests a rebind, and the pass then
 * reads getDownloadDir once and writes it to the label. The directory is read through a plain
 * getter with no observation, so a changed directory appears only after setViewModel or
 * invalidateAll runs again.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.downloads.DownloadListViewModel;

public class TextItemBindingImpl extends AbstractRetentionBannerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewIdMap = null;

    /**
     * Bits: 0x1 view model, 0x2 invalidateAll. -1 keeps the binding pending until the
     * constructor's invalidateAll sets 0x2.
     */
    private long dirtyFlags = -1;

    public TextItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Two slots: the container at 0 and the label at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIdMap));
    }

    private TextItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[1]
        );
        // Both views were found by tag, so both tags are cleared once mapped.
        this.container.setTag(null);
        this.label.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        DownloadListViewModel viewModel = this.mViewModel;

        // 0x3 means a new view model or invalidateAll; either one rereads the directory.
        long dirtyFlagndViewModelNotNull = dirtyFlags & 0x3L;
        String viewModelDownloadDir = null;

        if (dirtyFlagndViewModelNotNull != 0) {
            // read viewModel!=null
            boolean viewModelJavaLangObjectNull = false;

            viewModelJavaLangObjectNull = (viewModel) != (null);
            // With a null view model the text stays null, and null is still written to the label.
            if (viewModelJavaLangObjectNull) {

                // read viewModel.downloadDir
                viewModelDownloadDir = viewModel.getDownloadDir();
            }
        }
        if (dirtyFlagndViewModelNotNull != 0) {

            TextViewBindingAdapter.setText(this.label, viewModelDownloadDir);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Only id 19 is accepted; other ids return false and change nothing.
        if (19 == variableId) {
            setViewModel((DownloadListViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable DownloadListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        // Notifies listeners of id 19 before asking for the rebind that updates the label.
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }

}
