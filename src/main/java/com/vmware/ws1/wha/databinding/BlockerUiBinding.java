/*
 * Declares the binding type for the blocker_ui layout, exposing its ErrorState view as
 * blockedState. Each non-deprecated factory fills in the default binding component and delegates
 * to a deprecated overload. These overloads inflate or bind through ViewDataBinding with
 * R.layout.blocker_ui. The mapper then picks the concrete class from the root view's tag.
 */
package com.vmware.ws1.wha.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.lanrilor.visionux.ui.patterns.ErrorState;
import com.vmware.ws1.wha.R;

public abstract class BlockerUiBinding extends ViewDataBinding {
  @NonNull
  public final ErrorState blockedState;

  protected BlockerUiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ErrorState blockedState) {
    super(_bindingComponent, _root, _localFieldCount);
    // The view reference is set once here by the subclass and cannot change afterwards.
    this.blockedState = blockedState;
  }

  @NonNull
  public static BlockerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlockerUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BlockerUiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BlockerUiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the inflated layout is added to root as its child. When it is
    // false, root is only used for layout parameters.
    return ViewDataBinding.<BlockerUiBinding>inflateInternal(inflater, R.layout.blocker_ui, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static BlockerUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the new root view is not attached anywhere.
    return ViewDataBinding.<BlockerUiBinding>inflateInternal(inflater, R.layout.blocker_ui, null, false, component);
  }

  @Deprecated
  @NonNull
  public static BlockerUiBinding bind(@NonNull View view, @Nullable Object component) {
    // The generic bind resolves the binding through the registered mappers, and its result is cast
    // to this type.
    return (BlockerUiBinding)bind(component, view, R.layout.blocker_ui);
  }
}
