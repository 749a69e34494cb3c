/*
 * RecyclerView adapter that mixes app rows and ad rows in one list, choosing each row's layout
 * from its item's type. App rows fetch their icon over the network through the Volley queue held
 * by AppController and open the item's link when tapped. Ad rows load a smart banner once, when
 * their holder is made, and are not touched again on bind.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdSize;
import com.draronor.adsconfig.AdsManager;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AppItem> items = new ArrayList<>();
    private Context context;

    public AppListAdapter(List<AppItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Handles view types 1 and 2, pairing each inflated layout with its own holder class.
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;

        switch (viewType) {
            case 1:
                v = inflater.inflate(R.layout.fragment_item, parent, false);
                viewHolder = new AppViewHolder(v);
                break;
            case 2:
                v = inflater.inflate(R.layout.ads_layout, parent, false);
                viewHolder = new AdViewHolder(v);
                break;

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The item is fetched for every position, but only type-1 rows use it.
        final AppItem item = items.get(position);

        switch (holder.getItemViewType()) {
            case 1:
                final AppViewHolder appViewHolder = (AppViewHolder) holder;
                // Each bind makes a new ImageLoader with its own cache sized by defaultCacheSize,
                // which is half the heap counted in kilobytes.
                ImageLoader imageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(),
                        new BitmapLruCache(BitmapLruCache.defaultCacheSize()));
                appViewHolder.icon.setImageUrl(item.getImageUrl(), imageLoader);
                appViewHolder.appName.setText(item.getAppName());

                appViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final so the listener can read it. FLAG_ACTIVITY_NEW_TASK is set
                        // because the stored context need not be an activity, and Android needs
                        // that flag to start an activity from a non-activity context.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever items shift.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own type, which must be 1 or 2 to match onCreateViewHolder.
        return items.get(position).getType();
    }

    private class AppViewHolder extends RecyclerView.ViewHolder {
        final View itemView;
        final NetworkImageView icon;
        final TextView appName;

        AppViewHolder(View view) {
            super(view);
            itemView = view;
            icon = (NetworkImageView) view.findViewById(R.id.imgcircle);
            appName = (TextView) view.findViewById(R.id.txtappname);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + appName.getText() + "'";
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {

        /**
         * Static, so it holds no adapter reference; the banner is requested into the relads
         * container as soon as the holder exists, so a recycled ad row keeps its banner.
         */
        AdViewHolder(View view) {
            super(view);
            AdsManager ads = AdsManager.getInstance(view.getContext());
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.relads);
            ads.loadSizedAd(AdSize.SMART_BANNER, relativeLayout);
        }
    }

}
