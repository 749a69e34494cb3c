// Stand-in for the image chooser library's chosen image (obfuscated com.b.a.a.c): a local file.
package com.b.a.a;

public class c {
    private final String path;

    c(String path) {
        this.path = path;
    }

    // Path of the local file holding the image.
    public String a() {
        return path;
    }
}
