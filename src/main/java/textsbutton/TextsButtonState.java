package textsbutton;

import app.base.BaseComponent;

/**
 * The view state of a texts-and-button row. Its bindings register it and hear its property
 * changes.
 */
public class TextsButtonState extends BaseComponent {
}
