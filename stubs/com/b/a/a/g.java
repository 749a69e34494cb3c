// Stand-in for the image chooser library's listener (obfuscated com.b.a.a.g): told of the
// chosen image or of why choosing failed.
package com.b.a.a;

public interface g {
    // One image was chosen and stored locally.
    void a(c image);

    // Choosing failed; message says why.
    void a(String message);

    // Several images were chosen (the stand-in chooser never reports this).
    void a(d images);
}
