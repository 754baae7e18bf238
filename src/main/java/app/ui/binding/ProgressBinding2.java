/*
 * Holds the five views of a progress layout in public final fields: a LinearLayout root, an icon,
 * a label and two ProgressButtons. It declares no variable setter, so subclasses expose these
 * views only.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.components.progressButton.ProgressButton;

public abstract class ProgressBinding2 extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final ProgressButton primaryButton;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final ProgressButton secondaryButton;

  protected ProgressBinding2(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, AppCompatImageView iconImage, TextView labelText,
      ProgressButton primaryButton, ProgressButton secondaryButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.iconImage = iconImage;
    this.labelText = labelText;
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
  }
}
