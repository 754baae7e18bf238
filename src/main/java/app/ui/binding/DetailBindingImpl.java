/*
 * Binds a CardModel to the detail layout and its nested three-label binding by tracking changes in
 * a bit mask and rewriting only the matching views. Setters and observable callbacks set bits
 * under the instance lock and request a rebind; executeBindings then takes and clears the mask and
 * runs each view group whose mask intersects it. Bit 1 stands for the view model, 2 for the nested
 * binding, 4 for the detail model, 8 and 16 for the active and countText properties, and 32 for a
 * full invalidation.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.res.ids.DimenIds;
import app.res.ids.LayoutIds;
import app.res.ids.VariableIds;
import app.viewmodel.DetailViewModel;
import app.ui.ViewAdaptersKt;
import torbetra.CardModel;

public class DetailBindingImpl extends DetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    private final ConstraintLayout container;
    private long dirtyFlags = -1L;

    public DetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private DetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Index 0 is the root container, which the base class does not expose, so it goes into its
        // own field below; three local fields are reserved, one each for the view model, the
        // nested binding and the detail model.
        super(bindingComponent, root, 3, (TextView) bindings[3], (AppCompatImageView) bindings[2], (TextView) bindings[5], (AppCompatImageView) bindings[4], (ThreeTextBinding2) bindings[6], (TextView) bindings[1]);
        this.title.setTag(null);
        this.icon.setTag(null);
        this.subtitle.setTag(null);
        this.badge.setTag(null);
        // Links the included binding as a child so its rebind requests go through this binding.
        this.setContainedBinding(this.cardLabels);
        this.container = (ConstraintLayout) bindings[0];
        this.container.setTag(null);
        this.count.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports pending work when this binding has dirty bits or, failing that, when the nested
        // binding does; the lock guards only the read of the mask.
        synchronized (this) {
            if (dirtyFlags != 0L) {
                return true;
            }
        }
        return this.cardLabels.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces the mask rather than ORing into it, since bit 32 alone reaches every view
            // group; the nested binding is invalidated as well because it keeps its own mask.
            dirtyFlags = 32L;
        }
        this.cardLabels.invalidateAll();
        this.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        //noinspection SwitchStatementWithoutDefaultBranch
        switch (localFieldId) {
            // Local field ids follow the updateRegistration slots: 0 for the card model, 1 for the
            // nested binding, 2 for the detail model; returning true tells the framework a rebind
            // is needed.
            case 0:
                return onViewModelChange((CardModel) object, fieldId);
            case 1:
                return onCardLabelsChange((ThreeTextBinding2) object, fieldId);
            case 2:
                return onDetailChange((DetailViewModel) object, fieldId);
        }
        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onViewModelChange(CardModel viewModel, int fieldId) {
        // A whole-object change sets bit 1, which reaches every view group, while active and
        // countText set narrower bits so that only the alpha or the count text is rewritten.
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        } else if (fieldId == VariableIds.active) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        } else if (fieldId == VariableIds.countText) {
            synchronized (this) {
                dirtyFlags |= 16L;
            }
            return true;
        }

        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onCardLabelsChange(ThreeTextBinding2 aThreeTextBinding2, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }

        return false;
    }

    @SuppressWarnings({"RedundantIfStatement", "SuspiciousMethodCalls"})
    private boolean onDetailChange(DetailViewModel detailModel, int fieldId) {
        if (fieldId == VariableIds._all) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }

        return false;
    }

    @Override
    public void setViewModel(CardModel model) {
        // Registering first makes later property changes on the model reach onViewModelChange; a
        // different model replaces the earlier registration in slot 0.
        this.updateRegistration(0, model);
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        this.notifyPropertyChanged(VariableIds.viewModel);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.cardLabels.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (VariableIds.viewModel == variableId) {
            setViewModel((CardModel) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        // Copying and clearing the mask inside the lock means a change that arrives while views
        // are being written sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        float containerDimension = 0.0F;
        String detailModelAText;
        String viewModelAText;
        int isClosedBadgeInt;
        float discardedViewPercentageViewFl;
        int isClosedTitleInt;
        // 61 is 1|4|8|16|32, so any bit except the nested binding's enters the value computations.
        // Example: a countText change alone leaves the mask at 16, which skips the 33, 41 and 37
        // groups and reaches only the count text under mask 49.
        if ((dirtyFlags & 61L) != 0L) {
            if ((dirtyFlags & 33L) != 0L) {
                if ((dirtyFlags & 33L) != 0L) {
                    dirtyFlags |= 4096L;
                }
                detailModelAText = Integer.toString(0);
                viewModelAText = Integer.toString(0);
                if ((dirtyFlags & 33L) != 0L) {
                    dirtyFlags |= 2048L;
                }
                if ((dirtyFlags & 33L) != 0L) {
                    dirtyFlags |= 32768L;
                }
                isClosedTitleInt = 8;
            } else {
                isClosedTitleInt = 0;
                detailModelAText = null;
                viewModelAText = null;
            }
            if ((dirtyFlags & 41L) != 0L) {
                if ((dirtyFlags & 41L) != 0L) {
                    dirtyFlags |= 64L;
                }
                discardedViewPercentageViewFl = 0.5F;
            } else {
                discardedViewPercentageViewFl = 0.0F;
            }
            if ((dirtyFlags & 37L) != 0L) {
                this.updateRegistration(2, (androidx.databinding.Observable) null);
                if ((dirtyFlags & 37L) != 0L) {
                    dirtyFlags |= 512L;
                }
                containerDimension = this.container.getResources().getDimension(DimenIds.detail_dimen);
            }
            isClosedBadgeInt = isClosedTitleInt;
        } else {
            discardedViewPercentageViewFl = 0.0F;
            isClosedBadgeInt = 0;
            isClosedTitleInt = 0;
            detailModelAText = null;
            viewModelAText = null;
        }

        // Mask 33 is 1|32, so title, icon, subtitle, badge and the nested binding's visibility and
        // model are written only on a model set or a full invalidation.
        if ((33L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.title, detailModelAText);
            this.title.setVisibility(isClosedTitleInt);
            this.icon.setVisibility(isClosedTitleInt);
            TextViewBindingAdapter.setText(this.subtitle, viewModelAText);
            this.subtitle.setVisibility(isClosedBadgeInt);
            this.badge.setVisibility(isClosedBadgeInt);
            cardLabels.getRoot().setVisibility(0);
            cardLabels.setViewModel(null);
        }
        // Mask 37 adds bit 4, so a detail model change also reapplies the top margin.
        if ((37L & dirtyFlags) != 0L) {
            ViewAdaptersKt.setTopMarginDp(this.container, containerDimension);
        }

        if ((dirtyFlags & 41L) != 0L) {
            // View.setAlpha exists only from API level 11, hence the build check.
            if (ViewDataBinding.getBuildSdkInt() >= 11) {
                container.setAlpha(discardedViewPercentageViewFl);
            }
        }

        // Mask 49 is 1|16|32, so a countText change rewrites only this view.
        if ((dirtyFlags & 49L) != 0L) {
            TextViewBindingAdapter.setText(this.count, null);
        }
        ViewDataBinding.executeBindingsOn(this.cardLabels);
    }

    static {
        // The seven-slot table places the included card_labels layout, found inside the view at
        // index 0, into slot 6, which becomes cardLabels; no view is bound by id alone, so the id
        // table is null.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"card_labels"}, new int[]{6}, new int[]{LayoutIds.card_labels});
        sViewsWithIds = null;
    }
}
