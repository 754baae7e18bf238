/*
 * Maps the download screen's layout, including the nested retention-banner binding, and sets view
 * visibility from the view model and a has-downloads flag. The setters and the banner's change
 * callback OR bits into dirtyFlags and request a rebind. executeBindings reads and clears those
 * bits, sets the visibility of the container, retry button, banner and empty state, hands the view
 * model to the banner and then runs the banner's own pending bindings. invalidateAll,
 * hasPendingBindings and setLifecycleOwner also reach the nested binding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.downloads.DownloadListViewModel;

import com.lanrilor.browser.R;
import com.lanrilor.visionux.ui.patterns.EmptyState;

public class DownloadActivityBindingImpl extends DownloadActivityBinding {
    
    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    /**
     * Bits: 0x1 nested banner changed, 0x2 view model set, 0x4 has-downloads set, 0x8 full
     * invalidation.
     */
    private long dirtyFlags;
    @NonNull
    private final RelativeLayout rootLayout;
    
    static {
        (includedLayouts = new ViewDataBinding.IncludedLayouts(8)).setIncludes(0, new String[] { "download_retention_banner" }, new int[] { 5 }, new int[] { R.layout.download_retention_banner });
        (viewsWithIds = new SparseIntArray()).put(R.id.download_list_toolbar, 4);
        // The included banner layout takes slot 5 inside the root (slot 0); the toolbar (4), list
        // (6) and delete button (7) are found by id, and slots 1 to 3 come from binding tags.
        DownloadActivityBindingImpl.viewsWithIds.put(R.id.downloadItemList, 6);
        DownloadActivityBindingImpl.viewsWithIds.put(R.id.delete_download, 7);
    }
    
    public DownloadActivityBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, DownloadActivityBindingImpl.includedLayouts, DownloadActivityBindingImpl.viewsWithIds));
    }
    
    private DownloadActivityBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // The 1 is the observed-field count: the nested banner at registration 0.
        super(bindingComponent, root, 1, (Button)bindings[7], (ConstraintLayout)bindings[2], (RecyclerView)bindings[6], (View)bindings[4], (Button)bindings[3], (View)bindings[1], (AbstractRetentionBannerBinding)bindings[5]);
        this.dirtyFlags = -1L;
        this.downloadContainer.setTag(null);
        this.retryButton.setTag(null);
        this.emptyState.setTag(null);
        (this.rootLayout = (RelativeLayout)bindings[0]).setTag(null);
        // Links the banner so its rebind requests go through this binding, whose executeBindings
        // then runs the banner's pass.
        this.setContainedBinding(this.retentionBanner);
        this.setRootTag(root);
        this.invalidateAll();
    }
    
    private boolean onChangeRetentionBanner(final AbstractRetentionBannerBinding abstractRetentionBannerBinding, final int n) {
        // Only field id 0 counts as a change; bit 0x1 is in none of the visibility masks, so the
        // resulting pass reaches only the banner's own bindings.
        if (n == 0) {
            synchronized (this) {
                this.dirtyFlags |= 0x1L;
                return true;
            }
        }
        return false;
    }
    
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        final DownloadListViewModel mViewModel = this.mViewModel;
        final boolean mHasDownloads = this.mHasDownloads;
        // 0xA is the view model bit plus full invalidation, and the three view model reads and
        // three visibilities below depend on it.
        final long n = dirtyFlags & 0xAL;
        int visibility = 0;
        int retryVisibility;
        int containerVisibility;
        int bannerVisibility;
        if (n != 0L) {
            boolean boxerInstalled;
            String downloadDir;
            boolean selectionMode;
            // With no view model every flag is false and the directory is null, so the retry
            // button and container end up hidden and the banner visible.
            if (mViewModel != null) {
                boxerInstalled = mViewModel.isBoxerInstalled();
                downloadDir = mViewModel.getDownloadDir();
                selectionMode = mViewModel.getSelectionMode();
            }
            else {
                downloadDir = null;
                boxerInstalled = false;
                selectionMode = false;
            }
            if (n != 0L) {
                dirtyFlags |= boxerInstalled ? 2048L : 1024L;
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                dirtyFlags |= selectionMode ? 32L : 16L;
            }
            // 0 and 8 are View.VISIBLE and View.GONE: the retry button shows only when the view
            // model's installed check is true, and the container only in selection mode.
            retryVisibility = boxerInstalled ? 0 : 8;
            containerVisibility = selectionMode ? 0 : 8;
            boolean dirEmpty;
            // A null directory does not count as empty, so only a zero-length path hides the
            // banner; null leaves it at 0.
            if (downloadDir != null) {
                dirEmpty = downloadDir.isEmpty();
            }
            else {
                dirEmpty = false;
            }
            if ((dirtyFlags & 0xAL) != 0x0L) {
                dirtyFlags |= dirEmpty ? 128L : 64L;
            }
            bannerVisibility = dirEmpty ? 8 : 0;
        }
        else {
            retryVisibility = 0;
            containerVisibility = 0;
            bannerVisibility = 0;
        }
        // 0xC is the has-downloads bit plus full invalidation.
        final long n9 = dirtyFlags & 0xCL;
        if (n9 != 0L) {
            if (n9 != 0L) {
                dirtyFlags |= mHasDownloads ? 512L : 256L;
            }
            // The empty-state view is shown when mHasDownloads is true and hidden otherwise.
            visibility = mHasDownloads ? 0 : 8;
        }
        if ((dirtyFlags & 0xAL) != 0x0L) {
            this.downloadContainer.setVisibility(containerVisibility);
            this.retryButton.setVisibility(retryVisibility);
            // The banner gets the view model in the same pass, while its root's visibility follows
            // the directory check above.
            this.retentionBanner.setViewModel(mViewModel);
            this.retentionBanner.getRoot().setVisibility(bannerVisibility);
        }
        if ((dirtyFlags & 0xCL) != 0x0L) {
            ((EmptyState)this.emptyState).setVisibility(visibility);
        }
        // This runs on every pass, not only when a mask matched, so work queued in the banner is
        // flushed together with this binding.
        ViewDataBinding.executeBindingsOn(this.retentionBanner);
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L) {
                return true;
            }
        }
        // Pending work in the nested banner also counts as pending here; it is checked after this
        // binding's own flags.
        return this.retentionBanner.hasPendingBindings();
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only the full bit is assigned here; the banner keeps its flags in its own binding,
            // so it is invalidated separately.
            this.dirtyFlags = 8L;
        }
        this.retentionBanner.invalidateAll();
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int index, final Object o, final int n) {
        if (index != 0) {
            return false;
        }
        // Slot 0, the banner, is the only registration.
        return this.onChangeRetentionBanner((AbstractRetentionBannerBinding)o, n);
    }
    
    @Override
    public void setLifecycleOwner(@Nullable final LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the nested banner observes LiveData with the same lifecycle.
        this.retentionBanner.setLifecycleOwner(lifecycleOwner);
    }
    
    @Override
    public boolean setVariable(final int n, @Nullable final Object o) {
        // These ids match the ones the setters pass to notifyPropertyChanged; has-downloads must
        // be a non-null Boolean, because it is unboxed into the boolean setter.
        if (19 == n) {
            this.setViewModel((DownloadListViewModel)o);
            return true;
        }
        if (22 == n) {
            this.setHasDownloads((Boolean)o);
            return true;
        }
        return false;
    }
    
    @Override
    public void setViewModel(@Nullable final DownloadListViewModel mViewModel) {
        this.mViewModel = mViewModel;
        synchronized (this) {
            // Bit 0x2 makes the next pass re-read the view model's flags and directory and hand
            // the view model to the banner.
            this.dirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(19);
        super.requestRebind();
    }
    
    @Override
    public void setHasDownloads(final boolean mHasDownloads) {
        this.mHasDownloads = mHasDownloads;
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(22);
        super.requestRebind();
    }
}
