/*
 * Binds a card layout to a CardModel. The layout holds a material card, several text views, a
 * video layout and five included sub-layouts: header, footer, image, image tiles and actions.
 * Setting the view model, or a change reported by an observed object, ORs bits into mDirtyFlags
 * and schedules a rebind. executeBindings then takes and clears those bits and updates only the
 * view groups whose bits are set. Invalidation, pending checks, the lifecycle owner and binding
 * execution are all forwarded to each included binding, so the card and its children refresh in
 * the same pass.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.databinding.adapters.Converters;

import adapters.TextBindingAdapter;
import app.res.ids.ColorIds;
import app.res.ids.DimenIds;
import app.res.ids.LayoutIds;
import app.res.ids.VariableIds;
import app.listener.ClickListener;
import app.viewmodel.DetailViewModel;
import app.ui.ViewAdaptersKt;
import torbetra.CardModel;

public class CardWithActionsBinding2 extends CardWithActionsBindingBase implements ClickListener.ClickCallback {

    /**
     * Tells mapBindings which layouts are included under which parent slot. Slot 1 holds two
     * included layouts, stored in binding slots 10 and 14. Slot 2 holds three, stored in slots 11,
     * 12 and 13.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * Attached to actionButton during a full invalidation, with source id 2.
     */
    private final android.view.View.OnClickListener mCallback2;
    /**
     * Attached to cardView during a full invalidation, with source id 1.
     */
    private final android.view.View.OnClickListener mCallback1;

    /**
     * Bit map: 0x1 view model, 0x2 actions, 0x4 image, 0x8 footer, 0x10 header, 0x20 image tiles,
     * 0x40 detail view model, 0x80 cardAppearance, 0x100 contentDescription, 0x200 full
     * invalidation. The constructor's invalidateAll call replaces the starting value of -1.
     */
    private long mDirtyFlags = -1L;

    static {
        // The count 15 must match the slot count passed to mapBindings. Every binding index above
        // must stay below it.
        sIncludes = new ViewDataBinding.IncludedLayouts(15);
        sIncludes.setIncludes(
            1, new String[]{"short_card_header", "short_card_footer"},
            new int[]{10, 14},
            new int[]{LayoutIds.short_card_header, LayoutIds.short_card_footer});
        sIncludes.setIncludes(
            2, new String[]{"image_layout_in_card_component", "new_apps_short_card", "card_actions"},
            new int[]{11, 12, 13},
            new int[]{LayoutIds.image_layout_in_card_component, LayoutIds.new_apps_short_card, LayoutIds.card_actions});
        // No view is looked up by resource id, so every bound view is located through its tag.
        sViewsWithIds = null;
    }
    public CardWithActionsBinding2(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree once and fills a 15-slot array. The private
        // constructor unpacks that array into typed fields.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private CardWithActionsBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 7 is the number of observable slots. It must cover the ids 0 to 6 used by
        // updateRegistration and onFieldChange.
        super(bindingComponent, root, 7
            , (app.ui.binding.ActionButtonsBinding) bindings[13]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (app.ui.binding.DetailBinding) bindings[14]
            , (app.ui.binding.IconPairBinding) bindings[10]
            , (app.ui.binding.ImageBinding) bindings[11]
            , (com.lanrilor.visionux.ui.components.Button) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (app.ui.binding.ImageTilesBaseBinding) bindings[12]
            , (android.widget.TextView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (com.google.android.material.card.MaterialCardView) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.lanrilor.visionux.ui.components.video.WebBasedVideoLayout) bindings[3]
            );
        // Registering each included binding as contained makes its changes reach this binding
        // through onFieldChange.
        this.setContainedBinding(this.actions);
        // Clearing the tag removes the marker mapBindings used to find the view, so it does not
        // linger on the view.
        this.iconLayout.setTag(null);
        this.titleView.setTag(null);
        this.setContainedBinding(this.header);
        this.setContainedBinding(this.footer);
        this.setContainedBinding(this.image);
        this.actionButton.setTag(null);
        this.cardContent.setTag(null);
        this.setContainedBinding(this.imageTiles);
        this.descriptionView.setTag(null);
        this.contentContainer.setTag(null);
        this.cardView.setTag(null);
        this.updateView.setTag(null);
        this.detailView.setTag(null);
        this.videoLayout.setTag(null);
        // Links the root view to this binding so the binding can be recovered from the view.
        setRootTag(root);
        // click callbacks are dispatched through onClick(int, View) by source id
        mCallback2 = new ClickListener(this, 2);
        mCallback1 = new ClickListener(this, 1);
        // Sets the full-invalidation bit and schedules the first bind. This is what attaches both
        // click listeners.
        invalidateAll();
    }

    /**
     * Returns true only for field ids it maps to a dirty bit. The base class rebinds only on true,
     * so any other property change on the CardModel is ignored.
     */
    private boolean onChangeViewModel(CardModel viewModel, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
                return true;
            }
        }
        if (fieldId == VariableIds.cardAppearance) {
            synchronized (this) {
                mDirtyFlags |= 0x80L;
                return true;
            }
        }
        if (fieldId == VariableIds.contentDescription) {
            synchronized (this) {
                mDirtyFlags |= 0x100L;
                return true;
            }
        }
        return false;
    }

    /**
     * Observed through slot 6. executeBindings currently registers null there, so this path runs
     * only while an earlier registration is still active.
     */
    private boolean onChangeDetailViewModel(DetailViewModel detailViewModel, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x40L;
                return true;
            }
        }
        return false;
    }

    /**
     * The other included-binding handlers follow the same pattern: only an _all change marks that
     * child's own bit, and every other field id returns false.
     */
    private boolean onChangeImageTiles(app.ui.binding.ImageTilesBaseBinding imageTiles, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x20L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeActions(app.ui.binding.ActionButtonsBinding actions, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeHeader(app.ui.binding.DetailBinding header, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x10L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeFooter(app.ui.binding.IconPairBinding footer, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
                return true;
            }
        }
        return false;
    }

    private boolean onChangeImage(app.ui.binding.ImageBinding image, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x200L;
        }
        footer.invalidateAll();
        image.invalidateAll();
        imageTiles.invalidateAll();
        actions.invalidateAll();
        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (footer.hasPendingBindings()) {
            return true;
        }
        if (image.hasPendingBindings()) {
            return true;
        }
        if (imageTiles.hasPendingBindings()) {
            return true;
        }
        if (actions.hasPendingBindings()) {
            return true;
        }
        if (header.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The cases follow the updateRegistration ids: 0 is viewModel, 6 is the detail view model,
        // and 1 to 5 are the included bindings.
        switch (localFieldId) {
            // Any localFieldId outside 0 to 6 falls to the default and returns false, so no rebind
            // is requested.
            case 0:
                return onChangeViewModel((CardModel) object, fieldId);
            case 1:
                return onChangeActions((app.ui.binding.ActionButtonsBinding) object, fieldId);
            case 2:
                return onChangeImage((app.ui.binding.ImageBinding) object, fieldId);
            case 3:
                return onChangeFooter((app.ui.binding.IconPairBinding) object, fieldId);
            case 4:
                return onChangeHeader((app.ui.binding.DetailBinding) object, fieldId);
            case 5:
                return onChangeImageTiles((app.ui.binding.ImageTilesBaseBinding) object, fieldId);
            case 6:
                return onChangeDetailViewModel((DetailViewModel) object, fieldId);
            default:
                return false;
        }
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        footer.setLifecycleOwner(lifecycleOwner);
        image.setLifecycleOwner(lifecycleOwner);
        imageTiles.setLifecycleOwner(lifecycleOwner);
        actions.setLifecycleOwner(lifecycleOwner);
        header.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        if (VariableIds.viewModel == variableId) {
            setViewModel((CardModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(CardModel viewModel) {
        updateRegistration(0, viewModel);
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        float alpha = 0.0F;
        int actionsVisibility;
        int cardBackgroundColor;
        int detailMaxLines;
        int rippleColor;
        float cardAlpha;
        int titleVisibility;
        int iconLayoutVisibility;
        int videoVisibility;
        int actionButtonVisibility;
        int updateVisibility;
        int imageTilesVisibility;
        float updateTextSize;
        // 0x3c1 covers the view model, the detail view model, appearance, content description and
        // full invalidation. With none of these set, every computed value stays zero.
        if ((dirtyFlags & 0x3c1L) != 0L) {
            long viewModelFlags = dirtyFlags & 0x201L;
            actionsVisibility = 8;
            float dimension;
            // When the view model or full invalidation is dirty, the background color and update
            // text size come from resources, detail lines are capped at 3, and the listed views
            // get 8 (View.GONE).
            if (viewModelFlags != 0L) {
                if (viewModelFlags != 0L) {
                    dirtyFlags |= 0x4000000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x40000000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x10000000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x4000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x1000000L;
                }
                cardBackgroundColor = ViewDataBinding.getColorFromResource(this.cardView, ColorIds.card_background);
                dimension = this.updateView.getResources().getDimension(DimenIds.update_text_size);
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x800000000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x200200000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x2000L;
                }
                if ((dirtyFlags & 0x201L) != 0L) {
                    dirtyFlags |= 0x20000L;
                }
                detailMaxLines = 3;
                titleVisibility = 8;
                iconLayoutVisibility = 8;
                videoVisibility = 8;
                actionButtonVisibility = 8;
                updateVisibility = 8;
                imageTilesVisibility = 8;
            } else {
                dimension = 0.0F;
                cardBackgroundColor = 0;
                detailMaxLines = 0;
                titleVisibility = 0;
                iconLayoutVisibility = 0;
                videoVisibility = 0;
                actionButtonVisibility = 0;
                updateVisibility = 0;
                imageTilesVisibility = 0;
            }
            // Alpha stays 0.0 unless this group is dirty. For example, if only cardAppearance
            // changed (0x80), visibilities stay 0, alpha becomes 0.5 and the ripple becomes
            // transparent. Only the 0x281 block below then runs, which sets the content container
            // alpha to 0.5.
            long appearanceFlags = dirtyFlags & 0x281L;
            if (appearanceFlags != 0L) {
                if (appearanceFlags != 0L) {
                    dirtyFlags |= 0x40400L;
                }
                alpha = 0.5F;
                rippleColor = ViewDataBinding.getColorFromResource(this.cardView, android.R.color.transparent);
            } else {
                rippleColor = 0;
            }
            long detailFlags = dirtyFlags & 0x241L;
            // Registers null in slot 6, which drops any observer on a detail view model.
            // actionsVisibility keeps 8 here and becomes 0 only in the else branch.
            if (detailFlags != 0L) {
                updateRegistration(6, (androidx.databinding.Observable) null);
                if (detailFlags != 0L) {
                    dirtyFlags |= 0x800000L;
                }
                cardAlpha = alpha;
                updateTextSize = dimension;
            } else {
                cardAlpha = alpha;
                updateTextSize = dimension;
                actionsVisibility = 0;
            }
        } else {
            cardAlpha = 0.0F;
            updateTextSize = alpha;
            cardBackgroundColor = 0;
            detailMaxLines = 0;
            titleVisibility = 0;
            iconLayoutVisibility = 0;
            videoVisibility = 0;
            actionButtonVisibility = 0;
            updateVisibility = 0;
            imageTilesVisibility = 0;
            actionsVisibility = 0;
            rippleColor = 0;
        }
        // After setViewModel, dirtyFlags is 0x1. It matches this mask, so the actions root gets 8
        // and its actions are cleared.
        if ((dirtyFlags & 0x241L) != 0L) {
            this.actions.getRoot().setVisibility(actionsVisibility);
            this.actions.setActions(null);
        }
        if ((dirtyFlags & 0x201L) != 0L) {
            this.iconLayout.setVisibility(iconLayoutVisibility);
            ViewAdaptersKt.replaceKeyValueRows(this.iconLayout, null, 0);
            TextBindingAdapter.setTextOrHide(this.titleView, null);
            this.titleView.setVisibility(titleVisibility);
            this.header.setViewModel(null);
            this.footer.setViewModel(null);
            this.image.setItem(null);
            TextBindingAdapter.setTextOrHide(this.actionButton, null);
            this.actionButton.setVisibility(actionButtonVisibility);
            this.imageTiles.setItem(null);
            this.imageTiles.getRoot().setVisibility(imageTilesVisibility);
            this.descriptionView.setVisibility(0);
            this.cardView.setCardBackgroundColor(cardBackgroundColor);
            TextViewBindingAdapter.setTextSize(this.updateView, updateTextSize);
            TextBindingAdapter.setTextOrHide(this.updateView, null);
            this.updateView.setVisibility(updateVisibility);
            this.detailView.setMaxLines(detailMaxLines);
            TextBindingAdapter.setTextOrHide(this.detailView, null);
            this.videoLayout.setVisibility(videoVisibility);
        }
        // Only full invalidation attaches the listeners, because they do not depend on the model.
        // The constructor's invalidateAll guarantees they are set once.
        if ((dirtyFlags & 0x200L) != 0L) {
            this.actionButton.setOnClickListener(mCallback2);
            this.cardView.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x281L) != 0L) {
            // setAlpha exists only from API level 11, so older platforms skip it.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                this.contentContainer.setAlpha(cardAlpha);
            }
            // The card's ripple API takes a ColorStateList, so the single color int is wrapped
            // first.
            this.cardView.setRippleColor(Converters.convertColorToColorStateList(rippleColor));
        }
        if ((dirtyFlags & 0x301L) != 0L && ViewDataBinding.getBuildSdkInt() >= 4) {
            this.cardView.setContentDescription(null);
        }
        // Children are bound after this card's own views, in the same pass, so they do not wait
        // for their own scheduled rebind.
        ViewDataBinding.executeBindingsOn(footer);
        ViewDataBinding.executeBindingsOn(image);
        ViewDataBinding.executeBindingsOn(imageTiles);
        ViewDataBinding.executeBindingsOn(actions);
        ViewDataBinding.executeBindingsOn(header);
    }

    /**
     * Target of both ClickListener instances. sourceId is 1 for the card and 2 for the action
     * button. The body does nothing with either.
     */
    @Override
    public final void onItemClick(int sourceId, View view) {
    }
}
