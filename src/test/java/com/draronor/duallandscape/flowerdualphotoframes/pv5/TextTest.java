/*
 * Drives TextActivity end to end: it types text, checks that the font spinner's rows and the
 * chosen font change how "Hello" measures, steps through the four style buttons, picks red in the
 * colour dialog by touching its square, then saves through the toolbar menu and reads the result
 * extras. Saving with no text gives RESULT_CANCELED and no result intent.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The text screen: text, font, style and colour come back to the editor on Save. */
@RunWith(RobolectricTestRunner.class)
public class TextTest {

    private TextActivity start() {
        TextActivity activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void save(TextActivity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // Invokes the Save item's handler as a tap on it would.
        toolbar.getMenu().performIdentifierAction(R.id.item_save, 0);
    }

    @Test
    public void savedTextComesBackWithFontStyleAndColour() {
        TextActivity activity = start();
        EditText input = (EditText) activity.findViewById(R.id.tvw);
        input.setText("Hello");
        // Each font row is drawn in its own font, and the picked font is the text's.
        Spinner fonts = (Spinner) activity.findViewById(R.id.fontGalley);
        // A set of widths: two rows in the same font give equal widths and collapse into one
        // entry, failing the count check below.
        Set<Float> widths = new HashSet<>();
        for (int row = 0; row < fonts.getCount(); row++) {
            TextView font = (TextView) fonts.getAdapter().getView(row, null, fonts).findViewById(R.id.textfont);
            widths.add(font.getPaint().measureText("Hello"));
        }
        assertEquals(fonts.getCount(), widths.size());
        float width = input.getPaint().measureText("Hello");
        // Row 2 is later expected back as textTypeface 2.
        fonts.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals(width, input.getPaint().measureText("Hello"), 0.1f);
        // The order ends on BOLD, which is why Typeface_style is expected to be BOLD after saving.
        int[] styles = {Typeface.ITALIC, Typeface.NORMAL, Typeface.BOLD_ITALIC, Typeface.BOLD};
        int[] buttons = {R.id.btnI, R.id.btnN, R.id.btnBI, R.id.btnB};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(styles[i], input.getTypeface().getStyle());
        }

        // The colour dialog: a touch at the top right corner of its square picks full red.
        activity.findViewById(R.id.btnColor).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Runs the posted work that sizes the dialog, so the square's width is known for the
        // touch.
        shadowOf(Looper.getMainLooper()).idle();
        View square = dialog.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
        long now = SystemClock.uptimeMillis();
        // A touch at (width, 0) is the square's top right corner; the assertions below expect it
        // to give Color.RED.
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, square.getWidth(), 0, 0));
        square.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, square.getWidth(), 0, 0));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.RED, input.getCurrentTextColor());
        // The colour button's background is changed to the picked colour as well.
        assertEquals(Color.RED, ((ColorDrawable) activity.findViewById(R.id.btnColor).getBackground()).getColor());

        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        // -1 as the default makes a missing extra fail instead of passing as 0.
        assertEquals(2, result.getIntExtra("textTypeface", -1));
        assertEquals(Typeface.BOLD, result.getIntExtra("Typeface_style", -1));
        assertEquals(Color.RED, result.getIntExtra("textColor", 0));
    }

    @Test
    public void emptyTextCancels() {
        TextActivity activity = start();
        // Nothing is typed, so the empty-text path is taken.
        save(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }
}
