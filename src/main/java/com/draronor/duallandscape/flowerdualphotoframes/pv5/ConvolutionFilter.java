/*
 * Applies a 3×3 convolution to an Android bitmap. A filter object holds the kernel weights plus a
 * divisor and an offset. The static applyKernel reads each 3×3 neighbourhood of the source and
 * weights each colour channel. It then scales, shifts and clamps the result and writes it to the
 * centre pixel of a new bitmap with the same size and config.
 */
package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.graphics.Bitmap;
import android.graphics.Color;

class ConvolutionFilter {
    double[][] kernel;
    double divisor = 1.0;
    /**
     * Added after the division and before the int cast, so with the default of 1.0 each channel
     * gains one unless a caller changes it.
     */
    double offset = 1.0;

    /**
     * Allocates a size-by-size kernel, but fill, setKernel and applyKernel all touch only its
     * first 3×3 cells, so size must be at least 3.
     */
    ConvolutionFilter(int size) {
        kernel = new double[size][size];
    }

    void fill(double value) {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                kernel[y][x] = value;
            }
        }
    }

    /**
     * Copies the values row by row, so later changes to the caller's array don't reach the filter;
     * the argument needs at least 3 rows of 3.
     */
    void setKernel(double[][] kernel) {
        for (int y = 0; y < 3; y++) {
            System.arraycopy(kernel[y], 0, this.kernel[y], 0, 3);
        }
    }

    static Bitmap applyKernel(Bitmap bmp, ConvolutionFilter filter) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int[][] block = new int[3][3];
        Bitmap resultBmp = Bitmap.createBitmap(w, h, bmp.getConfig());
        // The loops stop two short of each edge, so only pixels from (1,1) to (w-2,h-2) are
        // written and the result's outer one-pixel border is never written by this loop.
        for (int y = 0; y < h - 2; y++) {
            for (int x = 0; x < w - 2; x++) {
                for (int j = 0; j < 3; j++) {
                    for (int i = 0; i < 3; i++) {
                        block[j][i] = bmp.getPixel(x + j, y + i);
                    }
                }
                // Alpha is not convolved; it is taken from the centre pixel, the same pixel that
                // is written below.
                int A = Color.alpha(block[1][1]);
                int R = 0;
                int G = 0;
                int B = 0;

                for (int j = 0; j < 3; j++) {
                    for (int i = 0; i < 3; i++) {
                        // The compound assignment narrows to int after each term. Example:
                        // fill(1.0), divisor 9, nine pixels with red 90 give 810, then 810/9+1 =
                        // 91; a sum of 3000 gives 334, which the clamp below cuts to 255.
                        R += Color.red(block[j][i]) * filter.kernel[j][i];
                        G += Color.green(block[j][i]) * filter.kernel[j][i];
                        B += Color.blue(block[j][i]) * filter.kernel[j][i];
                    }
                }
                R = (int) (R / filter.divisor + filter.offset);
                G = (int) (G / filter.divisor + filter.offset);
                B = (int) (B / filter.divisor + filter.offset);

                if (R < 0) {
                    R = 0;
                } else if (R > 255) {
                    R = 255;
                }

                if (G < 0) {
                    G = 0;
                } else if (G > 255) {
                    G = 255;
                }

                if (B < 0) {
                    B = 0;
                } else if (B > 255) {
                    B = 255;
                }

                resultBmp.setPixel(x + 1, y + 1, Color.argb(A, R, G, B));
            }
        }
        return resultBmp;
    }
}
