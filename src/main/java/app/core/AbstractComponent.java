package app.core;

import androidx.databinding.BaseObservable;

/**
 * The observable base of the UI components: the bindings register a component and hear its
 * property changes.
 */
public abstract class AbstractComponent extends BaseObservable {
}
