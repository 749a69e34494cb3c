// Stand-in for the image chooser library's several-images result. The stand-in chooser always
// reports a single image, so this holds nothing.
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
