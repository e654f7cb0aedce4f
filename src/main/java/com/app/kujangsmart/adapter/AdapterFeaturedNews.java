/*
 * Pages through featured news items, inflating one item_featured_news view per position and
 * loading its image from the URL Constant builds from the item's image field. Taps on the ripple
 * layout go to the listener set with setOnItemClickListener, and are ignored when none is set. The
 * pager lifecycle works as a chain: instantiateItem adds the page to the container and returns
 * that view as its key, isViewFromObject compares the key to the view, and destroyItem removes it.
 * Both casts require the layout's root to be a RelativeLayout.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.kujangsmart.R;
import com.app.kujangsmart.data.Constant;
import com.app.kujangsmart.model.NewsInfo;
import com.app.kujangsmart.utils.Tools;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.List;

public class AdapterFeaturedNews extends PagerAdapter {

    private Activity act;
    private List<NewsInfo> items;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, NewsInfo obj);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.onItemClickListener = mItemClickListener;
    }

    public AdapterFeaturedNews(Activity activity, List<NewsInfo> items) {
        this.act = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public NewsInfo getItem(int pos) {
        return items.get(pos);
    }

    /**
     * The default getItemPosition of PagerAdapter keeps existing pages in place, so pages already
     * built keep their old content until the pager recreates them.
     */
    public void setItems(List<NewsInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The item is held in a final local so the click listener reports the item for this page.
        final NewsInfo newsInfo = items.get(position);

        LayoutInflater inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        // attachToRoot is false here, so the addView call below is the only place the page is
        // attached.
        View view = inflater.inflate(R.layout.item_featured_news, container, false);

        ImageView image = view.findViewById(R.id.image);
        MaterialRippleLayout lyt_parent = view.findViewById(R.id.lyt_parent);
        Tools.displayImageOriginal(act, image, Constant.getURLimgNews(newsInfo.image));

        lyt_parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so a listener set after the pages were
                // built still receives taps.
                if(onItemClickListener!=null){
                    onItemClickListener.onItemClick(v, newsInfo);
                }
            }
        });

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the view returned by instantiateItem, so removing it detaches exactly that
        // page.
        container.removeView((RelativeLayout) object);
    }
}
