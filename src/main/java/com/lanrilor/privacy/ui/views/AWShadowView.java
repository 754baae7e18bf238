/*
 * A view that sets itself GONE when constructed, taking no layout space until made visible.
 */
package com.lanrilor.privacy.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AWShadowView extends View {

    public AWShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setVisibility(GONE);
    }
}
