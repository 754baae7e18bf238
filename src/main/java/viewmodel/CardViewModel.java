package viewmodel;

import app.base.BaseComponent;

/**
 * The view model of a card. Its bindings register it and hear its property changes.
 */
public class CardViewModel extends BaseComponent {
}
