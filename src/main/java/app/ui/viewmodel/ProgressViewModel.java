package app.ui.viewmodel;

import app.base.BaseComponent;

/**
 * The view model of a progress bar with its label. Its bindings register it and hear its property
 * changes.
 */
public class ProgressViewModel extends BaseComponent {
}
