/*
 * Image view that keeps its measured width and sets its height to half of it: 600 px wide gives
 * 300 px tall, and 601 also gives 300 because of integer division.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The normal measuring pass runs first so that getMeasuredWidth reflects the parent's
        // limits; its height is then replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is half of the measured width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth() / 2);
    }
}
