package app.clipboard;

import android.content.ClipData;

/**
 * Interface to provide clipboard data
 */
public interface ClipDataProvider {
    public ClipData getClipData();
}
