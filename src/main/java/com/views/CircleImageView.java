package com.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A round picture; the served CircleImageView library does the drawing.
 */
public class CircleImageView extends de.hdodenhof.circleimageview.CircleImageView {

    /**
     * Only passes on to the library, whose constructor reads the attributes.
     */
    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
