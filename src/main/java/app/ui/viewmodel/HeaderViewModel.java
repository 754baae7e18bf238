package app.ui.viewmodel;

import app.base.BaseComponent;

/**
 * The view model of an item header and of a status chip. Its bindings register it and hear its
 * property changes.
 */
public class HeaderViewModel extends BaseComponent {
}
