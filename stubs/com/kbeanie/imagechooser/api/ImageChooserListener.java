// Stand-in for the image chooser library's listener: told of the chosen image or of why
// choosing failed.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {
    // One image was chosen and stored locally.
    void onImageChosen(ChosenImage image);

    // Choosing failed; message says why.
    void onError(String message);

    // Several images were chosen (the stand-in chooser never reports this).
    void onImagesChosen(ChosenImages images);
}
