/*
 * Order list that uses the same row layout as AdapterPesanan but fills only the order number, one
 * name-or-status line and the quantity. The role stored under USER_WHOIS decides both what that
 * line shows and which detail screen a tap opens: StatusTransaksiDetailActivity for "customer",
 * PesananDetailNoLoginActivity otherwise. onBindViewHolder puts each row's Pesanan in the item
 * view's tag, and the holder's click listener reads it back. The listener then copies six order
 * fields into string extras. No courier, payment or shipping fields are sent, whichever screen is
 * opened.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kujangsmart.PesananDetailNoLoginActivity;
import com.app.kujangsmart.R;
import com.app.kujangsmart.StatusTransaksiDetailActivity;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;

import java.util.List;

public class AdapterPesananNologin extends RecyclerView.Adapter<AdapterPesananNologin.ViewHolder> {

    private Context context;

    private List<Pesanan> pesanan;

    /**
     * The raw List is stored as is; its elements are cast to Pesanan when rows are bound, and a
     * null list yields zero rows.
     */
    public AdapterPesananNologin(Context context, List pesanan) {
        this.context = context;
        this.pesanan = pesanan;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView row_namacust;
        public TextView row_qty;

        public ViewHolder(View view) {
            super(view);
            row_item = (TextView) view.findViewById(R.id.row_item);
            row_namacust = (TextView) view.findViewById(R.id.ncust);
            row_qty = (TextView) view.findViewById(R.id.qty);

            SharedPreferences preferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
            // The role is read from preferences; a missing value counts as no role, as in
            // PesananActivity.
            String whois=   preferences.getString(AppConfig.USER_WHOIS, "0");

            if(whois.equals("customer")){
            }else{

            }

            // Installed once per holder; the tag gives the order currently bound, so recycled
            // holders open the right order.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pesanan pesanan = (Pesanan) v.getTag();
                    Intent intent;
                    // The role used here is the one captured when this holder was created.
                    if(whois.equals("customer")){
                        intent = new Intent(context, StatusTransaksiDetailActivity.class);
                    }else{
                        intent = new Intent(context, PesananDetailNoLoginActivity.class);
                    }
                    Bundle bundle = new Bundle();
                    String nomor = pesanan.getNo_pemesanan();
                    String nc = pesanan.getNamacust();
                    String stat = pesanan.getStatus();
                    String tb = pesanan.getTotal_bayar();
                    String al = pesanan.getAlamat();
                    String kontak = pesanan.getKontak();
                    // These keys are what the opened screen looks values up by, so a rename must
                    // match on that side.
                    intent.putExtra("nomor", nomor);
                    intent.putExtra("nc", nc);
                    intent.putExtra("stat", stat);
                    intent.putExtra("tb", tb);
                    intent.putExtra("al", al);
                    intent.putExtra("kontak", kontak);
                    intent.putExtras(bundle);
                    // The detail screen starts in a task cleared of its earlier activities, so
                    // Back does not return to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public AdapterPesananNologin.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesanan_list_item, parent, false);
        AdapterPesananNologin.ViewHolder vh = new AdapterPesananNologin.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterPesananNologin.ViewHolder holder, int position) {
        SharedPreferences preferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String whois =   preferences.getString(AppConfig.USER_WHOIS, "0");

        // The tag set here is the order the click handler above sends on.
        holder.itemView.setTag(pesanan.get(position));
        Pesanan p = pesanan.get(position);
        holder.row_item.setText(p.getNo_pemesanan());

        // Customer rows show a status only for codes "2" to "4"; any other code clears a recycled
        // row's previous text.
        if(whois.equals("customer")) {
            // Status "1" falls through to the empty text here, unlike AdapterPesanan, which labels
            // "1" as being processed. A null status throws on equals.
            if(p.getStatus().equals("2"))
                holder.row_namacust.setText("Barang Sedang Diproses");
            else if(p.getStatus().equals("3"))
                holder.row_namacust.setText("Barang Telah Dikirim");
            else if(p.getStatus().equals("4"))
                holder.row_namacust.setText("Barang Telah Diterima");
            else
                holder.row_namacust.setText("");
        } else {
            // Other roles see the customer name. The status, cod and pembayaran views in the
            // shared layout are never set by this adapter.
            holder.row_namacust.setText(p.getNamacust());
        }
        // The quantity is shown bare, without the "Qty: " prefix the detail adapters add.
        holder.row_qty.setText(p.getQty());
    }

    @Override
    public int getItemCount() {
        // Returns 0 when no list was supplied.
        return (null != pesanan ? pesanan.size() : 0);
    }
}
