package zoom;

/**
 * What the text zoom widget's buttons and switch call: the bottom sheet and the popup that show the
 * widget implement it.
 */
public interface ZoomWidgetPresenter {

    void zoomIn();

    void zoomOut();

    void resetZoom();

    /** The switch: text zoom follows the system font size. */
    void setDesktopMode(boolean enabled);
}
