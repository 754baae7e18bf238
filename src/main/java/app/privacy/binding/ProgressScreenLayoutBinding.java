/*
 * Concrete progress screen binding that copies an observed LiveData integer into the progress bar.
 * setVariable routes the PRIVACY_REQUEST_CODE id to setProgressValue, which registers the LiveData
 * as local field 0. Each change the LiveData reports sets dirty bit 0x1. executeBindings reads the
 * current value and applies it when bit 0x1 or 0x2 is set.
 */
package app.privacy.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanrilor.privacy.ui.views.PinchZoomRecyclerView;

import com.lanrilor.privacy.AWPrivacyIds;
import com.lanrilor.privacy.PrivacyConstants;

public class ProgressScreenLayoutBinding extends ProgressScreenBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 2 to 4 hold the divider, list and title; slot 1, the progress bar, is not listed here.
    sViewsWithIds.put(AWPrivacyIds.progress_divider, 2);
    sViewsWithIds.put(AWPrivacyIds.privacy_settings_terms_and_conditions_view, 3);
    sViewsWithIds.put(AWPrivacyIds.privacy_settings_progress_view, 4);
  }
  private long mDirtyFlags = -1l;

  private final ConstraintLayout mboundView0;

  public ProgressScreenLayoutBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ProgressScreenLayoutBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // One observed field, the progress LiveData, at local id 0.
    super(bindingComponent, root, 1
        , (ProgressBar) bindings[1]
        , (TextView) bindings[4]
        , (View) bindings[2]
        , (PinchZoomRecyclerView) bindings[3]
        );
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    // The progress bar is written in executeBindings; its tag is cleared like the root's.
    this.progressBar.setTag(null);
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
      boolean variableSet = true;
    // Any other id returns false, telling the caller the variable does not belong to this layout.
    if (PrivacyConstants.PRIVACY_REQUEST_CODE == variableId) {
      setProgressValue((LiveData) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  public void setProgressValue(LiveData ProgressValue) {
    // Registers first, replacing observation of any earlier LiveData at local id 0, then stores
    // the new value.
    updateLiveDataRegistration(0, ProgressValue);
    this.mProgressValue = ProgressValue;
    synchronized(this) {
        mDirtyFlags |= 0x1;
    }
    notifyPropertyChanged(PrivacyConstants.PRIVACY_REQUEST_CODE);
    // notifyPropertyChanged informs observers of this binding, then requestRebind schedules
    // executeBindings.
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x2 marks a full invalidation; executeBindings tests it together with 0x1 as the mask
        // 0x3.
        mDirtyFlags = 0x2;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onProgressChanged((LiveData) object, fieldId);
    }
    return false;
  }
  private boolean onProgressChanged(LiveData ProgressValue, int fieldId) {
    if (fieldId == PrivacyConstants.DEFAULT_VALUE) {
        synchronized(this) {
          mDirtyFlags |= 0x1;
        }
        return true;
      }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Flags are copied and cleared under the lock, so a change that arrives during the view update
    // sets a fresh bit and causes another pass.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    LiveData ProgressValue = mProgressValue;
    int ProgressValueGet = 0;

    if ((dirtyFlags & 0x3L) != 0) {
        // safeUnbox turns a null LiveData or null value into 0: a LiveData holding 42 sets the bar
        // to 42, and one holding null sets it to 0.
        ProgressValueGet = ViewDataBinding.safeUnbox(ProgressValue != null ? (Integer) ProgressValue.getValue() : null);
    }
        if ((dirtyFlags & 0x3L) != 0) {
            this.progressBar.setProgress(ProgressValueGet);
        }
    }
}
