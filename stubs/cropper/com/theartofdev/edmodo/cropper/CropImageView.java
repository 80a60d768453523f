/*
 * Stand-in for the image cropper library that the app uses (package com.theartofdev.edmodo.cropper),
 * which no registry here serves: only the members that the app calls, written from its calls.
 */
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum CropShape {
        RECTANGLE, OVAL
    }

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
