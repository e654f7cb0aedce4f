/*
 * Shows the details of payment reports, one row per StatusPembayaran: the order number with a
 * leading #, the bank, the account holder's name, the transfer date, the amount and the proof
 * image. The amount is formatted as Rupiah when it parses as a number and is shown unchanged
 * otherwise. Picasso loads the image asynchronously from the item's URL and shows a bundled
 * picture if loading fails.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.model.StatusPembayaran;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Locale;

/**
 * One reported transfer: the bank, the sender's account, the date, the amount and the proof image.
 */
public class AdapterStatusPembayaranDetail extends RecyclerView.Adapter<AdapterStatusPembayaranDetail.ViewHolder> {

    private Context context;

    private List<StatusPembayaran> statusPembayaran;

    public AdapterStatusPembayaranDetail(Context context, List<StatusPembayaran> statusPembayaran) {
        this.context = context;
        this.statusPembayaran = statusPembayaran;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView nama_bank;
        public TextView nama_rekening;
        public TextView tgl_transfer;
        public TextView jumlah_dana;
        public ImageView img_bukti;

        public ViewHolder(View view) {
            super(view);
            row_item = (TextView) view.findViewById(R.id.row_item);
            nama_bank = (TextView) view.findViewById(R.id.nama_bank);
            nama_rekening = (TextView) view.findViewById(R.id.nama_rekening);
            tgl_transfer = (TextView) view.findViewById(R.id.tgl_transfer);
            jumlah_dana = (TextView) view.findViewById(R.id.jumlah_dana);
            img_bukti = (ImageView) view.findViewById(R.id.img_bukti);
        }
    }

    @Override
    public AdapterStatusPembayaranDetail.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.statuspembayaran_detail_list_item, parent, false);
        return new AdapterStatusPembayaranDetail.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterStatusPembayaranDetail.ViewHolder holder, int position) {
        StatusPembayaran p = statusPembayaran.get(position);
        holder.row_item.setText("#" + p.getNo_pemesanan());
        holder.nama_bank.setText("Bank: " + p.getNama_bank());
        holder.nama_rekening.setText("Atas nama: " + p.getNama_rekening());
        holder.tgl_transfer.setText("Tanggal transfer: " + p.getTgl_transfer());
        // Starts as the raw string so it can be shown unchanged if parsing fails.
        String jumlah = p.getJumlah_dana();
        try {
            // "250000" becomes "Rp 250.000": the US format's grouping commas are swapped for dots,
            // and decimals are rounded away.
            jumlah = "Rp " + String.format(Locale.US, "%1$,.0f", Double.valueOf(jumlah)).replace(",", ".");
        } catch (NumberFormatException e) {
            // an amount that is not a number is shown as it came
        }
        holder.jumlah_dana.setText("Jumlah: " + jumlah);
        // Spaces in the URL are encoded as %20 so that a file name such as "bukti transfer.jpg"
        // loads; if loading fails, img_bukti_transfer is shown instead.
        Picasso.with(context).load(p.getUrl_img().replaceAll(" ", "%20")).error(R.drawable.img_bukti_transfer).into(holder.img_bukti);
    }

    @Override
    public int getItemCount() {
        // A null list yields no rows.
        return (null != statusPembayaran ? statusPembayaran.size() : 0);
    }
}
