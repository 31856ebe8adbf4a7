/*
 * Detects faces in the current bitmap with ML Kit and turns the first face's contour points into
 * Compose paths for lip and eyebrow overlays. beautyIdentifyFace must finish first, because its
 * asynchronous listener fills beautyFaceList or sets beautyNoFace, and both path builders silently
 * return while the list is empty. Each builder runs in rememberScope, shows the processing dialog,
 * scales the points and publishes a path. beautyCancel clears the state and returns to Edit.
 */
package renrevik.image.editor.editor.state.scope

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.unit.IntSize
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.face.Face
import com.google.mlkit.vision.face.FaceDetector
import com.google.mlkit.vision.face.FaceDetectorOptions
import kotlinx.coroutines.launch
import renrevik.common.basic.widget.ProcessDialogStatus
import renrevik.image.editor.editor.state.ImageEditBasicScope
import renrevik.image.editor.editor.state.ImageEditType

interface BeautyStateScope : ImageEditBasicScope {
    fun beautyIdentifyFace() {
        val inputImage = InputImage.fromBitmap(currentBitmap, 0)
        val task = beautyFaceDetector.process(inputImage)
        // The listeners fire later, so this method returns before beautyFaceList or beautyNoFace
        // changes.
        task.addOnSuccessListener { faces ->
            if (faces.isEmpty()) {
                beautyNoFace = true
            } else {
                // Faces are appended, so earlier results stay until beautyCancel clears the list,
                // and only the first face is read later.
                beautyFaceList.addAll(faces)
            }
        }.addOnFailureListener {
            // A failed detection is reported the same way as an image with no face.
            beautyNoFace = true
        }
    }

    fun beautyChangeLipColor() {
        // Returns without doing any work if detection has not yet produced a face.
        val face = beautyFaceList.firstOrNull() ?: return
        // With a null rememberScope nothing runs and the dialog status is left untouched.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            // Scale from bitmap pixels to the displayed image size
            val offsetRatio = imageIntSize.width.toFloat() / currentBitmap.width
            val lipPath = Path()

            // Upper and lower lip contours
            listOf(8, 9, 10, 11).forEach { contourType ->
                val contour = face.getContour(contourType)
                contour?.points?.let { points ->
                    if (points.isNotEmpty()) {
                        // Each contour starts its own subpath, so separate contours are not
                        // joined. Example: a bitmap 2000 px wide shown 1000 px wide gives a ratio
                        // of 0.5, which moves point (800, 600) to (400, 300). The y value also
                        // uses the width ratio.
                        lipPath.moveTo(
                            x = points.first().x * offsetRatio,
                            y = points.first().y * offsetRatio
                        )
                        points.forEach { point ->
                            lipPath.lineTo(
                                x = point.x * offsetRatio,
                                y = point.y * offsetRatio
                            )
                        }
                    }
                }
            }
            // An empty path leaves any earlier beautyLipPath in place.
            if (!lipPath.isEmpty) beautyLipPath = lipPath
            processing = ProcessDialogStatus.Dismiss
        }
    }

    fun beautyChangeEyebrowColor() {
        val face = beautyFaceList.firstOrNull() ?: return
        // Follows the same steps as beautyChangeLipColor, using the eyebrow contour types and
        // beautyEyebrowPath.
        rememberScope?.launch {
            processing = ProcessDialogStatus.Processing
            // Scale from bitmap pixels to the displayed image size
            val offsetRatio = imageIntSize.width.toFloat() / currentBitmap.width
            val eyebrowPath = Path()

            // Left and right eyebrow contours
            listOf(2, 3, 4, 5).forEach { contourType ->
                val contour = face.getContour(contourType)
                contour?.points?.let { points ->
                    if (points.isNotEmpty()) {
                        eyebrowPath.moveTo(
                            x = points.first().x * offsetRatio,
                            y = points.first().y * offsetRatio
                        )
                        points.forEach { point ->
                            eyebrowPath.lineTo(
                                x = point.x * offsetRatio,
                                y = point.y * offsetRatio
                            )
                        }
                    }
                }
            }
            if (!eyebrowPath.isEmpty) {
                beautyEyebrowPath = eyebrowPath
            }
            processing = ProcessDialogStatus.Dismiss
        }
    }

    /**
     * Returns the currentBitmap reference as it is.
     */
    fun beautyCacheBitmap(): Bitmap {
        return currentBitmap
    }


    /**
     * beautyNoFace is not reset here.
     */
    fun beautyCancel() {
        beautyFaceList.clear()
        beautyLipPath = null
        beautyEyebrowPath = null
        processType = ImageEditType.Edit
    }


    val beautyFaceList: MutableList<Face>

    var beautyLipPath: Path?

    var beautyEyebrowPath: Path?

    var beautyNoFace: Boolean

    val imageIntSize: IntSize

    /**
     * Builds new options on every read. The 0.15 minimum face size is relative to the image width.
     */
    val beautyOptions: FaceDetectorOptions
        get() = FaceDetectorOptions
            .Builder()
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setLandmarkMode(FaceDetectorOptions.LANDMARK_MODE_ALL)
            .setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL)
            .setClassificationMode(FaceDetectorOptions.CLASSIFICATION_MODE_ALL)
            .setMinFaceSize(0.15f)
            .enableTracking()
            .build()

    val beautyFaceDetector: FaceDetector
}
