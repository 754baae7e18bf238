/*
 * URL entry field that clears its focus when the back key is released, before the input method
 * sees the key. Other keys, and the back key's down event, go through the normal handling.
 */
package com.lanrilor.browser.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.lanrilor.ui.widget.AWAutoCompleteTextView;

public class AWUrlBar extends AWAutoCompleteTextView {

    public AWUrlBar(Context context) throws Throwable {
        super(context);
    }

    public AWUrlBar(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
    }

    public AWUrlBar(Context context, AttributeSet attrs, int defStyle) throws Throwable {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        //Detect back press and clear focus
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                clearFocus();
                // Returning false leaves the event unhandled, so it still reaches the input method
                // after focus is cleared.
                return false;
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
