package com.prirevik.cropper;

/**
 * Stand-in for the Android-Image-Cropper library's CropImageView, which no registry serves: only
 * its guidelines setting (ON, ON_TOUCH, OFF), the one member the code names.
 */
public class CropImageView {

    public enum c {
        ON, ON_TOUCH, OFF
    }
}
