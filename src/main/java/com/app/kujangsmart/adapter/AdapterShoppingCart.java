/*
 * Binds each Cart line to a row showing the product name, the amount times the unit price, and the
 * line's total, all in Rupiah format. The adapter keeps the list passed in as is, and getItem
 * returns that same list. Changes made through it appear once the adapter is told to refresh.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.kujangsmart.R;
import com.app.kujangsmart.model.Cart;

import java.util.List;
import java.util.Locale;

/**
 * The cart's lines: product, amount times price, and the line's total. The checkout shows it
 * read-only (is_cart false).
 */
public class AdapterShoppingCart extends RecyclerView.Adapter<AdapterShoppingCart.ViewHolder> {
    private Context ctx;
    private boolean is_cart;
    private List<Cart> items;

    public AdapterShoppingCart(Context ctx, boolean is_cart, List<Cart> items) {
        this.ctx = ctx;
        this.is_cart = is_cart;
        this.items = items;
    }

    public List<Cart> getItem() {
        // Returns the list the adapter displays, not a copy.
        return items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shopping_cart, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Cart c = items.get(position);
        holder.title.setText(c.product_name);
        holder.amount.setText(c.amount + " x " + Rupiah(c.price_item));
        // The line total is computed here from amount and price_item: 3 items at 12500 show "3 x
        // Rp 12.500" and "Rp 37.500".
        holder.price.setText(Rupiah(c.amount * c.price_item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private static String Rupiah(Double value) {
        // Same formatting as the other adapters: thousands grouped with dots, no decimals, rounded
        // half up.
        return "Rp " + String.format(Locale.US, "%1$,.0f", value).replace(",", ".");
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView amount;
        public TextView price;

        public ViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            amount = (TextView) v.findViewById(R.id.amount);
            price = (TextView) v.findViewById(R.id.price);
        }
    }
}
