/*
 * Binds the download list screen. The view model sets the visibility of the download container and
 * the retry button, and the hasDownloads flag sets that of emptyState. The included retention
 * banner binding is kept in step with this one. Setters set a dirty bit and request a rebind;
 * executeBindings clears the flags under the lock, recomputes only the groups whose bits are set,
 * and then runs the banner's pending bindings. invalidateAll, hasPendingBindings and
 * setLifecycleOwner all pass through to the banner, so both bindings refresh and share the same
 * owner.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.downloads.DownloadListViewModel;

import com.lanrilor.browser.R;

public class DownloadListBinding extends DownloadActivityBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bit 1 marks a banner change, bit 2 a new view model, bit 4 a new hasDownloads value and bit
     * 8 a full invalidation.
     */
    private long mDirtyFlags;
    private final RelativeLayout rootLayout;

    static {
        // Slot 0, the root, includes the download_retention_banner layout, whose binding lands in
        // slot 5; 8 is the total slot count.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        sIncludes.setIncludes(
                0,
                new String[]{"download_retention_banner"},
                new int[]{5},
                new int[]{R.layout.download_retention_banner});
        sViewsWithIds = new SparseIntArray();
        // The toolbar, list and delete button are found by id alone, in slots 4, 6 and 7.
        sViewsWithIds.put(R.id.download_list_toolbar, 4);
        sViewsWithIds.put(R.id.downloadItemList, 6);
        sViewsWithIds.put(R.id.delete_download, 7);
    }

    public DownloadListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private DownloadListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for the included banner, which
        // onFieldChange routes to onBannerChanged.
        super(
                bindingComponent,
                root,
                1,
                (Button) bindings[7],
                (ConstraintLayout) bindings[2],
                (RecyclerView) bindings[6],
                (View) bindings[4],
                (Button) bindings[3],
                (View) bindings[1],
                (AbstractRetentionBannerBinding) bindings[5]);
        mDirtyFlags = -1L;
        // Links the included banner binding to this one before the first rebind is scheduled.
        setContainedBinding(retentionBanner);
        downloadContainer.setTag(null);
        retryButton.setTag(null);
        emptyState.setTag(null);
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Only field id 0 from the banner sets bit 1 and reports the change as handled; any other id
     * returns false. Bit 1 selects none of the visibility groups below, so it only causes a pass
     * that runs the banner's bindings.
     */
    private boolean onBannerChanged(AbstractRetentionBannerBinding Banner, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        DownloadListViewModel viewModel = this.mViewModel;
        boolean visible = false;
        int visibilityDeleteButton = 0;
        boolean showView2 = false;

        boolean hasDownloads = this.mHasDownloads;

        int visibilityRetryButton = 0;
        int visibilityEmptyState = 0;

        // Bits 2 or 8. A null model leaves both flags false, so the retry button and the download
        // container become GONE.
        if ((dirtyFlags & 10) != 0) {
            if (viewModel != null) {
                visible = viewModel.isBoxerInstalled();
                showView2 = viewModel.getSelectionMode();
            }
            if ((dirtyFlags & 10) != 0) {
                if (visible) {
                    dirtyFlags |= 512L;
                } else {
                    dirtyFlags |= 256L;
                }
            }
            if ((dirtyFlags & 10) != 0) {
                if (showView2) {
                    dirtyFlags |= 32L;
                } else {
                    dirtyFlags |= 16L;
                }
            }
            // An installed boxer shows the retry button, and selection mode shows the download
            // container: true gives VISIBLE, false gives GONE.
            visibilityRetryButton = visible ? View.VISIBLE : View.GONE;
            visibilityDeleteButton = showView2 ? View.VISIBLE : View.GONE;
        }

        // Bits 4 or 8: emptyState is VISIBLE when hasDownloads is true and GONE when it is false.
        if ((dirtyFlags & 12) != 0) {
            if ((dirtyFlags & 12) != 0) {
                if (hasDownloads) {
                    dirtyFlags |= 128L;
                } else {
                    dirtyFlags |= 64L;
                }
            }
            visibilityEmptyState = hasDownloads ? View.VISIBLE : View.GONE;
        }
        if ((dirtyFlags & 10) != 0) {
            downloadContainer.setVisibility(visibilityDeleteButton);
            this.retryButton.setVisibility(visibilityRetryButton);
        }
        if ((dirtyFlags & 12) != 0) {
            this.emptyState.setVisibility(visibilityEmptyState);
        }
        // Runs the banner's pending bindings on every pass, even when none of this binding's own
        // groups were selected.
        ViewDataBinding.executeBindingsOn(this.retentionBanner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding has any dirty bit or the banner has pending work of its own.
        return this.retentionBanner.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {

        synchronized (this) {
            mDirtyFlags = 8;
        }
        this.retentionBanner.invalidateAll();
        requestRebind();
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onBannerChanged((AbstractRetentionBannerBinding) object, fieldId);
        }
        return false;
    }

    @Override
    public void setViewModel(DownloadListViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.retentionBanner.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (19 == variableId) {
            setViewModel((DownloadListViewModel) variable);
        } else if (22 == variableId) {
            setHasDownloads((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHasDownloads(boolean HasDownloads) {
        this.mHasDownloads = HasDownloads;
        synchronized (this) {
            mDirtyFlags |= 4L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }
}
