/*
 * Fills the education binding from its inflated view. With no variables in the layout, binding is
 * reduced to clearing a single pending flag. viewIds fixes where mapBindings stores each view, and
 * the private constructor unpacks that array into the base fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.databinding.DataBindingComponent;

import com.lanrilor.browser.R;
import com.lanrilor.ui.widget.AWTextView;

public class MelveTiaEducationBindingImpl extends MelveTiaEducationBinding
{
    private static final IncludedLayouts bindingIncludes;
    private static final SparseIntArray viewIds;
    private long dirtyFlags;
    
    static {
        // There are no included layouts. The viewIds entries that follow number the views 1 to 8
        // in the nine-slot array, leaving 0 for the root.
        bindingIncludes = null;
        (viewIds = new SparseIntArray()).put(R.id.horizontal_guideline, 1);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.left_guideline, 2);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.right_guideline, 3);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.widget_image_view, 4);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.firstPageIndicator, 5);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.secondPageIndicator, 6);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.widget_header, 7);
        MelveTiaEducationBindingImpl.viewIds.put(R.id.widget_sub_title, 8);
    }
    
    public MelveTiaEducationBindingImpl(final DataBindingComponent bindingComponent, final View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 9, MelveTiaEducationBindingImpl.bindingIncludes, MelveTiaEducationBindingImpl.viewIds));
    }
    
    private MelveTiaEducationBindingImpl(final DataBindingComponent bindingComponent, final View view, final Object[] array) {
        // Base parameters are positional, so slots are read out of order: 5 first indicator; 1 to
        // 3 horizontal, left and right guidelines; 6 second indicator; 0 root; 7 header; 4 image;
        // 8 subtitle.
        super(bindingComponent, view, 0, (ImageView)array[5], (Guideline)array[1], (Guideline)array[2], (Guideline)array[3], (ImageView)array[6], (ConstraintLayout)array[0], (AWTextView)array[7], (ImageView)array[4], (AWTextView)array[8]);
        this.dirtyFlags = -1L;
        // Clearing the root's tag goes through the inherited rootLayout field, which the super
        // call has just set.
        this.rootLayout.setTag((Object)null);
        this.setRootTag(view);
        this.invalidateAll();
    }
    
    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }
    
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0L;
        }
    }
    
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }
    
    @Override
    protected boolean onFieldChange(final int n, final Object o, final int n2) {
        return false;
    }
    
    @Override
    public boolean setVariable(final int n, final Object o) {
        return true;
    }
}
