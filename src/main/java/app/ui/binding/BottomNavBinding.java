/*
 * Abstract binding that exposes the root constraint layout and the bottom navigation view of a
 * navigation layout as non-null final fields.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public abstract class BottomNavBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final BottomNavigationView bottomNavigation;

    /**
     * Subclasses pass the views they map from the inflated layout; both are fixed for the
     * binding's lifetime.
     */
    protected BottomNavBinding(Object _bindingComponent, View _root, int _localFieldCount, ConstraintLayout rootLayout, BottomNavigationView bottomNavigation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.bottomNavigation = bottomNavigation;
    }
}
