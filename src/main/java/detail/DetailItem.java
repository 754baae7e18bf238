package detail;

import android.util.TypedValue;
import android.widget.TextView;

import app.base.BaseComponent;

/**
 * The item of a detail row. Its binding registers it and sizes the row's status text through
 * {@link #setTextDimension}.
 */
public class DetailItem extends BaseComponent {

    /** The text size of the view, a dimension in pixels. */
    public static void setTextDimension(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
