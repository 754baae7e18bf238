package sections;

import app.base.BaseComponent;

/**
 * The view model of a list section. Its bindings register it and hear its property changes.
 */
public class ListSectionModel extends BaseComponent {
}
