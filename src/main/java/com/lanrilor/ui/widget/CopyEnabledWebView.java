/*
 * Extends WebView so that text-selection action modes can be changed. Touch events go to an
 * optional gesture detector before the normal handling runs. When an action mode starts, a
 * no-argument method whose name is built at runtime is invoked reflectively on the construction
 * context. If the returned context is a ClipboardHost whose ClipboardPolicy disables pasting, the
 * callback is wrapped in a LabelFilteredSelectionCallback; otherwise it is passed through
 * unchanged.
 */
package com.lanrilor.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import stringcipher.CharCursor;
import stringcipher.CharDecoder;
import stringcipher.ConstantTable4;
import stringcipher.KeyTable;
import stringcipher.CipherKeyB;

import app.clipboard.ClipboardHost;
import app.clipboard.ClipboardPolicy;
import app.selection.LabelFilteredSelectionCallback;

/**
 * Customized WebView so that we can customize the copy/paste features.
 *
 */
@SuppressWarnings("WeakerAccess")
public class CopyEnabledWebView extends WebView {

    private static final String TAG = "";
    /**
     * Set by every constructor so startActionMode can invoke the reflected method on this exact
     * object.
     */
    private final Context mContext;

    /**
     * May be null, in which case onTouchEvent skips it.
     */
    private GestureDetector mGestureDetector;

    public CopyEnabledWebView(final Context context) {
        super(context);
        mContext = context;
    }

    public CopyEnabledWebView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public CopyEnabledWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public CopyEnabledWebView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                              final boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (mGestureDetector != null) {
            // The detector only observes the event; its result is ignored, and the WebView's own
            // handling decides the return value.
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public ActionMode startActionMode(final ActionMode.Callback callback, final int type) {
        try {
            // Reflectively resolve a context and take its paste handler, if it provides one
            short key = (short) (CipherKeyB.get() ^ 0x2f82);
            int[] classCodes = new int[23];
            CharCursor classCursor = new CharCursor("");
            int classLength = 0;
            while (classCursor.hasNext()) {
                int ch = classCursor.next();
                CharDecoder decoder = CharDecoder.forChar(ch);
                // Each code is shifted back by three times the key plus its index, so the shift
                // grows by one per position; for a key of 5, position 2 is lowered by 5+5+5+2 =
                // 17. At most 23 characters fit.
                classCodes[classLength] = decoder.charFor(decoder.codeOf(ch) - (key + key + key + classLength));
                classLength++;
            }
            Class<?> ownerClass = Class.forName(new String(classCodes, 0, classLength));
            short key1 = (short) (ConstantTable4.get() ^ 0xffff9893);
            short key2 = (short) (ConstantTable4.get() ^ 0xfffff829);
            int[] nameCodes = new int[21];
            CharCursor nameCursor = new CharCursor("");
            int nameLength = 0;
            while (nameCursor.hasNext()) {
                int ch = nameCursor.next();
                CharDecoder decoder = CharDecoder.forChar(ch);
                int code = decoder.codeOf(ch);
                short[] table = KeyTable.values;
                // Java binds * and + tighter than ^, so for position n the offset is the table
                // entry at n modulo its length XOR (n*key2 + key1). At most 21 characters fit.
                nameCodes[nameLength] = decoder.charFor(code - (table[nameLength % table.length]
                        ^ nameLength * key2 + key1));
                nameLength++;
            }
            String methodName = new String(nameCodes, 0, nameLength);
            ClipboardPolicy pasteHandler = null;
            // getMethod finds only public methods, including inherited ones, and here only with no
            // parameters.
            Method method = ownerClass.getMethod(methodName, new Class[]{});
            Object result;
            try {
                method.setAccessible(true);
                result = method.invoke(mContext, new Object[]{});
            } catch (InvocationTargetException e) {
                // Unwrapping lets the invoked method's own exception reach the outer handler
                // instead of the reflection wrapper.
                throw e.getCause();
            }
            // A non-Context result makes this cast throw, while a null result fails instanceof and
            // leaves pasteHandler null.
            Context resolvedContext = (Context) result;
            if (resolvedContext instanceof ClipboardHost) {
                pasteHandler = ((ClipboardHost) resolvedContext).getClipboardPolicy();
            }
            // Only an explicit paste-disabled policy wraps the callback; a missing policy keeps
            // the original.
            if (pasteHandler != null && !pasteHandler.isPasteEnabled()) {
                return super.startActionMode(new LabelFilteredSelectionCallback(callback), type);
            } else {
                return super.startActionMode(callback, type);
            }
        } catch (Throwable thrown) {
            // Checked failures such as ClassNotFoundException propagate unchanged instead of being
            // wrapped or swallowed.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as itself.
        throw (T) thrown;
    }
}
