/*
 * Copies, cuts, pastes and shares text for a TextView or for JavaScript in a WebView, with
 * ClipboardUtils.getRestrictionValue() deciding how text reaches the system clipboard. When it
 * returns 1, text goes straight to the system clipboard and may be shared. For any other value the
 * system clip holds only a placeholder string resource, and the real text is handed to a
 * ClipboardWriteTask. getPasteData then recognises the placeholder and reads the text back from a
 * content provider. onTextContextMenuItem turns the view's selection into a range and dispatches
 * menu ids to these actions.
 */
package com.lanrilor.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.Selection;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrilor.core.R;
import com.lanrilor.core.task.TaskQueue;

public class CopyPasteDelegate {

    public static final String LABEL = "Managed app content";
    private static final int ID_COPY = android.R.id.copy;
    private static final int ID_CUT = android.R.id.cut;
    private static final int ID_PASTE = android.R.id.paste;
    private static final int ID_SHARE = android.R.id.shareText;
    protected Context mContext;
    /**
     * Set only by the two-argument constructor; onTextContextMenuItem and paste dereference it, so
     * they need that constructor.
     */
    private TextView mTextView;
    /**
     * Main-looper handler, so work from copyTextToClipboard, which WebView calls off the main
     * thread, runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CopyPasteDelegate(Context context) {
        mContext = context;
    }

    public CopyPasteDelegate(Context context, TextView view) {
        mContext = context;
        mTextView = view;
    }

    public void copy(CharSequence text) {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip;
        int restrictionValue = ClipboardUtils.getRestrictionValue();
        if (restrictionValue == 1) {
            clip = ClipData.newPlainText(LABEL, text);
        } else {
            // Only a placeholder goes to the system clipboard; the real text is stored separately
            clip = ClipData.newPlainText(LABEL, mContext.getString(R.string.clipboard_dummy_text));
            TaskQueue writeTextTask = new TaskQueue();
            writeTextTask.add(new ClipboardWriteTask(mContext, text));
            writeTextTask.start();

        }
        // Reached in both branches, so the system clipboard always changes, either to the text
        // itself or to the placeholder.
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public void copyTextToClipboard(final String text) {
        // Nothing is copied here; a CopyTextRunnable is posted to the main-thread handler, so this
        // returns before the clipboard changes.
        mHandler.post(new CopyTextRunnable(this, text));
    }

    /**
     * Returns null when there is no primary clip. Under restriction value 1 the system clip is
     * returned as is; otherwise it is returned as is only when its first item's text differs from
     * the placeholder, such as text copied in another app.
     */
    public ClipData getPasteData() {
        ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData result;
        int restrictionValue = ClipboardUtils.getRestrictionValue();
        if (restrictionValue == 1) {
            if (clipboard.hasPrimaryClip())
                result = clipboard.getPrimaryClip();
            else
                result = null;
        } else {
            if (!clipboard.hasPrimaryClip())
                return null;

            String dummyData = mContext.getString(R.string.clipboard_dummy_text);
            CharSequence retrievedData = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (dummyData.equals(retrievedData)) {
                result = getClipFromLanrilorClipboard();
            } else {
                result = clipboard.getPrimaryClip();
            }
        }
        return result;
    }

    /**
     * Reads the "clipData" column of the first row at the URI ClipboardUtils builds from this
     * package name; a null cursor or an empty result gives null.
     */
    private ClipData getClipFromLanrilorClipboard() {
        ClipData clip = null;
        Uri clipUri = ClipboardUtils.getClipboardUri(mContext.getPackageName());
        ContentResolver cr = mContext.getContentResolver();
        Cursor resultCursor = cr.query(clipUri, null, null, null, null);

        if (resultCursor != null) {
            if (resultCursor.moveToFirst()) {
                clip = ClipData.newPlainText(LABEL, resultCursor.getString(resultCursor.getColumnIndex("clipData")));
            }
            resultCursor.close();
        }

        return clip;
    }

    private void paste(int min, int max) {
        // The clip comes from the view itself, so mTextView must implement PasteDataProvider and
        // be an EditText, or these casts throw.
        PasteDataProvider ti = (PasteDataProvider) mTextView;
        ClipData clip = ti.getPasteData();
        if (clip != null) {
            CharSequence paste = clip.getItemAt(0).getText();
            if (paste != null) {
                // The caret goes to max before the replace, so the edit leaves it after the
                // inserted text: "hello", range 1..3, paste "XY" gives "hXYlo" with the caret at
                // 3.
                Selection.setSelection(((EditText) mTextView).getText(), max);
                ((EditText) mTextView).getText().replace(min, max, paste);
            }
        }
    }

    public boolean onTextContextMenuItem(int id) {
        int min = 0;
        int max = mTextView.getText().length();

        if (mTextView.isFocused()) {
            final int selStart = mTextView.getSelectionStart();
            final int selEnd = mTextView.getSelectionEnd();

            // Orders a backwards selection and clamps negatives: 7 and 2 give 2..7; no selection
            // (-1, -1) gives the empty range 0..0.
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        switch (id) {
            case ID_PASTE:
                paste(min, max);
                return true;

            case ID_CUT:
                copy(mTextView.getText().subSequence(min, max));
                ((EditText) mTextView).getText().delete(min, max);
                return true;
            case ID_COPY:
                copy(mTextView.getText().subSequence(min, max));
                return true;
            case ID_SHARE:
                share(mTextView.getText().subSequence(min, max));
                return true;
        }
        return false;
    }

    /**
     * Shares nothing and shows a toast unless the restriction value is 1; an empty range also
     * shares nothing.
     */
    protected void share(CharSequence textToShare) {
        int restrictionValue = ClipboardUtils.getRestrictionValue();
        if (restrictionValue != 1) {
            Toast.makeText(mContext, R.string.sharing_restricted_message, Toast.LENGTH_SHORT).show();
            return;
        }

        String textToShareString = textToShare.toString();

        if (textToShareString == null || textToShareString.isEmpty())
            return;

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.removeExtra(Intent.EXTRA_TEXT);
        sendIntent.putExtra(Intent.EXTRA_TEXT, textToShareString);
        mContext.startActivity(Intent.createChooser(sendIntent, null));
    }
}
