/*
 * Feeds a list view with one row per font asset path from a string-array resource, and shows each
 * row's text in the typeface loaded from that asset; items carry no object or id, as getItem gives
 * null and getItemId gives 0.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

final class FontListAdapter extends BaseAdapter {

    /**
     * Static, so each new adapter replaces the array for all instances.
     */
    private static String[] fontFamilies;
    private Context context;

    FontListAdapter(Context context) {
        this.context = context;
        fontFamilies = context.getResources().getStringArray(R.array.FontFamily);
    }

    @Override
    public final int getCount() {
        return fontFamilies.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View fontView = convertView;
        if (fontView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, and reused when the list passes back a recycled row.
            fontView = inflater.inflate(R.layout.layout, null);
        }
        TextView textfont = (TextView) fontView.findViewById(R.id.textfont);
        // Loaded anew from assets on every call, recycled rows included.
        Typeface face = Typeface.createFromAsset(context.getAssets(), fontFamilies[position]);

        textfont.setTypeface(face);
        return fontView;
    }

}
