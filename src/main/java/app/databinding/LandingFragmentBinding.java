/*
 * Holds typed references to three views of a layout: a CoordinatorLayout root container, a
 * FragmentContainerView and a Toolbar. A subclass finds them and passes them through the protected
 * constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

public abstract class LandingFragmentBinding extends ViewDataBinding {

    @SuppressWarnings("unused")
    @NonNull
    public final FragmentContainerView fragmentHolder;
    @NonNull
    public final CoordinatorLayout rootContainer;
    @SuppressWarnings("unused")
    @NonNull
    public final Toolbar toolbar;

    /**
     * The views are assigned by position, so a subclass must keep this parameter order.
     */
    protected LandingFragmentBinding(Object bindingComponent, View root, int localFieldCount
            , CoordinatorLayout rootContainer
            , FragmentContainerView fragmentHolder
            , Toolbar toolbar
    ) {
        super(bindingComponent, root, localFieldCount);
        this.rootContainer = rootContainer;
        this.fragmentHolder = fragmentHolder;
        this.toolbar = toolbar;
    }
}
