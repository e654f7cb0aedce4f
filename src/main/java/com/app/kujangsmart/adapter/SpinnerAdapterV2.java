package com.app.kujangsmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The spinners' adapter over a fixed array (the placeholder rows from the resources): each row is the
 * layout's TextView with the text unchanged.
 */
public class SpinnerAdapterV2 extends ArrayAdapter<String> {

    /**
     * The array is wrapped as a fixed-size list, so adding or removing throws.
     */
    public SpinnerAdapterV2(Context context, int resource, String[] items) {
        super(context, resource, items);
    }
}
