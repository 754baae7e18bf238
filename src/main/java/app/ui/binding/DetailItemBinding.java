/*
 * Holds the four views of a detail item row in public final fields that are set once by the
 * constructor, and declares setItem for subclasses to accept a DetailItem. A subclass supplies the
 * views from its mapped bindings array. The constructor takes them in the order detail text,
 * checkbox, image, status text, which differs from the order the fields are assigned.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import detail.DetailItem;

public abstract class DetailItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView detailText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatCheckBox selectBox;

  @NonNull
  public final TextView statusText;

  protected DetailItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView detailText, AppCompatCheckBox selectBox, AppCompatImageView iconImage,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailText = detailText;
    this.iconImage = iconImage;
    this.selectBox = selectBox;
    this.statusText = statusText;
  }

  public abstract void setItem(@Nullable DetailItem item);
}
