/*
 * Concrete list screen binding that also drives an included image-and-text layout. The static
 * tables place the include at slot 3 under the RelativeLayout at slot 1, and the shadow anchor,
 * shadow view, scroll view and recycler at slots 2, 4, 5 and 6. Invalidation, pending checks,
 * rebinding and lifecycle owner changes are all passed on to the include. The include is observed
 * as local field 0, so its changes mark this binding dirty.
 */
package app.privacy.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.AWPrivacyLayouts;
import com.lanrilor.privacy.PrivacyConstants;
import com.lanrilor.privacy.ui.views.AWShadowView;
import com.lanrilor.privacy.AWPrivacyIds;

public class ListScreenFullBinding extends ListScreenBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = new ViewDataBinding.IncludedLayouts(7);
    // Slot 1 is the parent that holds the include; the included layout's binding is stored in slot
    // 3.
    sIncludes.setIncludes(1, 
              new String[] {"gdpr_privacy_device_management_common"},
              new int[] {3},
              new int[] {AWPrivacyLayouts.gdpr_privacy_device_management_common});
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(AWPrivacyIds.shadow_anchor, 2);
    sViewsWithIds.put(AWPrivacyIds.shadow_view, 4);
    sViewsWithIds.put(AWPrivacyIds.scroll_view, 5);
    sViewsWithIds.put(AWPrivacyIds.recycler_view, 6);
  }
  private long mDirtyFlags = -1l;

  private final RelativeLayout mboundView0;
  private final RelativeLayout mboundView1;

  public ListScreenFullBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private ListScreenFullBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A localFieldCount of 1 reserves local field id 0 for the included binding.
    super(bindingComponent, root, 1
        , (ImageTextBinding) bindings[3]
        , (RecyclerView) bindings[6]
        , (ScrollView) bindings[5]
        , (View) bindings[2]
        , (AWShadowView) bindings[4]
        );
    // Registers the include as a child binding so its changes reach onFieldChange with local field
    // id 0.
    setContainedBinding(this.includedBinding);
    this.mboundView0 = (RelativeLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.mboundView1 = (RelativeLayout) bindings[1];
    this.mboundView1.setTag(null);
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
    // Pending work in the include counts as pending here even when this binding's own flags are
    // clear.
    if (includedBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }


  @Override
  public boolean setVariable(int variableId, Object variable) {
    return true;
  }





  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x2 marks a full invalidation; bit 0x1 is set separately when the include reports a
        // change.
        mDirtyFlags = 0x2;
    }
    // The include is invalidated too, so both bindings become pending together.
    includedBinding.invalidateAll();
    requestRebind();
  }


  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onIncludeChanged((ImageTextBinding) object, fieldId);
    }
    return false;
  }

  private boolean onIncludeChanged(ImageTextBinding Includebinding, int fieldId) {
    // Only changes with field id PrivacyConstants.DEFAULT_VALUE set bit 0x1 and return true, which
    // asks for a rebind; any other id is ignored.
    if (fieldId == PrivacyConstants.DEFAULT_VALUE) {
            synchronized(this) {
                mDirtyFlags |= 0x1;
            }
            return true;
        }
    return false;
  }
  @Override
  protected void executeBindings(){
    synchronized(this) {
      mDirtyFlags = 0;
    }
    // Runs the include's pending bindings right away, so one rebind of this screen also refreshes
    // the included views.
    ViewDataBinding.executeBindingsOn(includedBinding);
  }

@Override
  public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Passed on so the include's observers follow the same lifecycle as this binding.
    includedBinding.setLifecycleOwner(lifecycleOwner);
  }
}
