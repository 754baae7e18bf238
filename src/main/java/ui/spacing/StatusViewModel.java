package ui.spacing;

import app.base.BaseComponent;

/**
 * The view model of a status tile or info banner. Its bindings register it and hear its property
 * changes.
 */
public class StatusViewModel extends BaseComponent {
}
