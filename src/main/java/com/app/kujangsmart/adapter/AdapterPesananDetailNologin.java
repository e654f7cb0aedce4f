/*
 * Binds order line items in a RecyclerView with the same layout and formatting as
 * AdapterPesananDetail: product name, "Qty: " plus the quantity, and a price with thousands
 * grouping and two decimals. It does no role check and reads no preferences, so every row is
 * rendered the same way.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.model.Pesanan;

import java.util.List;
import java.util.Locale;

public class AdapterPesananDetailNologin extends RecyclerView.Adapter<AdapterPesananDetailNologin.ViewHolder> {

    private Context context;

    private List<Pesanan> pesanan;

    public AdapterPesananDetailNologin(Context context, List pesanan) {
        this.context = context;
        this.pesanan = pesanan;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView harga;
        public TextView row_qty;

        public ViewHolder(View view) {
            super(view);

            row_item = (TextView) view.findViewById(R.id.row_item);
            row_qty = (TextView) view.findViewById(R.id.qty);
            harga = (TextView) view.findViewById(R.id.harga);
        }
    }

    @Override
    public AdapterPesananDetailNologin.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesanan_detail_list_item, parent, false);
        AdapterPesananDetailNologin.ViewHolder vh = new AdapterPesananDetailNologin.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterPesananDetailNologin.ViewHolder holder, int position) {
        holder.itemView.setTag(pesanan.get(position));
        Pesanan p = pesanan.get(position);
        // The price string is parsed before display. Text that is not a number throws
        // NumberFormatException, and a null value throws NullPointerException, during binding.
        Double h = Double.valueOf(p.getHarga());

        holder.row_item.setText(p.getItemproduk());
        holder.row_qty.setText("Qty: "+p.getQty());
        // With Locale.US the grouping and decimal signs stay fixed: "25000.5" prints as "Harga:
        // 25,000.50".
        holder.harga.setText("Harga: "+String.format(Locale.US, "%1$,.2f", h));
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (null != pesanan ? pesanan.size() : 0);
    }
}
