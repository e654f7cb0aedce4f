/*
 * Fills video rows from each DataRowVideo with the title, description, upload date and time, and
 * video type. The click listener is attached at bind time and captures that row's URL, so a
 * recycled row always opens the video it currently shows. A tap asks the system for any activity
 * that can view the URL. If there is none, the ActivityNotFoundException is caught and a Snackbar
 * says so.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.ixralix.DataRowVideo;

import java.util.List;

/**
 * Recycler adapter for video rows; it keeps the caller's list, and a tap opens the video's URL in
 * whatever plays it.
 */
public class AdapterVideo2 extends RecyclerView.Adapter<AdapterVideo2.ViewHolder> {
    /**
     * An Activity is used to start the player, so the intent needs no new-task flag.
     */
    private Activity activity;
    private List<DataRowVideo> items;

    public AdapterVideo2(Activity activity, List<DataRowVideo> items) {
        this.activity = activity;
        this.items = items;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout layout_data;
        TextView label_judul, label_keterangan, label_dateupload, label_tipevideo;

        public ViewHolder(View view) {
            super(view);
            layout_data = (LinearLayout) view.findViewById(R.id.layout_data);
            label_judul = (TextView) view.findViewById(R.id.label_judul);
            label_keterangan = (TextView) view.findViewById(R.id.label_keterangan);
            label_dateupload = (TextView) view.findViewById(R.id.label_dateupload);
            label_tipevideo = (TextView) view.findViewById(R.id.label_tipevideo);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.datarow_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DataRowVideo m = items.get(position);
        // Final so the click listener created below can capture it.
        final String Url = m.getUrl();

        holder.label_judul.setText(m.getJudul());
        holder.label_keterangan.setText(m.getKeterangan());
        // Date and time come as separate fields and are joined with a single space.
        holder.label_dateupload.setText(m.getDateUpload() + " " + m.getTimeUpload());
        holder.label_tipevideo.setText(m.getTipeVideo());

        // Setting a new listener on each bind replaces the one left by the row's previous item.
        holder.layout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ACTION_VIEW lets the system choose an app by the URL's scheme and type.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Url)));
                } catch (ActivityNotFoundException e) {
                    // Shown on the tapped view; the action button has no listener, so it does
                    // nothing but close the Snackbar.
                    Snackbar.make(view, "Tidak ada aplikasi untuk memutar video.", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
