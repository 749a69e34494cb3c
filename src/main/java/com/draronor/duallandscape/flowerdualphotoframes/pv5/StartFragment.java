/*
 * Builds the start screen: four action rows, an auto-advancing slideshow of four bundled
 * screenshots with a dot indicator, and a banner ad. onCreateView wires every button and its
 * enclosing row to onClick, fills the shared slide list and starts a timer. The timer's background
 * ticks are posted through a Handler to the UI thread to advance the pager. Manual swipes and
 * timed advances share the static currentSlide, so the next tick continues from whatever page is
 * showing. onDestroyView has to cancel the timer, because each new view replaces the static timer
 * reference.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draronor.adsconfig.AdsManager;
import com.draronor.adsconfig.EventTracker;
import com.draronor.duallandscape.flowerdualphotoframes.pv5.dummy.PermissionUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class StartFragment extends Fragment implements View.OnClickListener {

    /**
     * Kept as a field so the Runnable built later in onCreateView reaches the pager of the current
     * view.
     */
    private ViewPager pager;
    private static final Integer[] slideImageIds =
            {R.drawable.screen1, R.drawable.screen2, R.drawable.screen3, R.drawable.screen4};
    /**
     * Static, so every instance shares one timer and one slide position; a new timer is made per
     * view and cancelled with it. currentSlide is the slide the next tick shows, so it starts at 1,
     * the one after the slide shown first.
     */
    private static Timer slideTimer;
    private static int currentSlide = 1;
    private static int slideCount = 0;
    private static ArrayList<Integer> slideImages = new ArrayList<>();

    public StartFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        Button btnSelect = (Button) view.findViewById(R.id.btnSelect);
        Button btnMyWork = (Button) view.findViewById(R.id.btnWork);
        Button btnRateUs = (Button) view.findViewById(R.id.btnRate);
        Button btnMoreApps = (Button) view.findViewById(R.id.btnMore);

        LinearLayout llSelect = (LinearLayout) view.findViewById(R.id.llSelect);
        LinearLayout llWork = (LinearLayout) view.findViewById(R.id.llWork);
        LinearLayout llRate = (LinearLayout) view.findViewById(R.id.llRate);
        LinearLayout llMoreApps = (LinearLayout) view.findViewById(R.id.llMoreApps);

        // The button and its enclosing row both route here, and onClick matches either id in one
        // case, so a tap anywhere on the row does the same thing.
        btnSelect.setOnClickListener(this);
        btnMyWork.setOnClickListener(this);
        btnRateUs.setOnClickListener(this);
        btnMoreApps.setOnClickListener(this);

        llSelect.setOnClickListener(this);
        llWork.setOnClickListener(this);
        llRate.setOnClickListener(this);
        llMoreApps.setOnClickListener(this);

        // The list is static and outlives the view, so it is filled only while empty; otherwise
        // every recreated view would append the four ids again.
        if (slideImages.size() == 0) {
            Collections.addAll(slideImages, slideImageIds);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) view.findViewById(R.id.pager);
        SlidePagerAdapter slidePagerAdapter = new SlidePagerAdapter(getContext(), slideImages);
        pager.setAdapter(slidePagerAdapter);

        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setViewPager(pager);

        float density = getResources().getDisplayMetrics().density;
        // The radius is in pixels, so 7 is scaled by screen density: at density 2.0 the dots get a
        // 14 px radius.
        indicator.setRadius(7 * density);

        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is 0 for the centred page and about -1 or 1 for its neighbours, so a
                // right-hand neighbour is turned -60 degrees about the vertical axis while the
                // centred page stays flat.
                page.setRotationY(-60 * position);
            }
        });

        // Taken from the id array, so with four slides the valid pager indexes are 0 to 3.
        slideCount = slideImageIds.length;
        final Handler handler = new Handler();
        final Runnable slideRunnable = new Runnable() {
            @Override
            public void run() {
                // Wraps before showing: with four slides, ticks show 1, 2 and 3, then find
                // currentSlide at 4, reset it to 0 and show 0, then 1 again.
                if (currentSlide == slideCount) {
                    currentSlide = 0;
                }
                // Shows the stored index, then advances it; the page change also fires
                // onPageSelected, which writes the same next index.
                pager.setCurrentItem(currentSlide++, true);
            }
        };

        slideTimer = new Timer();
        slideTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer runs its task on a background thread, so the page change is posted to the
                // Handler made on the UI thread; the first tick comes after 4000 ms, then one
                // every 4000 ms.
                handler.post(slideRunnable);
            }
        }, 4000, 4000);

        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // After a manual swipe to page 2, the next tick shows page 3 rather than jumping
                // back to the timer's own position.
                currentSlide = position + 1;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.adrel);
        AdsManager.getInstance(getActivity()).loadBanner(relativeLayout);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks of this view's timer; the next view makes a new one.
        slideTimer.cancel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btnSelect:
            case R.id.llSelect:
                // Select needs the camera first; only when that callback runs is storage checked,
                // and only when the storage callback also runs is the event sent and the photo
                // picker opened.
                PermissionUtils.requestCameraPermission(getActivity(), getView(), getString(R.string.permission_camera_rationale), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        PermissionUtils.requestStoragePermission(getActivity(), getView(), getString(R.string.permission_readexternalstorage_rationale), new PermissionUtils.PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {
                                EventTracker.getInstance(getActivity()).sendEvent("Click Event btn Select");
                                Intent i = new Intent(getContext(), SelectPhotoActivity.class);
                                startActivity(i);
                            }
                        });
                    }
                });
                break;

            case R.id.btnWork:
            case R.id.llWork:
                // Opening saved work needs only storage access.
                PermissionUtils.requestStoragePermission(getActivity(), getView(), getString(R.string.permission_readexternalstorage_rationale), new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onPermissionGranted() {
                        EventTracker.getInstance(getActivity()).sendEvent("Click Event My Work");
                        Intent i = new Intent(getContext(), ViewAlbumActivity.class);
                        startActivity(i);
                    }
                });

                break;

            case R.id.btnRate:
            case R.id.llRate:
                EventTracker.getInstance(getActivity()).sendEvent("Click Event Rate Us");
                // Builds the store listing address from this app's own package name, so the link
                // follows the package of whatever build is running.
                Intent i = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()));
                startActivity(i);
                break;

            case R.id.btnMore:
            case R.id.llMoreApps:
                EventTracker.getInstance(getActivity()).sendEvent("Click Event More Apps");
                Intent moreApps = new Intent(Intent.ACTION_VIEW, Uri.parse(getActivity().getString(R.string.moreapps_url)));
                startActivity(moreApps);
                break;

        }
    }
}
