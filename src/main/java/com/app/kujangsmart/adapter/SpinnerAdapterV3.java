package com.app.kujangsmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A spinner's rows from a fixed list of texts, each shown as it is.
 */
public class SpinnerAdapterV3 extends ArrayAdapter<String> {

    /**
     * Fixed-size over the array; adding or removing rows throws.
     */
    public SpinnerAdapterV3(Context context, int resource, String[] objects) {
        super(context, resource, objects);
    }
}
