/*
 * Declares a binding that exposes only the BottomSheetListView of its layout; it has no variables,
 * and BottomSheetListBindingImpl supplies the view.
 */
package app.databinding;

import android.view.View;

import com.lanrilor.browser.ui.views.BottomSheetListView;

import androidx.databinding.ViewDataBinding;

public abstract class BottomSheetListBinding extends ViewDataBinding
{
    public final BottomSheetListView bottomSheetListView;
    
    protected BottomSheetListBinding(final Object bindingComponent, final View root_, final int localFieldCount, final BottomSheetListView bottomSheetListView) {
        super(bindingComponent, root_, localFieldCount);
        this.bottomSheetListView = bottomSheetListView;
    }
}
