/*
 * Lists cities, one row per Wilayah, and opens the kios list for the tapped city. Binding puts
 * each Wilayah in the row view's tag. The click listener, set once in the view holder, reads the
 * tag back, saves its idkota under idkotawilayah and starts ActivityKios. The intent carries no
 * extras, so the city is passed only through that preference.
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

import com.app.kujangsmart.ActivityKios;
import com.app.kujangsmart.R;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Wilayah;

import java.util.List;

/**
 * Lists the cities of the shop. Tapping a row stores the city and opens its kios list.
 */
public class AdapterWilayah extends RecyclerView.Adapter<AdapterWilayah.ViewHolder> {
    private Context context;
    /**
     * Raw List: each element is checked with instanceof at bind time.
     */
    private List wilayah;

    public AdapterWilayah(Context context, List wilayah) {
        this.context = context;
        this.wilayah = wilayah;
    }

    @Override
    public AdapterWilayah.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kios_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterWilayah.ViewHolder holder, int position) {
        Object item = wilayah.get(position);
        // Items that are not Wilayah are skipped, so the row keeps whatever tag and text it
        // already had.
        if (item instanceof Wilayah) {
            holder.itemView.setTag(item);
            holder.row_namakota.setText(((Wilayah) item).getNama_kota());
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (null != wilayah ? wilayah.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_namakota;

        public ViewHolder(View v) {
            super(v);
            // The city name is shown in the view with id ncust.
            row_namakota = (TextView) v.findViewById(R.id.ncust);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the item the row was last bound to.
                    Wilayah wilayah = (Wilayah) v.getTag();
                    SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                            Context.MODE_PRIVATE).edit();
                    editor.putString("idkotawilayah", wilayah.getIdkota());
                    // apply makes the value readable in memory at once, before the new screen is
                    // started.
                    editor.apply();
                    Intent intent = new Intent(context, ActivityKios.class);
                    // the context is the application's
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }
    }
}
