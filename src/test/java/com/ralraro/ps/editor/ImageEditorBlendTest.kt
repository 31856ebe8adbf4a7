/*
 * Opens the blend tool on a white photo with a red square, picks the last overlay tile and saves.
 * It then checks that the picture kept its 60 × 40 size and that the square's centre lost its
 * exact red.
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

/** The editor's overlays: blending one over the photo changes its colours. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorBlendTest : EditorTestBase() {
    @Test
    fun overlayBlends() {
        openEditor {
            eraseColor(Color.WHITE)
            for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(200, 40, 40))
        }
        rule.tap("混合")
        rule.waitForText("Image")
        // The row's first tile is "none"; the last is an overlay.
        val tiles = rule.onAllNodes(hasContentDescription("Image"))
        tiles[tiles.fetchSemanticsNodes().size - 1].performClick()
        // Waits out the progress dialog so the overlay is in place before the step is confirmed.
        waitForNoDialog()
        rule.waitForIdle()
        val saved = confirmAndSave()
        assertEquals(60 to 40, saved.width to saved.height)
        // (30, 20) lies inside the red square, so a change there comes from the overlay.
        assertTrue(Integer.toHexString(saved.getPixel(30, 20)), saved.getPixel(30, 20) != Color.rgb(200, 40, 40))
    }
}
