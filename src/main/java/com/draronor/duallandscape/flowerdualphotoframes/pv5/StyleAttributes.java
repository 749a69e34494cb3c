package com.draronor.duallandscape.flowerdualphotoframes.pv5;

/**
 * Attribute arrays read with obtainStyledAttributes.
 */
final class StyleAttributes {

    static final class Styleable {
        /** The background of a gallery cell, from the theme. */
        static final int[] Gallery1 = {android.R.attr.galleryItemBackground};
    }
}
