package com.app.kujangsmart.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * The spinners' adapter over names from the server: each row is the layout's TextView with the name
 * unchanged, as callers read the selected view's text back and send it to the server.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    /**
     * Keeps the caller's list. The layout's root must be a TextView.
     */
    public SpinnerAdapter(Context context, int resource, ArrayList<String> items) {
        super(context, resource, items);
    }
}
