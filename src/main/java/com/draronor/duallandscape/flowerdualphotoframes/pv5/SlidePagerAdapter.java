/*
 * Feeds a ViewPager one centre-cropped ImageView per drawable id. Each page's view is also the
 * object the pager tracks for that page, so isViewFromObject compares by identity and destroyItem
 * removes that same view.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows one full-size image per drawable id, in list order.
 */
class SlidePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * The list is held by reference, and getCount reads its size on every call.
     */
    private ArrayList<Integer> imageIds;

    SlidePagerAdapter(Context context, ArrayList<Integer> imageIds) {
        this.context = context;
        this.imageIds = imageIds;
    }

    @Override
    public int getCount() {
        return imageIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The position must be within 0 to size - 1. The drawable is loaded only when the pager
        // asks for that page.
        imageView.setImageResource(imageIds.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
