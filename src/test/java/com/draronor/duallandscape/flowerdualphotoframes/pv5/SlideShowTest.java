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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home screen's slide show; alone in its class, since the slide timers are static. */
@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {

    @Test
    public void slidesAdvanceEveryFourSecondsWrapAndTheIndicatorFollows() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View indicator = activity.findViewById(R.id.indicator);
        assertEquals(4, pager.getAdapter().getCount());
        Bitmap first = snap(indicator);

        tick(activity);
        assertEquals(1, pager.getCurrentItem());
        assertFalse(first.sameAs(snap(indicator)));
        // A swipe to the last slide: the next tick wraps to the first, then goes on.
        pager.setCurrentItem(3);
        tick(activity);
        assertEquals(0, pager.getCurrentItem());
        assertTrue(first.sameAs(snap(indicator)));
        tick(activity);
        assertEquals(1, pager.getCurrentItem());
    }

    // Waits for the next timer tick, then draws the screen until the pager's scroll has settled.
    private static void tick(StartActivity activity) throws InterruptedException {
        Thread.sleep(4000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        snap(activity.getWindow().getDecorView());
        snap(activity.getWindow().getDecorView());
    }

    private static Bitmap snap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
