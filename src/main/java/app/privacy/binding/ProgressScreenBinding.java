/*
 * Abstract binding for the progress screen layout. It holds the progress bar, title text, divider
 * and zoomable list, plus the LiveData progress value that subclasses apply to the bar. Inflation
 * here always creates a detached view, with no parent and attachToRoot false.
 */
package app.privacy.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import com.lanrilor.privacy.ui.views.PinchZoomRecyclerView;

import com.lanrilor.privacy.AWPrivacyLayouts;

public abstract class ProgressScreenBinding extends ViewDataBinding {
  /**
   * Set only through the subclass setter, which also registers it for observation.
   */
  protected LiveData mProgressValue;

  public final ProgressBar progressBar;

  public final TextView titleText;

  public final View divider;

  public final PinchZoomRecyclerView recyclerView;

  protected ProgressScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView titleText, View divider, PinchZoomRecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.divider = divider;
    this.recyclerView = recyclerView;
  }

  public static ProgressScreenBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ProgressScreenBinding inflate(LayoutInflater inflater, Object bindingComponent) {
    // With a null parent, layout params from the XML root are not applied until the caller adds
    // the view to a parent.
    return (ProgressScreenBinding)ViewDataBinding.inflateInternal(inflater, AWPrivacyLayouts.privacy_progress_screen, null, false, bindingComponent);
  }
}
