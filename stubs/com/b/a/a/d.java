// Stand-in for the image chooser library's several-images result (obfuscated com.b.a.a.d). The
// stand-in chooser always reports a single image, so this holds nothing.
package com.b.a.a;

public class d {
}
