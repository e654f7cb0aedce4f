/*
 * Shows a courier's services as a radio-style list and turns a tap into the order's chosen
 * shipping. The view holder sends taps on the row or on its radio button to ChooseService.
 * ChooseService records the position in selected and redraws every row so that only that row is
 * checked. It then saves the service under the ongkir_ preference keys and passes the formatted
 * cost, subtotal and sum to ActivityCheckout's static update methods. Every amount shown goes
 * through Rupiah.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.kujangsmart.ActivityCheckout;
import com.app.kujangsmart.R;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.ServiceCourier;

import java.util.List;
import java.util.Locale;

/**
 * The services of the chosen courier with their costs. Choosing one stores it for the order
 * (ongkir_* preferences) and puts its cost in the checkout's shipping line and total.
 */
public class AdapterServiceCourier extends RecyclerView.Adapter<AdapterServiceCourier.ViewHolder> {
    private Context context;
    private List<ServiceCourier> services;
    /**
     * -1 means no service is chosen yet, so no row is checked until the first tap; the value is a
     * position in services, not an id.
     */
    private int selected = -1;

    public AdapterServiceCourier(Context context, List<ServiceCourier> services) {
        this.context = context;
        this.services = services;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_service_courier, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ServiceCourier sc = services.get(position);
        holder.radio_service.setText(sc.getService() + " - " + sc.getDescription());
        // Each row's radio button is a separate view, so the single checked state comes only from
        // this comparison, made again on every rebind.
        holder.radio_service.setChecked(position == selected);
        holder.label_etd.setText("Estimasi " + sc.getEtd() + " hari");
        // The cost arrives as a string, and Double.valueOf throws NumberFormatException if it is
        // not a number.
        holder.label_cost.setText(Rupiah(Double.valueOf(sc.getCost())));
    }

    @Override
    public int getItemCount() {
        return services.size();
    }

    private void ChooseService(int position) {
        selected = position;
        // Rebinding every row is what unchecks the row that was chosen before.
        notifyDataSetChanged();
        ServiceCourier sc = services.get(position);
        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE).edit();
        editor.putString("ongkir_cost", sc.getCost());
        editor.putString("ongkir_service", sc.getService());
        editor.putString("ongkir_description", sc.getDescription());
        editor.putString("ongkir_etd", sc.getEtd());
        // apply updates the stored values in memory at once and writes them to disk in the
        // background.
        editor.apply();

        Double subtotal = ActivityCheckout.getCartTotal();
        Double cost = Double.valueOf(sc.getCost());
        ActivityCheckout.updateTextViewIscek("1");
        ActivityCheckout.updateTextViewOngkir(Rupiah(cost));
        ActivityCheckout.updateTextViewTotal(Rupiah(subtotal));
        // For a subtotal of 100000 and a cost of 15000, the total shown is Rp 115.000.
        ActivityCheckout.updateTotal_fees(Rupiah(subtotal + cost));
    }

    private static String Rupiah(Double value) {
        // Groups thousands with commas in US format, rounds to no decimals and swaps the commas
        // for dots: 1234567.6 becomes "1,234,568" and then "Rp 1.234.568".
        return "Rp " + String.format(Locale.US, "%1$,.0f", value).replace(",", ".");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public RadioButton radio_service;
        public TextView label_etd;
        public TextView label_cost;

        public ViewHolder(View v) {
            super(v);
            radio_service = (RadioButton) v.findViewById(R.id.radio_service);
            label_etd = (TextView) v.findViewById(R.id.label_etd);
            label_cost = (TextView) v.findViewById(R.id.label_cost);
            View.OnClickListener choose = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the row's current position in the list, not the
                    // position it had when bound.
                    ChooseService(getAdapterPosition());
                }
            };
            v.setOnClickListener(choose);
            radio_service.setOnClickListener(choose);
        }
    }
}
