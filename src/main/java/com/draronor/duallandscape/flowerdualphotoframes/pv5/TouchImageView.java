/*
 * Image view that lets one finger drag the image and two fingers pinch-zoom and rotate it, all by
 * editing its image matrix. At each gesture start the current matrix is copied to savedMatrix.
 * Each move rebuilds the matrix from that copy plus the total change since the start, so steps
 * never pile up. touchMode tracks the gesture: 0 idle, 1 drag, 2 pinch. The id of the last view
 * lifted from is kept in a static field, and moves also write to MainActivity's static savedFile.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchImageView extends ImageView {
    /**
     * Copy of the image matrix taken on the first finger's down and on a second finger's down;
     * every move starts again from it.
     */
    private Matrix savedMatrix = new Matrix();

    private float baseDistance = 1f;
    private float scale = 0;
    private float currentDistance = 0;

    private float startAngle = 0;
    private float currentAngle = 0;

    /**
     * Finger coordinates at the second finger's down, stored as x0, x1, y0, y1. The field is only
     * tested for null before rotating, and a new first touch sets it back to null.
     */
    private float[] startCoords = null;

    private PointF midPoint = new PointF();

    private int touchMode = 0;

    private PointF startPoint = new PointF();
    private Matrix imageMatrix;
    /**
     * Static, so it holds the id of whichever TouchImageView last had a finger lifted, across all
     * instances.
     */
    public static int lastTouchedViewId;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize the view: matrix scaling plus drag, pinch-zoom and rotate handling.
     */
    private void init(Context context) {
        super.setClickable(true);
        imageMatrix = new Matrix();
        setImageMatrix(imageMatrix);
        // With the MATRIX scale type the view draws through imageMatrix, which the touch listener
        // edits.
        setScaleType(ScaleType.MATRIX);
        setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Masking drops the pointer-index bits so that second-finger events match
                // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        savedMatrix.set(imageMatrix);
                        startPoint.set(event.getX(), event.getY());
                        touchMode = 1;
                        startCoords = null;
                        break;
                    case MotionEvent.ACTION_UP:
                    // Lifting either finger of a pinch ends handling until a fresh ACTION_DOWN, so
                    // the remaining finger does not drag.
                    case MotionEvent.ACTION_POINTER_UP:
                        touchMode = 0;
                        lastTouchedViewId = v.getId();
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        baseDistance = distance(event);
                        // Under 5 px apart, the fingers do not start a pinch, which also keeps the
                        // later division by baseDistance away from zero; the angle and coordinates
                        // are recorded anyway.
                        if (baseDistance > 5f) {
                            savedMatrix.set(imageMatrix);
                            midPoint(midPoint, event);
                            touchMode = 2;
                        }
                        startCoords = new float[4];
                        startCoords[0] = event.getX(0);
                        startCoords[1] = event.getX(1);
                        startCoords[2] = event.getY(0);
                        startCoords[3] = event.getY(1);
                        startAngle = angle(event);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Each move clears MainActivity's saved result
                        MainActivity.savedFile = null;
                        if (touchMode == 1) {
                            // Reset before translating so the offset is the total from startPoint:
                            // a finger moving from (100,100) to (130,80) shifts the image by
                            // (30,-20) from where it was at touch down.
                            imageMatrix.set(savedMatrix);
                            int left = getLeft();

                            if (left >= (-392)) {
                                imageMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                            }
                        } else if (touchMode == 2) {
                            currentDistance = distance(event);
                            imageMatrix.set(savedMatrix);
                            if (currentDistance > 5f) {
                                // Ratio to the starting spread: fingers 100 px apart at pointer
                                // down and 150 px now give scale 1.5, about the midpoint fixed at
                                // pointer down.
                                scale = currentDistance / baseDistance;
                                imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                            }
                            if (startCoords != null) {
                                if (event.getPointerCount() == 2) {
                                    currentAngle = angle(event);
                                    // Total turn in degrees since pointer down, e.g. from 10 to 40
                                    // gives 30, applied on top of the scale.
                                    float rotate = currentAngle - startAngle;
                                    float[] matrixValues = new float[9];
                                    imageMatrix.getValues(matrixValues);
                                    // Entries 2 and 5 of Android's 3x3 matrix are the x and y
                                    // translation, and entry 0 is the x scale term; the pivot is
                                    // the translated origin plus half the view size times that
                                    // term.
                                    float tx = matrixValues[2];
                                    float ty = matrixValues[5];
                                    float sx = matrixValues[0];
                                    float xc = (getWidth() / 2) * sx;
                                    float yc = (getHeight() / 2) * sx;
                                    imageMatrix.postRotate(rotate, tx + xc, ty + yc);

                                }
                            }
                        }
                        break;
                }
                // Applied after every event, including down and up, which leave the matrix as it
                // was; returning true keeps this listener receiving the gesture's later events.
                setImageMatrix(imageMatrix);
                return true; // indicate event was handled

            }

            /*
             * Method: distance Parameters: MotionEvent Returns: float Description:
             * checks the spacing between the two fingers on touch
             */

            private float distance(MotionEvent event) {

                float x = event.getX(0) - event.getX(1);

                float y = event.getY(0) - event.getY(1);

                // E.g. fingers at (0,0) and (30,40) are 50 px apart.
                return (float) Math.sqrt(x * x + y * y);

            }

            /*
             * Method: midPoint Parameters: PointF object, MotionEvent Returns: void
             * Description: calculates the midpoint between the two fingers
             */

            private void midPoint(PointF point, MotionEvent event) {

                float x = event.getX(0) + event.getX(1);

                float y = event.getY(0) + event.getY(1);

                // E.g. fingers at (0,0) and (30,40) give the midpoint (15,20).
                point.set(x / 2, y / 2);

            }

            /*
             * Method: angle Parameters: MotionEvent Returns: float Description:
             * calculates the angle between the two fingers
             */

            private float angle(MotionEvent event) {

                double delta_x = (event.getX(0) - event.getX(1));

                double delta_y = (event.getY(0) - event.getY(1));

                // Direction from finger 1 to finger 0, from -180 to 180 degrees after conversion;
                // only differences between readings are used, so the reference direction does not
                // matter.
                double radians = Math.atan2(delta_y, delta_x);

                return (float) Math.toDegrees(radians);

            }

        });
    }


}
