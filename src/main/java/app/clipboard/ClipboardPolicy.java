package app.clipboard;

import android.content.ClipData;
import android.widget.TextView;

public interface ClipboardPolicy {
    int getMode();
    boolean isEditable();

    void setText(CharSequence text);

    ClipData getClip();

    boolean onEditorAction(TextView view, int actionId);

    boolean isPasteEnabled();
}
