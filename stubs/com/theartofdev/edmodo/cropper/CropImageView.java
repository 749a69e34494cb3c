// Stand-in for the Android Image Cropper library's CropImageView: an ImageView that shows the
// picture and, when guidelines are ON, draws rule-of-thirds lines over it. It has no crop window.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CropImageView extends ImageView {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean guidelines;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.argb(170, 255, 255, 255));
        linePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    void setGuidelines(boolean guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable drawable = getDrawable();
        if (!guidelines || drawable == null) {
            return;
        }
        // Where the picture lies in the view.
        RectF r = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getImageMatrix().mapRect(r);
        r.offset(getPaddingLeft(), getPaddingTop());
        // Two vertical and two horizontal lines at the thirds.
        for (int i = 1; i < 3; i++) {
            float x = r.left + r.width() * i / 3f;
            float y = r.top + r.height() * i / 3f;
            canvas.drawLine(x, r.top, x, r.bottom, linePaint);
            canvas.drawLine(r.left, y, r.right, y, linePaint);
        }
    }

    // When guidelines are shown.
    public enum Guidelines {
        ON
    }
}
