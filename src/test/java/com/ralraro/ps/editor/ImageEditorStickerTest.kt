/*
 * Adds the first sticker to a plain white photo and checks that the saved picture's middle pixel
 * is no longer white.
 */
package com.ralraro.ps.editor

import android.graphics.Color
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performClick
import com.ralraro.ps.tap
import com.ralraro.ps.waitForText
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's stickers: the picked sticker lies in the middle of the saved photo. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorStickerTest : EditorTestBase() {
    @Test
    fun stickerInTheMiddle() {
        openEditor { eraseColor(Color.WHITE) }
        rule.tap("贴纸")
        rule.waitForText("Sticker")
        // The first node described as Sticker is the first item in the sticker list, and clicking
        // it places that sticker.
        rule.onAllNodes(hasContentDescription("Sticker"))[0].performClick()
        rule.waitForIdle()
        val saved = confirmAndSave()
        assertTrue(Integer.toHexString(saved.getPixel(30, 20)), saved.getPixel(30, 20) != Color.WHITE)
    }
}
