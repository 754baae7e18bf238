/*
 * Binds a view model to the full card layout by turning change notifications into bits of a dirty
 * mask and later applying the marked updates to the views. setViewModel, onFieldChange and
 * invalidateAll only set bits under a lock and ask for a rebind. executeBindings then takes and
 * clears the mask, derives a visibility for each part from the bits, shows or hides the parts and
 * resets the nested bindings' data. Last, it runs each nested binding's own pending bindings. The
 * nested bindings also share this binding's invalidation and lifecycle owner, and they count
 * toward hasPendingBindings.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.base.BaseComponent;
import res.BR;
import app.res.ids.Ids;
import app.res.ids.LayoutIds;
import com.lanrilor.visionux.ui.components.card.tile.HorizontalTilesContainer;
import com.lanrilor.visionux.ui.components.card.tile.VerticalTilesContainer;
import com.lanrilor.visionux.ui.components.video.WebBasedVideoLayout;

public class CardFullBinding extends CardBaseBinding {
    /**
     * Describes which include tags sit under which parent slot: slot 0 holds one include and slot
     * 1 holds seven, and the numbers in the int arrays are the slots their bindings land in.
     */
    private static final ViewDataBinding.IncludedLayouts headerIncludes;
    /**
     * Views found by id rather than by binding tag, each mapped to its slot in the bindings array.
     */
    private static final SparseIntArray viewIds;

    static {
        // 19 is the total slot count and must match the count passed to mapBindings below.
        headerIncludes = new ViewDataBinding.IncludedLayouts(19);
        headerIncludes.setIncludes(0, new String[]{"card_actions_elevated"}, new int[]{15}, new int[]{LayoutIds.card_actions_elevated});
        headerIncludes.setIncludes(1, new String[]{"long_card_header", "image_layout_in_card_component", "long_card_metadata", "card_kv", "card_sectional_kv", "card_comments", "link_tiles"}, new int[]{8, 9, 10, 11, 12, 13, 14}, new int[]{LayoutIds.long_card_header, LayoutIds.image_layout_in_card_component, LayoutIds.long_card_metadata, LayoutIds.card_kv, LayoutIds.card_sectional_kv, LayoutIds.card_comments, LayoutIds.link_tiles});
        viewIds = new SparseIntArray();
        viewIds.put(Ids.footer_frame, 16);
        viewIds.put(Ids.card_view, 17);
        viewIds.put(Ids.scroll_view, 18);
    }

    /**
     * Bit mask of pending updates: 1 is the view model or all its properties, 512 its scope, 1024
     * its state and 2048 a full invalidate, while 2 to 256 give one bit for each of local fields 1
     * to 8.
     */
    private long dirtyFlags;

    public CardFullBinding(DataBindingComponent bindingComponent, View view) {
        // mapBindings walks the inflated tree once and fills a 19-slot array from binding tags,
        // the include table and the id table.
        this(bindingComponent, view, ViewDataBinding.mapBindings(bindingComponent, view, 19, headerIncludes, viewIds));
    }

    private CardFullBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array indices tie each cast to the tables above: 0 is the root frame, 1 the content
        // layout holding includes 8 to 14, 15 the include under the root, and 16 to 18 the views
        // found by id. A layout edit that moves a slot must be mirrored here, or the cast throws
        // ClassCastException. The 9 local fields match the nine cases in onFieldChange.
        super(bindingComponent, root, 9, (View) bindings[6], (HorizontalTilesContainer) bindings[7], (CardBinding) bindings[15], (CardCommentsBinding) bindings[13], (LinearLayoutBindingBase) bindings[11], (ListBinding) bindings[14], (RowBinding) bindings[12], (CardView) bindings[17], (TextView) bindings[4], (FrameLayout) bindings[0], (FrameLayout) bindings[16], (TimerCardBinding) bindings[8], (ImageBinding) bindings[9], (LinearLayout) bindings[1], (ThreeTextBinding) bindings[10], (VerticalTilesContainer) bindings[5], (NestedScrollView) bindings[18], (TextView) bindings[3], (WebBasedVideoLayout) bindings[2]);
        // Every bit is set here, but invalidateAll at the end of the constructor overwrites this
        // with 2048, so the first pass runs as a full refresh.
        this.dirtyFlags = -1;

        // Clearing the binding tags that mapBindings read keeps these views from being matched
        // again.
        this.cardBackground.setTag(null);
        this.horizontalTiles.setTag(null);
        // Makes this binding the container of the nested one, so the nested binding's rebind
        // requests go through this binding.
        setContainedBinding(this.cardActions);
        setContainedBinding(this.cardMetadata);
        setContainedBinding(this.imageLayout);
        setContainedBinding(this.commentsSection);
        setContainedBinding(this.linkTiles);
        this.titleText.setTag(null);
        this.headerFrame.setTag(null);
        setContainedBinding(this.kvBinding);
        setContainedBinding(this.sectionalBinding);
        this.contentLayout.setTag(null);
        setContainedBinding(this.commentsBinding);
        this.verticalTiles.setTag(null);
        this.subtitleText.setTag(null);
        this.videoLayout.setTag(null);
        // Stores this binding on the root view so that DataBindingUtil.getBinding can find it from
        // the view.
        setRootTag(root);
        invalidateAll();
    }

    public void setViewModel(BaseComponent viewModel) {
        // Observes the new view model as local field 0, so its property changes come back through
        // onFieldChange case 0; a null argument drops the old observer.
        updateRegistration(0, viewModel);
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        // Only schedules a pass; the views change when executeBindings runs, not here.
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Takes the mask and clears it under the lock, so bits set while this pass runs lead to
        // another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Visibilities are derived from the dirty bits; 8 hides a part, 0 shows it.
        int backgroundVisibility = 8;
        int viewModelFlag;
        int videoVisibility;
        // 0xe01 is bits 1, 512, 1024 and 2048, and 0xc01 is the same without 512. viewModelFlag
        // becomes 1 for any of bits 1, 1024 or 2048, so a scope-only change leaves it at 0. The
        // video part gets 8 (GONE) whenever bit 1, 512 or 2048 is set.
        if ((dirtyFlags & 0xe01L) != 0) {
            if ((dirtyFlags & 0xc01L) != 0) {
                if ((dirtyFlags & 0x10c01L) != 0) {
                    dirtyFlags |= 0x400000L;
                }
                viewModelFlag = 1;
                if ((dirtyFlags & 0xc01L) != 0) {
                    dirtyFlags |= 0x20000L;
                }
            } else {
                viewModelFlag = 0;
            }
            long videoFlags = dirtyFlags & 0xa01L;
            if (videoFlags != 0) {
                if (videoFlags != 0) {
                    dirtyFlags |= 0x1000000000L;
                }
                videoVisibility = 8;
            } else {
                videoVisibility = 0;
            }
        } else {
            videoVisibility = 0;
            viewModelFlag = 0;
        }
        int commentsVisibility;
        // With any bit of 0xc01 set, this ORs in 0x4151041000, which contains 0x1000, 0x40000,
        // 0x1000000, 0x40000000 and 0x4000000000. Those bits make the tiles, title and background
        // checks below yield 8 in the same pass. viewModelFlag is then 1, so the comments section
        // is hidden too.
        if ((dirtyFlags & 0x10c01L) != 0) {
            if ((dirtyFlags & 0xc01L) != 0) {
                dirtyFlags |= 0x4151041000L;
            }
            long commentsFlags = dirtyFlags & 0xc01L;
            if (commentsFlags != 0) {
                if (commentsFlags != 0) {
                    dirtyFlags |= viewModelFlag != 0 ? 2097152L : 1048576L;
                }
                if (viewModelFlag != 0) {
                    commentsVisibility = 8;
                } else {
                    commentsVisibility = 0;
                }
            } else {
                commentsVisibility = 0;
            }
        } else {
            commentsVisibility = 0;
        }
        // 0x1000000 is set only through the OR above, so tilesVisibility is 8 exactly when a 0xc01
        // bit was present.
        long tilesFlags = dirtyFlags & 0x1000000L;
        int tilesVisibility;
        if (tilesFlags != 0) {
            if (tilesFlags != 0) {
                dirtyFlags |= 0x20000000000L;
            }
            tilesVisibility = 8;
        } else {
            tilesVisibility = 0;
        }
        long layoutFlags = dirtyFlags & 0x40000L;
        if (layoutFlags != 0 && layoutFlags != 0) {
            dirtyFlags |= 0x4000000L;
        }
        int titleVisibility;
        long titleFlags;
        // Both 0x1000 and 0x4000000000 come from the same OR, so the title is hidden under the
        // same condition as the tiles.
        if ((dirtyFlags & 0x4000001000L) != 0 && (titleFlags = dirtyFlags & 0x4000000000L) != 0) {
            if (titleFlags != 0) {
                dirtyFlags |= 0x8000L;
            }
            titleVisibility = 8;
        } else {
            titleVisibility = 0;
        }
        // backgroundVisibility starts at 8 and falls to 0 unless 0x40000000 was ORed in above; the
        // one value drives both cardBackground and horizontalTiles.
        long backgroundFlags = dirtyFlags & 0x40000000L;
        if (backgroundFlags != 0) {
            if (backgroundFlags != 0) {
                dirtyFlags |= 0x800000000L;
            }
        } else {
            backgroundVisibility = 0;
        }
        // The reset to 0 only touches values that are applied inside the next block, which needs
        // the same bits.
        long visibilityFlags = dirtyFlags & 0xc01L;
        if (visibilityFlags == 0) {
            tilesVisibility = 0;
            backgroundVisibility = 0;
            titleVisibility = 0;
        }

        // Example: after setViewModel the mask is 1, so the background, horizontal tiles, title,
        // vertical tiles and comments section become GONE. The four nested roots set to 0 here
        // become VISIBLE, and both texts are cleared. A state-only change (1024) reaches this
        // block with the same result but skips the data reset below. A scope-only change (512)
        // skips this block and only hides the video.
        if (visibilityFlags != 0) {
            this.cardBackground.setVisibility(backgroundVisibility);
            this.horizontalTiles.setVisibility(backgroundVisibility);
            this.cardActions.getRoot().setVisibility(0);
            this.cardMetadata.getRoot().setVisibility(0);
            this.imageLayout.getRoot().setVisibility(0);
            this.commentsSection.getRoot().setVisibility(commentsVisibility);
            this.linkTiles.getRoot().setVisibility(0);
            TextViewBindingAdapter.setText(this.titleText, null);
            this.titleText.setVisibility(titleVisibility);
            this.verticalTiles.setVisibility(tilesVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, null);
        }

        // 0x801 is bits 1 and 2048, so nested bindings and tile containers get null data only on a
        // new view model, an all-properties change or a full invalidate.
        if ((dirtyFlags & 0x801L) != 0) {
            this.horizontalTiles.setTilesData(null);
            this.cardActions.setViewModel(null);
            this.cardMetadata.setViewModel(null);
            this.imageLayout.setItemModel(null);
            this.commentsSection.setItem(null);
            this.linkTiles.setRowModel(null);
            this.kvBinding.setViewModel(null);
            this.sectionalBinding.setItem(null);
            this.commentsBinding.setViewModel(null);
            this.verticalTiles.setTilesData(null);
        }
        if ((dirtyFlags & 0xa01L) != 0) {
            this.videoLayout.setVisibility(videoVisibility);
        }
        // Runs every pass, even with no bit of this binding set, so each nested binding applies
        // its own pending changes. Bits 2 to 256, set by the nested handlers, match no mask above.
        ViewDataBinding.executeBindingsOn(this.kvBinding);
        ViewDataBinding.executeBindingsOn(this.sectionalBinding);
        ViewDataBinding.executeBindingsOn(this.commentsBinding);
        ViewDataBinding.executeBindingsOn(this.imageLayout);
        ViewDataBinding.executeBindingsOn(this.linkTiles);
        ViewDataBinding.executeBindingsOn(this.cardMetadata);
        ViewDataBinding.executeBindingsOn(this.commentsSection);
        ViewDataBinding.executeBindingsOn(this.cardActions);
    }

    @Override
    public boolean hasPendingBindings() {
        // Checks this mask first and then each nested binding, stopping at the first one with work
        // left.
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.kvBinding.hasPendingBindings()) {
            return true;
        }
        if (this.sectionalBinding.hasPendingBindings()) {
            return true;
        }
        if (this.commentsBinding.hasPendingBindings()) {
            return true;
        }
        if (this.imageLayout.hasPendingBindings()) {
            return true;
        }
        if (this.linkTiles.hasPendingBindings()) {
            return true;
        }
        if (this.cardMetadata.hasPendingBindings()) {
            return true;
        }
        if (this.commentsSection.hasPendingBindings()) {
            return true;
        }
        if (this.cardActions.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: 2048 alone is enough, because every visibility and data
            // check in executeBindings includes that bit.
            this.dirtyFlags = 2048;
        }
        // Each nested binding is invalidated as well, so a full refresh also redraws their views.
        this.kvBinding.invalidateAll();
        this.sectionalBinding.invalidateAll();
        this.commentsBinding.invalidateAll();
        this.imageLayout.invalidateAll();
        this.linkTiles.invalidateAll();
        this.cardMetadata.invalidateAll();
        this.commentsSection.invalidateAll();
        this.cardActions.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the index given to updateRegistration; returning true records the change
        // and lets the library schedule a rebind, while false ignores it.
        switch (localFieldId) {
            case 0:
                return onViewModelChanged((BaseComponent) object, fieldId);
            case 1:
                return onLinksChanged((RowBinding) object, fieldId);
            case 2:
                return onCommentsChanged((ListBinding) object, fieldId);
            case 3:
                return onActionsChanged((CardBinding) object, fieldId);
            case 4:
                return onMetadataChanged((CardCommentsBinding) object, fieldId);
            case 5:
                return onSectionChanged((TimerCardBinding) object, fieldId);
            case 6:
                return onHeaderChanged((ThreeTextBinding) object, fieldId);
            case 7:
                return onKvChanged((ImageBinding) object, fieldId);
            case 8:
                return onImageChanged((LinearLayoutBindingBase) object, fieldId);
        }
        return false;
    }

    private boolean onViewModelChanged(BaseComponent viewModel, int fieldId) {
        // BR._all sets the same bit as setViewModel, and scope and state each get their own bit so
        // that executeBindings updates only the parts tied to them; any other property is ignored.
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        } else if (fieldId == BR.scope) {
            synchronized (this) {
                this.dirtyFlags |= 512;
            }
            return true;
        } else if (fieldId != BR.state) {
            return false;
        } else {
            synchronized (this) {
                this.dirtyFlags |= 1024;
            }
            return true;
        }
    }

    /**
     * The handlers for local fields 1 to 8 react only to BR._all, and each one sets a single bit
     * from 2 to 256.
     */
    private boolean onLinksChanged(RowBinding linkTiles, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;

    }

    private boolean onCommentsChanged(ListBinding commentsSection, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 4;
            }
            return true;
        }
        return false;
    }

    private boolean onActionsChanged(CardBinding cardActions, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 8;
            }
            return true;
        }
        return false;
    }

    private boolean onMetadataChanged(CardCommentsBinding cardMetadata, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 16;
            }
            return true;
        }
        return false;
    }

    private boolean onSectionChanged(TimerCardBinding sectionalBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 32;
            }
            return true;
        }
        return false;
    }

    private boolean onHeaderChanged(ThreeTextBinding commentsBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 64;
            }
            return true;
        }
        return false;
    }

    private boolean onKvChanged(ImageBinding kvBinding, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 128;
            }
            return true;
        }
        return false;
    }

    private boolean onImageChanged(LinearLayoutBindingBase imageLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 256;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        // The owner is pushed to every nested binding too, so the LiveData they observe follows
        // the same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.kvBinding.setLifecycleOwner(lifecycleOwner);
        this.sectionalBinding.setLifecycleOwner(lifecycleOwner);
        this.commentsBinding.setLifecycleOwner(lifecycleOwner);
        this.imageLayout.setLifecycleOwner(lifecycleOwner);
        this.linkTiles.setLifecycleOwner(lifecycleOwner);
        this.cardMetadata.setLifecycleOwner(lifecycleOwner);
        this.commentsSection.setLifecycleOwner(lifecycleOwner);
        this.cardActions.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Only BR.viewModel is accepted.
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException if value is not a BaseComponent; null passes
            // through to setViewModel.
            setViewModel((BaseComponent) value);
            return true;
        }
        return false;
    }
}
