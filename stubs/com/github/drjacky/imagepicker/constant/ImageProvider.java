package com.github.drjacky.imagepicker.constant;

/**
 * Stand-in for the image picker library's source choice (the library is not served here).
 */
public enum ImageProvider {
    GALLERY,
    CAMERA,
    BOTH
}
