// Stand-in for the sticker library's TextSticker: a text drawn in a fixed-size box (240 x 80 dp)
// with its colour and typeface; resizeText picks the largest text size that fits the box.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class TextSticker {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int boxWidth;
    private final int boxHeight;
    private String text = "";
    // Laid-out text; rebuilt after the text, typeface or size changes.
    private StaticLayout layout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        boxWidth = Math.round(240 * density);
        boxHeight = Math.round(80 * density);
        paint.setTextSize(24 * density);
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        layout = null;
    }

    // Shrinks the text size from the box height down until the wrapped text fits the box.
    public void resizeText() {
        float size = boxHeight;
        layout = makeLayout(size);
        while (size > 1 && layout.getHeight() > boxHeight) {
            size -= 1;
            layout = makeLayout(size);
        }
    }

    // Draws the text centred on (centerX, centerY).
    void draw(Canvas canvas, float centerX, float centerY) {
        if (layout == null) {
            layout = makeLayout(paint.getTextSize());
        }
        canvas.save();
        canvas.translate(centerX - boxWidth / 2f, centerY - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    @SuppressWarnings("deprecation")
    private StaticLayout makeLayout(float size) {
        paint.setTextSize(size);
        return new StaticLayout(text, paint, boxWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
    }
}
