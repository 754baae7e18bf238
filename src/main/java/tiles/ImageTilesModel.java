package tiles;

import app.base.BaseComponent;

/**
 * The view model of a row of image tiles. Its bindings register it and hear its property changes.
 */
public class ImageTilesModel extends BaseComponent {
}
