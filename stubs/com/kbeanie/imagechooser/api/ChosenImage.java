// Stand-in for the image chooser library's chosen image: a local file.
package com.kbeanie.imagechooser.api;

public class ChosenImage {
    private final String path;

    ChosenImage(String path) {
        this.path = path;
    }

    // Path of the local file holding the image.
    public String getFilePathOriginal() {
        return path;
    }
}
