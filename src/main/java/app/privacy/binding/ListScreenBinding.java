/*
 * Abstract binding for the list screen layout. It exposes an included image-and-text binding, a
 * RecyclerView, a ScrollView, and a shadow view with its anchor view; subclasses supply each
 * mapped view.
 */
package app.privacy.binding;

import android.view.View;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilor.privacy.ui.views.AWShadowView;

public abstract class ListScreenBinding extends ViewDataBinding {
  /**
   * A nested binding object rather than a view; the concrete subclass forwards invalidation,
   * pending checks and the lifecycle owner to it.
   */
  public final ImageTextBinding includedBinding;

  public final RecyclerView recyclerView;

  public final ScrollView scrollView;

  public final View shadowAnchor;

  public final AWShadowView shadowView;

  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageTextBinding includedBinding, RecyclerView recyclerView, ScrollView scrollView,
      View shadowAnchor, AWShadowView shadowView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.includedBinding = includedBinding;
    this.recyclerView = recyclerView;
    this.scrollView = scrollView;
    this.shadowAnchor = shadowAnchor;
    this.shadowView = shadowView;
  }
}
