/*
 * Binds a view model to a card view that contains one included action buttons layout. setViewModel
 * observes the model and flags bit 1, a DetailViewModel watched as local field 1 flags bit 2, and
 * invalidateAll flags bit 4. executeBindings applies any of these in one update and then always
 * runs the nested action binding.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.Observable;
import androidx.lifecycle.LifecycleOwner;

import app.base.BaseComponent;
import app.viewmodel.DetailViewModel;
import res.BR;
import app.res.ids.LayoutIds;

/**
 * CardsWithAction Layout Binding
 */
public class CardWithActionsBinding extends CardBinding {
    /**
     * Three slots: 0 is the card, 1 the linear layout, and 2 the card_actions include placed under
     * slot 1.
     */
    private static final ViewDataBinding.IncludedLayouts includes = new ViewDataBinding.IncludedLayouts(3);
    /**
     * No views are found by id; every slot comes from a binding tag or the include table.
     */
    private static final SparseIntArray viewIds = null;
    private final LinearLayout container;
    private final ActionButtonsBinding cardActions;
    private long dirtyFlags;

    static {
        includes.setIncludes(1, new String[]{"card_actions"}, new int[]{2}, new int[]{LayoutIds.card_actions});
    }

    public CardWithActionsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, includes, viewIds));
    }

    private CardWithActionsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields match the two cases in onFieldChange, and the card is passed up to
        // CardBinding, whose card field the code below uses.
        super(bindingComponent, root, 2, (CardView) bindings[0]);
        // Overwritten by invalidateAll at the end of the constructor, which leaves only bit 4.
        this.dirtyFlags = -1;

        this.card.setTag(null);
        this.container = (LinearLayout) bindings[1];
        this.container.setTag(null);
        this.cardActions = (ActionButtonsBinding) bindings[2];
        setContainedBinding(this.cardActions);
        setRootTag(root);
        invalidateAll();
    }


    @Override
    public void setViewModel(BaseComponent viewModel) {
        updateRegistration(0, viewModel);
        synchronized (this) {
            this.dirtyFlags |= 1;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {

        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }

        // Any of bits 1, 2 or 4 yields GONE, and the value is applied only under the same mask
        // below, so each pass that touches the card hides it.
        int visibility = ((dirtyFlags & 7) != 0) ? View.GONE : View.VISIBLE;


        if ((dirtyFlags & 7) != 0) {
            // Unregisters whatever sits in local field 1, so onStateChanged gets no further calls
            // until something registers that field again.
            updateRegistration(1, (Observable) null);

            if ((dirtyFlags & 7) != 0) {
                dirtyFlags |= 16;
            }

            this.card.setVisibility(visibility);
            // The nested action binding gets null actions, and its views update when
            // executeBindingsOn runs it below.
            this.cardActions.setActions(null);
        }
        ViewDataBinding.executeBindingsOn(cardActions);
    }

    @Override
    public boolean hasPendingBindings() {

        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        if (this.cardActions.hasPendingBindings()) {
            return true;
        }
        return false;
    }


    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 4 alone hits the mask 7 checked in executeBindings, so a full invalidate runs the
            // whole update block.
            this.dirtyFlags = 4;
        }
        this.cardActions.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int index, Object object, int i) {
        switch (index) {
            case 0:
                return onActionsChanged((BaseComponent) object, i);
            case 1:
                return onStateChanged((DetailViewModel) object, i);
        }
        return false;
    }


    private boolean onStateChanged(DetailViewModel viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }


    private boolean onActionsChanged(BaseComponent viewModel, int fieldId) {
        if (fieldId == BR._all) {
            synchronized (this) {
                this.dirtyFlags |= 1;
            }
            return true;
        }
        return false;

    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed down so that the nested action binding observes with the same lifecycle.
        cardActions.setLifecycleOwner(lifecycleOwner);
    }


    @Override
    public boolean setVariable(int variableId, Object value) {

        // Only BR.viewModel is accepted.
        if (BR.viewModel == variableId) {
            // Throws ClassCastException for a value that is not a BaseComponent.
            setViewModel((BaseComponent) value);
            return true;
        }
        return false;
    }
}
