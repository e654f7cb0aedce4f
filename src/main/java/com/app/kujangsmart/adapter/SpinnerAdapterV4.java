package com.app.kujangsmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * A spinner's rows from a loaded list of texts, each shown as it is (its view is the TextView of the
 * row layout, which callers read back through getSelectedView).
 */
public class SpinnerAdapterV4 extends ArrayAdapter<String> {

    /**
     * The row layout must be a bare TextView, since no field id is passed to ArrayAdapter.
     */
    public SpinnerAdapterV4(Context context, int resource, ArrayList<String> objects) {
        super(context, resource, objects);
    }
}
