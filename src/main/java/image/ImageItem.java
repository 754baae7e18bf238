package image;

import app.base.BaseComponent;

/**
 * The view model of an image row. Its bindings register it and hear its property changes.
 */
public class ImageItem extends BaseComponent {
}
