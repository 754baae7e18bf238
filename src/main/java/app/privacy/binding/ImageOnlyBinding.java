/*
 * Base data-binding class for the privacy image layout: it holds the layout's single ImageView and
 * inflates the layout through the library's internal inflater.
 */
package app.privacy.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.privacy.AWPrivacyLayouts;

public abstract class ImageOnlyBinding extends ViewDataBinding {
  public final ImageView imageView;

  protected ImageOnlyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  public static ImageOnlyBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component, which the other overload takes explicitly.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static ImageOnlyBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object bindingComponent) {
    // The cast relies on the library returning a subclass of this type for this layout id;
    // attachToRoot has the usual LayoutInflater meaning.
    return (ImageOnlyBinding)ViewDataBinding.inflateInternal(inflater, AWPrivacyLayouts.privacy_image, root, attachToRoot, bindingComponent);
  }
}
