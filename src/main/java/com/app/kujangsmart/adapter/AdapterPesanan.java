/*
 * Shows a RecyclerView list of orders whose rows depend on the role stored under USER_WHOIS in
 * shared preferences. With the role "customer", the row shows only a status line in the name
 * field. With any other role, it shows the customer name, a status line, whether the order is COD
 * or bank transfer, and whether it has been paid. onBindViewHolder stores each row's Pesanan as
 * the item view's tag, and the click listener set up in the holder reads that tag. A tap then
 * opens one of two detail screens, carrying the order's fields as string extras.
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

import com.app.kujangsmart.PesananDetailActicity;
import com.app.kujangsmart.R;
import com.app.kujangsmart.StatusTransaksiDetailActivity;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;

import java.util.List;

public class AdapterPesanan extends RecyclerView.Adapter<AdapterPesanan.ViewHolder> {

    private Context context;

    private List<Pesanan> pesanan;

    /**
     * The list is unchecked, and its elements are cast to Pesanan when a row is bound, so any
     * other element type throws ClassCastException at that point. A null list shows no rows.
     */
    public AdapterPesanan(Context context, List pesanan) {
        this.context = context;
        this.pesanan = pesanan;
    }

    /**
     * Inner, not static, because the constructor and the click handler use the adapter's context.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView row_namacust;
        public TextView row_qty;
        public TextView status;
        public TextView pembayaran;
        public TextView cod;

        public ViewHolder(View view) {
            super(view);
            row_item = (TextView) view.findViewById(R.id.row_item);
            row_namacust = (TextView) view.findViewById(R.id.ncust);
            row_qty = (TextView) view.findViewById(R.id.qty);
            status = (TextView) view.findViewById(R.id.status);
            cod = (TextView) view.findViewById(R.id.cod);
            pembayaran = (TextView) view.findViewById(R.id.pembayaran);

            // The role is read once per holder, so a role change only shows in newly created
            // holders. If USER_WHOIS was never stored, it counts as no role, as in PesananActivity.
            SharedPreferences preferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
            String whois=   preferences.getString(AppConfig.USER_WHOIS, "0");

            if(whois.equals("customer")){
            }else{

            }

            // One listener per holder; it reads the order from the tag instead of a captured
            // position, so a recycled holder opens the order it currently shows.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Pesanan pesanan = (Pesanan) v.getTag();
                    String kurir = pesanan.getKurir();
                    Intent intent;
                    // This whois is the value captured when the holder was built, not the one read
                    // on the latest bind.
                    if(whois.equals("customer")){
                        // Only the customer screen gets the bank account extras.
                        String nomor_rekening = pesanan.getNomor_rekening();
                        String nama_pemilik_rekening = pesanan.getNama_pemilik_rekening();
                        String bank_tujuan = pesanan.getBank_tujuan();
                        intent = new Intent(context, StatusTransaksiDetailActivity.class);
                        intent.putExtra("nomor_rekening", nomor_rekening);
                        intent.putExtra("nama_pemilik", nama_pemilik_rekening);
                        intent.putExtra("nama_bank", bank_tujuan);


                    }else{
                        intent = new Intent(context, PesananDetailActicity.class);
                    }
                    // The courier is passed to both screens.
                    intent.putExtra("kurir", kurir);
                    Bundle bundle = new Bundle();
                    String nomor = pesanan.getNo_pemesanan();
                    String bayar = pesanan.getStatuspembayaran();
                    String nc = pesanan.getNamacust();
                    String stat = pesanan.getStatus();
                    String tb = pesanan.getTotal_bayar();
                    String al = pesanan.getAlamat();
                    String kontak = pesanan.getKontak();
                    String noresi = pesanan.getNo_resi();
                    // The receiving screen looks these values up by these exact key strings, so
                    // renaming a key here breaks that lookup.
                    intent.putExtra("statuspembayaran", bayar);
                    intent.putExtra("nomor", nomor);
                    intent.putExtra("nc", nc);
                    intent.putExtra("stat", stat);
                    intent.putExtra("tb", tb);
                    intent.putExtra("al", al);
                    intent.putExtra("kontak", kontak);
                    intent.putExtra("noresi", noresi);
                    intent.putExtra("iscod", pesanan.getIscod());
                    intent.putExtra("ongkir", pesanan.getOngkir());
                    intent.putExtra("ongkirdesc", pesanan.getOngkirdeskripsi());
                    intent.putExtra("ongkiretd", pesanan.getOngkiretd());
                    intent.putExtra("ongkiservice", pesanan.getService());
                    intent.putExtra("ket", pesanan.getKeterangan());
                    intent.putExtras(bundle);
                    // NEW_TASK lets the start work from a non-Activity context. CLEAR_TASK
                    // finishes the activities already in the target task, so Back does not return
                    // to this list.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);

                    context.startActivity(intent);
                }
            });

        }
    }

    @Override
    public AdapterPesanan.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.pesanan_list_item, parent, false);
        AdapterPesanan.ViewHolder vh = new AdapterPesanan.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(AdapterPesanan.ViewHolder holder, int position) {
        // The role is read again on every bind; a missing value counts as no role.
        SharedPreferences preferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String whois =   preferences.getString(AppConfig.USER_WHOIS, "0");

        // The click handler in ViewHolder depends on this tag; a row tapped before any bind would
        // hand it a null order.
        holder.itemView.setTag(pesanan.get(position));
        Pesanan p = pesanan.get(position);
        holder.row_item.setText(p.getNo_pemesanan());

        // Customers see the status text in row_namacust. Status "1" and "2" both read as being
        // processed, and any other code clears the old text of a recycled row.
        if(whois.equals("customer")) {
            // getStatus() is compared with equals on the left, so a null status throws here.
            if(p.getStatus().equals("2"))
                holder.row_namacust.setText("Status: Barang Sedang Diproses.");
            else if(p.getStatus().equals("3"))
                holder.row_namacust.setText("Status: Barang Telah Dikirim.");
            else if(p.getStatus().equals("4"))
                holder.row_namacust.setText("Status: Barang Telah Diterima.");
            else {
                if(p.getStatus().equals("1"))
                    holder.row_namacust.setText("Status: Barang Sedang Diproses.");
                else
                    holder.row_namacust.setText("");
            }
        } else {
            // Set visible again on every bind, because a recycled row may still have status hidden
            // by the unpaid-COD branch below.
            holder.status.setVisibility(View.VISIBLE);
            if(p.getStatus().equals("2"))
                holder.status.setText("Status: Konfirmasi Pembayaran Diproses.");
            else if(p.getStatus().equals("3"))
                holder.status.setText("Status: Barang Telah Dikirim.");
            else if(p.getStatus().equals("4"))
                holder.status.setText("Status: Barang Telah Diterima.");
            else {

                if(p.getStatus().equals("1"))
                    holder.status.setText("Status: Pesanan baru.");
                else
                    holder.status.setText("");
            }
            // Customer rows never change cod, pembayaran or status, so those keep whatever
            // visibility the layout gives them.
            holder.cod.setVisibility(View.VISIBLE);
            holder.row_namacust.setText(p.getNamacust());

            String isbayar = "Pembayaran: Belum dibayar.";
            String iscod = "Transaksi: COD";
            // Example: iscod "0" with statuspembayaran "1" gives "Transaksi: Bank transfer." and
            // "Pembayaran: Sudah dibayar.". Any other iscod keeps the COD label and hides the
            // payment line.
            if(p.getIscod().equals("0")){

                iscod = "Transaksi: Bank transfer.";
                if(p.getStatuspembayaran().equals("1"))
                    isbayar = "Pembayaran: Sudah dibayar.";
                holder.pembayaran.setVisibility(View.VISIBLE);
                holder.pembayaran.setText(isbayar);
            } else {
                holder.pembayaran.setVisibility(View.GONE);
                // For COD, a paid order replaces the status chosen above with the received text.
                // An unpaid order hides the status line whatever its status code.
                if(p.getStatuspembayaran().equals("1")){
                    holder.status.setVisibility(View.VISIBLE);
                    holder.status.setText("Status: Barang Telah Diterima.");
                    holder.row_namacust.setVisibility(View.VISIBLE);
                } else {
                    holder.status.setVisibility(View.GONE);
                }
            }
            holder.cod.setText(iscod);
        }
        holder.row_qty.setText(p.getQty());
    }

    @Override
    public int getItemCount() {
        // Null-safe count: with no list the view shows zero rows.
        return (null != pesanan ? pesanan.size() : 0);
    }
}
