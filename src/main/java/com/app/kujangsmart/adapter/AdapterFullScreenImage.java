/*
 * Shows a list of image paths as pager pages. Each page is a TouchImageView filled through
 * Tools.displayImageOriginal, and the pager's instantiate, match and destroy calls all use the
 * page view itself as the key.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.app.kujangsmart.R;
import com.app.kujangsmart.utils.Tools;
import com.app.kujangsmart.widget.TouchImageView;

import java.util.List;

public class AdapterFullScreenImage extends PagerAdapter
{
    private Activity act;
    private List<String> imagePaths;
    private LayoutInflater inflater;

    public AdapterFullScreenImage(Activity activity, List<String> imagePaths) {
        this.act = activity;
        this.imagePaths = imagePaths;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size.
        return this.imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the page view, so matching is a plain identity
        // check. This requires the layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The inflater is fetched again for every page created and stored in the field.
        inflater = (LayoutInflater) act.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.item_fullscreen_image, container, false);

        TouchImageView imgDisplay = view.findViewById(R.id.imgDisplay);
        // Each page loads the path at its own position, so page order follows the list order.
        Tools.displayImageOriginal(act, imgDisplay, imagePaths.get(position));


        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view added in instantiateItem, so removing it detaches that page
        // only.
        container.removeView((RelativeLayout) object);
    }
}
