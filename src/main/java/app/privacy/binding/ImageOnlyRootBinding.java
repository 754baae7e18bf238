/*
 * Concrete binding for the image-only layout. It has no variables and observes no fields, so a
 * rebind only clears the dirty flag.
 */
package app.privacy.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageOnlyRootBinding extends ImageOnlyBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;
  /**
   * All bits are set at construction; invalidateAll narrows this to 0x1, and executeBindings
   * clears it.
   */
  private long mDirtyFlags = -1l;

  public ImageOnlyRootBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings collects one view, the ImageView at slot 0, because no ids or includes are
    // listed.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private ImageOnlyRootBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[0]
        );
    this.imageView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }


  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Accepts and ignores every variable id and reports success.
    return true;
  }





  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1;
    }
    // Schedules executeBindings, the only place the flag returns to zero, so hasPendingBindings
    // stays true until that pass has run.
    requestRebind();
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  protected void executeBindings(){
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }

}
