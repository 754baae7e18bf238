package sectionheader;

import app.base.BaseComponent;

/**
 * The view model of a section header row. Its bindings register it and hear its property changes.
 */
public class ColorBindings extends BaseComponent {
}
