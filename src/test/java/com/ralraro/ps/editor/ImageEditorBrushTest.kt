package com.ralraro.ps.editor

import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.ralraro.ps.tap
import com.ralraro.ps.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's brush: a black stroke drawn across the photo is in the saved image. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorBrushTest : EditorTestBase() {
    @Test
    fun brushStrokeIsSaved() {
        openEditor { eraseColor(Color.WHITE) }
        rule.tap("涂鸦")
        rule.waitForText("Pen Draw mode")
        rule.onAllNodes(hasContentDescription("Image"))[0].performTouchInput {
            swipe(Offset(width * 0.1f, height * 0.5f), Offset(width * 0.9f, height * 0.5f), 300)
        }
        rule.waitForIdle()
        val saved = confirmAndSave()
        assertEquals(60 to 40, saved.width to saved.height)
        // Dark pixels along the middle row, white in the corner.
        assertTrue((5 until 55).count { Color.red(saved.getPixel(it, 20)) < 100 } > 20)
        assertEquals(Color.WHITE, saved.getPixel(1, 1))
    }
}
