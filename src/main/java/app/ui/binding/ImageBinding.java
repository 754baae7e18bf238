/*
 * Exposes the single image view of an image layout and declares setItem, through which subclasses
 * accept an ImageItem, possibly null.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import image.ImageItem;

public abstract class ImageBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconImage;

  protected ImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView iconImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
  }

  public abstract void setItem(@Nullable ImageItem item);
}
