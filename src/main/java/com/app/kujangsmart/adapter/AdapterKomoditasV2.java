/*
 * Adapts a list of DataRowKomoditasItems to a ListView, one plain text row per item showing
 * getNamaItemKomoditas().
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixralix.DataRowKomoditasItems;

import java.util.List;

/**
 * Level-two commodity list of AdapterKomoditasV1: one row per commodity item, showing its name.
 */
public class AdapterKomoditasV2 extends BaseAdapter {
    private Activity activity;
    private List<DataRowKomoditasItems> items;

    public AdapterKomoditasV2(Activity activity, List<DataRowKomoditasItems> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, so ids shift when items are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // android.R.layout.simple_list_item_1 has a TextView as its root, which makes the cast
        // below valid; a recycled row is reused and only its text changes.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) convertView).setText(items.get(position).getNamaItemKomoditas());
        return convertView;
    }
}
