package detail;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import app.base.BaseComponent;

/**
 * The item of a detail row. Its binding registers it and sizes the row's status text through
 * {@link #setTextDimension} and {@link #setFontStyle}.
 */
public class DetailItem extends BaseComponent {

    /** The text size of the view, a dimension in pixels. */
    public static void setTextDimension(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /** The font style by name: "bold", "italic" or "bold_italic"; any other name is normal. */
    public static void setFontStyle(TextView view, String style) {
        int typefaceStyle = Typeface.NORMAL;
        if ("bold".equals(style)) {
            typefaceStyle = Typeface.BOLD;
        } else if ("italic".equals(style)) {
            typefaceStyle = Typeface.ITALIC;
        } else if ("bold_italic".equals(style)) {
            typefaceStyle = Typeface.BOLD_ITALIC;
        }
        view.setTypeface(Typeface.create(view.getTypeface(), typefaceStyle));
    }
}
