package app.viewmodel;

import app.base.BaseComponent;

/**
 * The view model of a card's detail: its action buttons and detail rows bind to it. Its bindings
 * register it and hear its property changes.
 */
public class DetailViewModel extends BaseComponent {
}
