package com.app.kujangsmart.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The image of the full-screen pager, inflated from item_fullscreen_image.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Both constructors only pass on. Layout inflation calls the one with attrs.
     */
    public TouchImageView(Context context) {
        super(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
