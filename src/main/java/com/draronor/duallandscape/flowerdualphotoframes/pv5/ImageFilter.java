package com.draronor.duallandscape.flowerdualphotoframes.pv5;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Photo effects for the effect gallery. Every method returns a new ARGB_8888 bitmap of the
 * source's size and keeps the source's alpha; the source itself is never modified.
 */
class ImageFilter {
    /**
     * Shared by the speck and noise effects and never seeded, so those effects give a different
     * result on every call.
     */
    private final Random random = new Random();

    /** Turns a pixel black when all its channels are below a random threshold (dark specks). */
    Bitmap applyBlackFilter(Bitmap src) {
        return specks(src, false);
    }

    /** Multiplies one channel (1 red, 2 green, 3 blue) by 1 + percent / 100. */
    Bitmap boost(Bitmap src, int type, float percent) {
        int[] same = scaleTable(1.0);
        // Example: percent 50 gives factor 1.5, so a channel of 200 becomes 300, clamped to 255. A
        // type other than 1 to 3 maps every channel through the identity table.
        int[] more = scaleTable(1.0 + percent / 100.0);
        return mapChannels(src, type == 1 ? more : same, type == 2 ? more : same,
                type == 3 ? more : same);
    }

    /** Adds value to every channel. */
    Bitmap adjustBrightness(Bitmap src, int value) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // value may be negative. Clamping keeps entries in 0..255, so value -30 maps 20 to 0.
            t[i] = clamp(i + value);
        }
        return mapChannels(src, t, t, t);
    }

    /**
     * Shows the photo's brightness in the filter colour (red, green, blue from 0 to 255), as a
     * grey photo seen through glass of that colour.
     */
    Bitmap colorFilter(Bitmap src, double red, double green, double blue) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            // y lies in 0..1. Example: luma 127.5 under red 255 gives a red of 128. argb clamps,
            // so filter values above 255 saturate rather than spill into the next channel.
            double y = luma(px[i]) / 255.0;
            px[i] = argb(px[i], (int) Math.round(y * red), (int) Math.round(y * green),
                    (int) Math.round(y * blue));
        }
        return toBitmap(src, px);
    }

    /** Rounds every channel to the nearest multiple of step (capped at 255). */
    Bitmap decreaseColorDepth(Bitmap src, int step) {
        // A step of 0 or less would divide by zero, so it is treated as 1, which leaves every
        // channel unchanged.
        int s = Math.max(1, step);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // Example with step 64: 100 becomes (100 + 32) / 64 * 64 = 128, and 240 becomes 256,
            // capped to 255.
            t[i] = Math.min(255, (i + s / 2) / s * s);
        }
        return mapChannels(src, t, t, t);
    }

    /** Stretches channels away from mid-grey by ((100 + value) / 100)^2. */
    Bitmap adjustContrast(Bitmap src, double value) {
        // value 0 gives f = 1, which is the identity. value -100 gives f = 0, so every channel
        // becomes 128. value 100 gives f = 4.
        double f = Math.pow((100.0 + value) / 100.0, 2);
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp((int) Math.round(((i / 255.0 - 0.5) * f + 0.5) * 255.0));
        }
        return mapChannels(src, t, t, t);
    }

    /** Emboss: diagonal-difference kernel on a mid-grey (127) base. */
    Bitmap emboss(Bitmap src) {
        // The weights sum to 0, so in an even area only the 127 offset is left.
        return convolve(src, new double[][] {{-1, 0, -1}, {0, 4, 0}, {-1, 0, -1}}, 1, 127);
    }

    /** Engrave: difference with the top-left neighbour on a grey (95) base. */
    Bitmap engrave(Bitmap src) {
        return convolve(src, new double[][] {{-2, 0, 0}, {0, 2, 0}, {0, 0, 0}}, 1, 95);
    }

    /** Random noise: ORs each pixel's colour with a random colour. */
    Bitmap applyFleaEffect(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            // OR can only set bits, so no channel gets darker. The mask leaves the alpha byte
            // untouched.
            px[i] |= random.nextInt() & 0xFFFFFF;
        }
        return toBitmap(src, px);
    }

    /** Gamma correction per channel: c' = 255 * (c / 255)^(1 / gamma). */
    Bitmap applyGamma(Bitmap src, double red, double green, double blue) {
        return mapChannels(src, gammaTable(red), gammaTable(green), gammaTable(blue));
    }

    /** 3x3 Gaussian blur (1 2 1 / 2 4 2 / 1 2 1, divided by 16). */
    Bitmap applyGaussianBlur(Bitmap src) {
        // The weights sum to 16, so the divisor keeps an even area at its own brightness.
        return convolve(src, new double[][] {{1, 2, 1}, {2, 4, 2}, {1, 2, 1}}, 16, 0);
    }

    /** Replaces each pixel by its luma 0.299 R + 0.587 G + 0.114 B. */
    Bitmap toGrayscale(Bitmap src) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int y = (int) Math.round(luma(p));
            px[i] = argb(p, y, y, y);
        }
        return toBitmap(src, px);
    }

    /**
     * Rotates the HSV hue by steps sixths of the colour wheel (60 degrees each). Even steps cycle
     * the channels; odd steps also mirror each channel within [min, max] (a 180 degree turn).
     */
    Bitmap rotateHue(Bitmap src, int steps) {
        // Brings any steps into 0..5; for example -1 becomes 5.
        int k = ((steps % 6) + 6) % 6;
        boolean mirror = k % 2 == 1;
        // k = 1 mirrors and then cycles twice. k = 3 mirrors only, since (3 + 3) / 2 % 3 = 0. k =
        // 5 mirrors and cycles once. Even k cycles k / 2 times.
        int cycles = ((mirror ? k + 3 : k) / 2) % 3;
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            if (mirror) {
                // The mirror keeps each pixel's max and min, so saturation and value stay the
                // same. Example: (200, 100, 50) has sum 250 and becomes (50, 150, 200).
                int sum = Math.max(r, Math.max(g, b)) + Math.min(r, Math.min(g, b));
                r = sum - r;
                g = sum - g;
                b = sum - b;
            }
            for (int c = 0; c < cycles; c++) {
                // One cycle moves red to green, green to blue and blue to red, a 120 degree turn;
                // (255, 0, 0) becomes (0, 255, 0).
                int t = b;
                b = g;
                g = r;
                r = t;
            }
            px[i] = argb(p, r, g, b);
        }
        return toBitmap(src, px);
    }

    /** Inverts every colour channel: c' = 255 - c. */
    Bitmap invert(Bitmap src) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = 255 - i;
        }
        return mapChannels(src, t, t, t);
    }

    /** Mean removal (sharpen): 9 * centre minus the 8 neighbours. */
    Bitmap applyMeanRemoval(Bitmap src) {
        // The weights sum to 1, so even areas keep their colour.
        return convolve(src, new double[][] {{-1, -1, -1}, {-1, 9, -1}, {-1, -1, -1}}, 1, 0);
    }

    /**
     * Multiplies each pixel's distance from its luma by 1 + level, so 0 keeps the photo, 1
     * doubles the saturation and -1 gives grey.
     */
    Bitmap applySaturation(Bitmap src, int level) {
        // A level below -1 makes the factor negative, which flips each channel to the far side of
        // grey. argb clamps the results.
        double f = 1.0 + level;
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            double y = luma(p);
            px[i] = argb(p, (int) Math.round(y + (((p >> 16) & 0xFF) - y) * f),
                    (int) Math.round(y + (((p >> 8) & 0xFF) - y) * f),
                    (int) Math.round(y + ((p & 0xFF) - y) * f));
        }
        return toBitmap(src, px);
    }

    /** Grey (luma) plus depth times the given per-channel weights. */
    Bitmap sepiaToning(Bitmap src, int depth, double red, double green, double blue) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            double y = luma(p);
            // These values are truncated, not rounded. argb clamps, so large depth weights
            // saturate at 255.
            px[i] = argb(p, (int) (y + depth * red), (int) (y + depth * green),
                    (int) (y + depth * blue));
        }
        return toBitmap(src, px);
    }

    /** Keeps only the colour bits present in color (bitwise AND of the RGB parts). */
    Bitmap applyShading(Bitmap src, int color) {
        // The alpha bits are forced on so every pixel keeps its alpha. Example: color 0xFF0000
        // keeps only the red channel.
        int mask = color | 0xFF000000;
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            px[i] &= mask;
        }
        return toBitmap(src, px);
    }

    /**
     * Blends each pixel towards its 3x3 average; percent is the strength, 100 giving a plain box
     * blur. The centre weight is 1 + 9 * (100 - percent) / percent, the neighbours weigh 1.
     */
    Bitmap smooth(Bitmap src, double percent) {
        // Clamping to 1..100 keeps p away from zero. Percent 100 gives centre 1 and divisor 9, a
        // box blur. Percent 50 gives centre 10 and divisor 18. Percent 1 gives centre 892.
        double p = Math.max(1.0, Math.min(100.0, percent));
        double centre = 1.0 + 9.0 * (100.0 - p) / p;
        return convolve(src, new double[][] {{1, 1, 1}, {1, centre, 1}, {1, 1, 1}}, centre + 8, 0);
    }

    /** Turns a pixel white when all its channels exceed a random threshold (snow specks). */
    Bitmap applySnowEffect(Bitmap src) {
        return specks(src, true);
    }

    /** Rotates the chroma (R - Y, B - Y) by degree degrees around the luma axis. */
    Bitmap tint(Bitmap src, int degree) {
        double a = Math.toRadians(degree);
        double s = Math.sin(a);
        double c = Math.cos(a);
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            double y = luma(p);
            double ry = ((p >> 16) & 0xFF) - y;
            double by = (p & 0xFF) - y;
            double ry2 = c * ry + s * by;
            double by2 = c * by - s * ry;
            // This green chroma makes 0.299 R' + 0.587 G' + 0.114 B' equal y again, so the turn
            // keeps each pixel's brightness.
            double gy2 = -(0.299 * ry2 + 0.114 * by2) / 0.587;
            px[i] = argb(p, (int) Math.round(y + ry2), (int) Math.round(y + gy2),
                    (int) Math.round(y + by2));
        }
        return toBitmap(src, px);
    }

    // Shared by the black filter (dark pixels to black) and snow (bright pixels to white).
    private Bitmap specks(Bitmap src, boolean white) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            int r = (p >> 16) & 0xFF;
            int g = (p >> 8) & 0xFF;
            int b = p & 0xFF;
            // A new threshold is drawn for each pixel. A pixel whose smallest channel is 128 turns
            // white about half the time (128 / 256).
            int t = random.nextInt(256);
            if (white && Math.min(r, Math.min(g, b)) > t) {
                px[i] = p | 0xFFFFFF;
            } else if (!white && Math.max(r, Math.max(g, b)) < t) {
                // Clears the colour and keeps the alpha.
                px[i] = p & 0xFF000000;
            }
        }
        return toBitmap(src, px);
    }

    // Runs a 3x3 kernel through ConvolutionFilter.
    private static Bitmap convolve(Bitmap src, double[][] kernel, double divisor, double offset) {
        ConvolutionFilter filter = new ConvolutionFilter(3);
        filter.setKernel(kernel);
        filter.divisor = divisor;
        filter.offset = offset;
        return ConvolutionFilter.applyKernel(src, filter);
    }

    // Maps each colour channel through its own 256-entry table.
    private static Bitmap mapChannels(Bitmap src, int[] red, int[] green, int[] blue) {
        int[] px = pixelsOf(src);
        for (int i = 0; i < px.length; i++) {
            int p = px[i];
            // Table entries must lie in 0..255; a larger entry would spill into the neighbouring
            // channel or the alpha.
            px[i] = (p & 0xFF000000) | (red[(p >> 16) & 0xFF] << 16)
                    | (green[(p >> 8) & 0xFF] << 8) | blue[p & 0xFF];
        }
        return toBitmap(src, px);
    }

    // Table for c' = c * factor.
    private static int[] scaleTable(double factor) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            t[i] = clamp((int) Math.round(i * factor));
        }
        return t;
    }

    // Table for c' = 255 * (c / 255)^(1 / gamma).
    private static int[] gammaTable(double gamma) {
        int[] t = new int[256];
        for (int i = 0; i < 256; i++) {
            // gamma 1 gives the identity. gamma 2 takes 64 to 255 * sqrt(64 / 255) ≈ 128.
            t[i] = clamp((int) Math.round(255.0 * Math.pow(i / 255.0, 1.0 / gamma)));
        }
        return t;
    }

    // Rec. 601 luma of pixel p.
    private static double luma(int p) {
        return 0.299 * ((p >> 16) & 0xFF) + 0.587 * ((p >> 8) & 0xFF) + 0.114 * (p & 0xFF);
    }

    // Clamps v to 0..255.
    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    // Packs clamped r, g, b with the alpha of pixel p.
    private static int argb(int p, int r, int g, int b) {
        return (p & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    // Reads all of src's pixels (unpremultiplied ARGB).
    private static int[] pixelsOf(Bitmap src) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] px = new int[w * h];
        // The stride is the width, so pixels are stored row by row with no padding.
        src.getPixels(px, 0, w, 0, 0, w, h);
        return px;
    }

    // Writes px into a new ARGB_8888 bitmap the size of src.
    private static Bitmap toBitmap(Bitmap src, int[] px) {
        int w = src.getWidth();
        // Always a new bitmap, which is why src is never modified.
        Bitmap out = Bitmap.createBitmap(w, src.getHeight(), Bitmap.Config.ARGB_8888);
        out.setPixels(px, 0, w, 0, 0, w, src.getHeight());
        return out;
    }
}
