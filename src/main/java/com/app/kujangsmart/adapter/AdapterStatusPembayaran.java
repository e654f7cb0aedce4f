/*
 * Lists payment reports one row per order, showing the order number and whether the funds were
 * received. Binding stores each row's StatusPembayaran in the row view's tag. The click listener,
 * set once in the view holder, reads that tag back, saves its order number under the no_pemesanan
 * preference and starts StatusPembayaranDetailActivity. The intent carries no extras, so the order
 * reaches the next screen only through that preference.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.StatusPembayaranDetailActivity;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.StatusPembayaran;

import java.util.List;

/**
 * The kios's reported transfers, one row per order; a tap stores the order number and opens its detail.
 */
public class AdapterStatusPembayaran extends RecyclerView.Adapter<AdapterStatusPembayaran.ViewHolder> {

    private Context context;

    private List<StatusPembayaran> statusPembayaran;

    public AdapterStatusPembayaran(Context context, List<StatusPembayaran> statusPembayaran) {
        this.context = context;
        this.statusPembayaran = statusPembayaran;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView status;

        public ViewHolder(View view) {
            super(view);
            row_item = (TextView) view.findViewById(R.id.row_item);
            status = (TextView) view.findViewById(R.id.status);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the item most recently bound to this row, so a recycled row
                    // opens the order it currently shows.
                    StatusPembayaran item = (StatusPembayaran) v.getTag();
                    SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE).edit();
                    editor.putString("no_pemesanan", item.getNo_pemesanan());
                    // apply makes the new value readable in memory right away, before the detail
                    // screen starts.
                    editor.apply();
                    Intent intent = new Intent(context, StatusPembayaranDetailActivity.class);
                    // Android needs this flag to start an activity from a Context that is not an
                    // Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public AdapterStatusPembayaran.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statuspembayaran_list_item, parent, false);
        return new AdapterStatusPembayaran.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterStatusPembayaran.ViewHolder holder, int position) {
        StatusPembayaran p = statusPembayaran.get(position);
        // Set on every bind because the click listener reads the item from the tag.
        holder.itemView.setTag(p);
        holder.row_item.setText(p.getNo_pemesanan());
        // Only the string "1" counts as received; any other value, null included, shows as
        // waiting.
        if ("1".equals(p.getStatus())) {
            holder.status.setText("Status: Dana sudah diterima.");
        } else {
            holder.status.setText("Status: Menunggu konfirmasi dana.");
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return (null != statusPembayaran ? statusPembayaran.size() : 0);
    }
}
