/*
 * Stand-in for ML Kit (com.google.mlkit, not served): the image handed to the face detector.
 */
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.PointF

class InputImage private constructor(val bitmap: Bitmap, val rotationDegrees: Int) {
    companion object {
        fun fromBitmap(bitmap: Bitmap, rotationDegrees: Int) = InputImage(bitmap, rotationDegrees)
    }
}

