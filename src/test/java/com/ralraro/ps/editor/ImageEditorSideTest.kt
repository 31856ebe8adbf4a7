/*
 * Picks the first frame thumbnail for a white photo with a red square and checks the saved
 * picture. Its top-left pixel is no longer white, and its centre is still the square's red.
 */
package com.ralraro.ps.editor

import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import com.ralraro.ps.tap
import com.ralraro.ps.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's nine-piece frames: the frame's colour lies along the saved photo's edge. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorSideTest : EditorTestBase() {
    @Test
    fun frameAroundThePhoto() {
        openEditor {
            eraseColor(Color.WHITE)
            for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(200, 40, 40))
        }
        rule.tap("边框")
        rule.waitForText("Thumb")
        rule.onAllNodes(hasContentDescription("Thumb"))[0].performClick()
        rule.waitForIdle()
        val saved = confirmAndSave()
        assertTrue(Integer.toHexString(saved.getPixel(0, 0)), saved.getPixel(0, 0) != Color.WHITE)
        // The centre is worked out from the saved size, so it is checked at the middle whatever
        // size the framed picture has.
        assertEquals(Color.rgb(200, 40, 40), saved.getPixel(saved.width / 2, saved.height / 2))
    }
}
