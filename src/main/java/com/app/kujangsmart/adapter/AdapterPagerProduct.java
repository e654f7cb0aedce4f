/*
 * Builds one ViewPager page per product, showing the product's image through
 * Tools.displayImageOriginal, and passes a tap on that page to an optional listener together with
 * the product shown. instantiateItem inflates the page, adds it to the pager itself and returns
 * the page view as the key for that position. isViewFromObject and destroyItem get that key back
 * and cast it to RelativeLayout, so the root of item_featured_news must be a RelativeLayout.
 * getCount reads the list size on each call, so the pager always sees the list's current length.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.kujangsmart.R;
import com.app.kujangsmart.model.Product;
import com.app.kujangsmart.utils.Tools;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;

public class AdapterPagerProduct extends PagerAdapter {

    private Activity act;
    private List<Product> products;

    /**
     * Stays null until setOnItemClickListener is called; it is read at tap time, so a listener set
     * after pages exist still receives taps.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, Product obj);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterPagerProduct(Activity activity, List<Product> products) {
        this.act = activity;
        this.products = products;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    public Product getItem(int position) {
        return products.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key compared here is the view returned by instantiateItem, so a page matches only
        // its own inflated root.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final Product product = products.get(position);
        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the page is added to the pager by hand below; attaching
        // here as well would give the view a parent before that addView call.
        View v = inflater.inflate(R.layout.item_featured_news, container, false);
        ImageView image = v.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = v.findViewById(R.id.lyt_parent);

        Tools.displayImageOriginal(act, image, product.image);

        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, product);
                }
            }
        });

        ((ViewPager) container).addView(v);

        // This view becomes the object that destroyItem later removes from the pager.
        return v;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

}
