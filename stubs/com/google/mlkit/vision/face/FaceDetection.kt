/*
 * Stand-in for ML Kit face detection (com.google.mlkit, not served): the detector finds a face box
 * by a plain rule (the bounding box of skin-toned pixels, when they cover enough of the image)
 * and places the contours the editor reads (eyebrows 2-5, lips 8-11) at the usual proportions of a
 * face inside that box. Results arrive through a task's listeners, on the caller's thread.
 */
package com.google.mlkit.vision.face

import android.graphics.PointF
import android.graphics.Rect
import com.google.mlkit.vision.common.InputImage

class FaceContour internal constructor(val faceContourType: Int, val points: List<PointF>)

class Face internal constructor(val boundingBox: Rect) {
    fun getContour(contourType: Int): FaceContour? {
        val box = boundingBox
        fun at(fx: Float, fy: Float) = PointF(box.left + box.width() * fx, box.top + box.height() * fy)
        fun arc(x0: Float, x1: Float, y: Float, bend: Float) = List(5) { i ->
            val t = i / 4f
            at(x0 + (x1 - x0) * t, y - bend * (1 - (2 * t - 1) * (2 * t - 1)))
        }
        val points = when (contourType) {
            LEFT_EYEBROW_TOP -> arc(0.2f, 0.42f, 0.3f, 0.04f)
            LEFT_EYEBROW_BOTTOM -> arc(0.2f, 0.42f, 0.33f, 0.03f)
            RIGHT_EYEBROW_TOP -> arc(0.58f, 0.8f, 0.3f, 0.04f)
            RIGHT_EYEBROW_BOTTOM -> arc(0.58f, 0.8f, 0.33f, 0.03f)
            UPPER_LIP_TOP -> arc(0.35f, 0.65f, 0.74f, 0.03f)
            UPPER_LIP_BOTTOM -> arc(0.35f, 0.65f, 0.77f, 0f)
            LOWER_LIP_TOP -> arc(0.35f, 0.65f, 0.77f, 0f)
            LOWER_LIP_BOTTOM -> arc(0.35f, 0.65f, 0.8f, -0.04f)
            else -> return null
        }
        return FaceContour(contourType, points)
    }

    companion object {
        const val LEFT_EYEBROW_TOP = 2
        const val LEFT_EYEBROW_BOTTOM = 3
        const val RIGHT_EYEBROW_TOP = 4
        const val RIGHT_EYEBROW_BOTTOM = 5
        const val UPPER_LIP_TOP = 8
        const val UPPER_LIP_BOTTOM = 9
        const val LOWER_LIP_TOP = 10
        const val LOWER_LIP_BOTTOM = 11
    }
}

class FaceDetectorOptions private constructor(val minFaceSize: Float) {
    class Builder {
        private var minFaceSize = 0.1f
        fun setClassificationMode(mode: Int) = this
        fun setLandmarkMode(mode: Int) = this
        fun setContourMode(mode: Int) = this
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun enableTracking() = this
        fun build() = FaceDetectorOptions(minFaceSize)
    }

    companion object {
        const val CLASSIFICATION_MODE_ALL = 2
        const val LANDMARK_MODE_ALL = 2
        const val CONTOUR_MODE_ALL = 2
    }
}

/** A finished detection: listeners added later run at once. */
class DetectionTask internal constructor(private val faces: List<Face>?, private val error: Exception?) {
    fun addOnSuccessListener(listener: (List<Face>) -> Unit): DetectionTask {
        faces?.let(listener)
        return this
    }

    fun addOnFailureListener(listener: (Exception) -> Unit): DetectionTask {
        error?.let(listener)
        return this
    }
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    fun process(image: InputImage): DetectionTask = try {
        DetectionTask(detect(image), null)
    } catch (e: Exception) {
        DetectionTask(null, e)
    }

    private fun detect(image: InputImage): List<Face> {
        val bitmap = image.bitmap
        var left = bitmap.width
        var top = bitmap.height
        var right = -1
        var bottom = -1
        var count = 0
        // Every other pixel: skin tones are red over green over blue, not too dark or pale.
        for (y in 0 until bitmap.height step 2) for (x in 0 until bitmap.width step 2) {
            val c = bitmap.getPixel(x, y)
            val r = c shr 16 and 0xFF
            val g = c shr 8 and 0xFF
            val b = c and 0xFF
            if (r > 95 && g > 40 && b > 20 && r > g && g > b && r - b > 15 && r - b < 170) {
                count++
                left = minOf(left, x); top = minOf(top, y); right = maxOf(right, x); bottom = maxOf(bottom, y)
            }
        }
        val width = right - left
        if (count < 16 || width < bitmap.width * options.minFaceSize) return emptyList()
        return listOf(Face(Rect(left, top, right, bottom)))
    }
}

object FaceDetection {
    fun getClient(options: FaceDetectorOptions) = FaceDetector(options)
}
