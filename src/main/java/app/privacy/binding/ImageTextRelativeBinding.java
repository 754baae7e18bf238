/*
 * Concrete binding for the image-and-text layout whose root is a RelativeLayout. The static table
 * puts the icon and text views in binding slots 1 and 2, and slot 0 is the root. The binding has
 * no variables and observes no fields, so a rebind only clears the dirty flag.
 */
package app.privacy.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.privacy.AWPrivacyIds;

public class ImageTextRelativeBinding extends ImageTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slot numbers must match the casts in the private constructor; a slot holding a different
    // view type fails there with ClassCastException.
    sViewsWithIds.put(AWPrivacyIds.device_management_icon, 1);
    sViewsWithIds.put(AWPrivacyIds.device_management_text, 2);
  }
  private long mDirtyFlags = -1l;

  private final RelativeLayout mboundView0;

  public ImageTextRelativeBinding(DataBindingComponent bindingComponent, View root) {
    // Three slots: the root, the icon and the text.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private ImageTextRelativeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.mboundView0 = (RelativeLayout) bindings[0];
    // The tag is cleared before setRootTag attaches this binding to the root view.
    this.mboundView0.setTag(null);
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
    // Every variable id is accepted and ignored.
    return true;
  }





  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1;
    }
    requestRebind();
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }


  @Override
  protected void executeBindings(){
    synchronized(this) {
      // Nothing is written to the views; clearing the flag is what ends the pending state that
      // hasPendingBindings reports.
      mDirtyFlags = 0;
    }
  }

}
