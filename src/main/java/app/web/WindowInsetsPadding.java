package app.web;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Utilities for interacting with window insets.
 */
public final class WindowInsetsPadding {
    public static final WindowInsetsPadding INSTANCE = new WindowInsetsPadding();

    private WindowInsetsPadding() {
    }

    /**
     * Overwrites all four padding values, so any left, right or bottom padding set in layout is
     * lost. The insets are returned unconsumed, so child views still receive them.
     */
    private static final WindowInsetsCompat applyTopInsets(View v, WindowInsetsCompat insets) {
        Insets topInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());

        // Pad the top of the view by the inset.
        v.setPadding(0, topInsets.top, 0, 0);
        return insets;
    }
    /**
     * Like the top variant, this zeroes the other three sides and passes the insets on unconsumed.
     */
    private static final WindowInsetsCompat applyBottomInsets(View v, WindowInsetsCompat insets) {
        Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());

        // Pad the bottom of the view by the inset.
        v.setPadding(0, 0, 0, bottomInsets.bottom);
        return insets;
    }


    /**
     * Pad the top of the view by its window insets whenever insets are applied.
     * @param view The view to pad.
     */
    public static void addTopInsetPadding(View view) {
        // A view holds only one such listener, so calling both add methods on the same view leaves
        // only the last one active.
        ViewCompat.setOnApplyWindowInsetsListener(view, (view1, insets) -> applyTopInsets(view1, insets));
    }

    /**
     * Pad the bottom of the view by its window insets whenever insets are applied.
     * @param view The view to pad.
     */
    public static void addBottomInsetPadding(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (view1, insets) -> applyBottomInsets(view1, insets));
    }
}
