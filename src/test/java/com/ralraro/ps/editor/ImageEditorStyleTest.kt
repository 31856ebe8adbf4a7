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

/** The editor's style tool: the photo takes the style image's colours, keeping its light and shade. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorStyleTest : EditorTestBase() {
    @Test
    fun styleTransferRecolours() {
        openEditor {
            eraseColor(Color.rgb(100, 150, 200))
            for (x in 0 until 30) for (y in 0 until 40) setPixel(x, y, Color.rgb(40, 60, 80))
        }
        rule.tap("风格")
        // The first style after none.
        rule.waitForText("Thumb")
        rule.onAllNodes(hasContentDescription("Thumb"))[0].performClick()
        waitForNoDialog()
        val saved = confirmAndSave()
        assertEquals(60 to 40, saved.width to saved.height)
        // The style image's colour now leads; the photo stays two-tone, its halves well apart in each channel.
        val dark = saved.getPixel(10, 20)
        val light = saved.getPixel(45, 20)
        assertTrue(light != Color.rgb(100, 150, 200))
        assertTrue(listOf(16, 8, 0).all { shift -> (light shr shift and 255) - (dark shr shift and 255) > 40 })
    }
}
