// Stand-in for the fontableviews library, which no registry here serves: a TextView whose font is
// set by name from the app's assets/fonts.
package com.dranenex.fontableviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class FontableTextView extends TextView {

    public FontableTextView(Context context) {
        super(context);
    }

    public FontableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * name is a file in assets/fonts, e.g. "Oswald-Bold.ttf".
     */
    public void setFont(String name) {
        setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/" + name));
    }
}
