package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Home screen's slide show; alone in its class, since the slide timers are static. */
@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {

    @Test
    public void slidesAdvanceEveryFourSecondsWrapAndTheIndicatorFollows() throws Exception {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View indicator = activity.findViewById(R.id.indicator);
        // Four slides, so index 3 is the last and the next tick wraps to 0.
        assertEquals(4, pager.getAdapter().getCount());
        // The indicator at slide 0, compared later to see it move away and come back.
        Bitmap first = snap(indicator);

        tick(activity, pager, 1);
        assertFalse(first.sameAs(snap(indicator)));
        // A swipe to the last slide: the next tick wraps to the first, then goes on.
        pager.setCurrentItem(3);
        tick(activity, pager, 0);
        assertTrue(first.sameAs(snap(indicator)));
        tick(activity, pager, 1);
        // Once the screen is gone the slides stop.
        controller.pause().stop().destroy();
        // Real time past one four-second period; a timer still running would have posted a change
        // for the idle below to run.
        Thread.sleep(4500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still on slide 1, where the last tick left it.
        assertEquals(1, pager.getCurrentItem());
    }

    // Waits for the timer to show the slide, then draws the screen until the scroll has settled.
    private static void tick(StartActivity activity, final ViewPager pager, final int slide) throws Exception {
        Photos.await(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getCurrentItem() == slide;
            }
        });
        // A second of looper time lets the page scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snap(activity.getWindow().getDecorView());
        snap(activity.getWindow().getDecorView());
    }

    private static Bitmap snap(View view) {
        // The view must have been laid out: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
