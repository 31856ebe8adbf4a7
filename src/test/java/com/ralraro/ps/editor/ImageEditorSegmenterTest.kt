/*
 * Runs the cut-out's smart mode on a red square over white and checks the saved picture: a
 * background corner is fully transparent and the square's centre is exactly (200, 40, 40).
 */
package com.ralraro.ps.editor

import android.graphics.Color
import com.ralraro.ps.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's cut-out: the white background turns transparent, the red subject stays. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorSegmenterTest : EditorTestBase() {
    @Test
    fun cutOutKeepsTheSubject() {
        openEditor {
            eraseColor(Color.WHITE)
            for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(200, 40, 40))
        }
        rule.tap("抠图")
        rule.tap("智能")
        // The cut-out runs behind a progress dialog, so the step is confirmed only once that
        // dialog is gone.
        waitForNoDialog()
        val saved = confirmAndSave()
        assertEquals(0, Color.alpha(saved.getPixel(2, 2)))
        assertEquals(Color.rgb(200, 40, 40), saved.getPixel(30, 20))
    }
}
