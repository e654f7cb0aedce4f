/*
 * Binds one row per order line item in a RecyclerView, showing the product name, "Qty: " plus the
 * quantity, and the price parsed as a number and printed with thousands grouping and two decimals.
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

public class AdapterPesananDetail extends RecyclerView.Adapter<AdapterPesananDetail.ViewHolder> {

    private Context context;

    private List<Pesanan> pesanan;

    public AdapterPesananDetail(Context context, List pesanan) {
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
    public AdapterPesananDetail.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesanan_detail_list_item, parent, false);
        AdapterPesananDetail.ViewHolder vh = new AdapterPesananDetail.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterPesananDetail.ViewHolder holder, int position) {
        holder.itemView.setTag(pesanan.get(position));
        Pesanan p = pesanan.get(position);
        // getHarga must hold a decimal number string. A non-numeric value throws
        // NumberFormatException, and null throws NullPointerException, while the row is being
        // bound.
        Double h = Double.valueOf(p.getHarga());

        holder.row_item.setText(p.getItemproduk());
        holder.row_qty.setText("Qty: "+p.getQty());
        // Locale.US fixes comma grouping and a dot decimal whatever the device locale: "1500000"
        // becomes "Harga: 1,500,000.00".
        holder.harga.setText("Harga: "+String.format(Locale.US, "%1$,.2f", h));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (null != pesanan ? pesanan.size() : 0);
    }
}
