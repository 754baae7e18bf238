/*
 * Holds a list layout's RecyclerView and empty-state text view in public final fields, and
 * declares setItem for subclasses to accept a BaseComponent, possibly null. The constructor takes
 * the list first, then the empty text.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.databinding.ViewDataBinding;

import app.base.BaseComponent;

public abstract class ListBinding extends ViewDataBinding {
  @NonNull
  public final TextView emptyText;

  @NonNull
  public final RecyclerView itemList;

  protected ListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView itemList, TextView emptyText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemList = itemList;
    this.emptyText = emptyText;
  }

  public abstract void setItem(@Nullable BaseComponent item);
}
