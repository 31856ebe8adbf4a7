package com.ralraro.ps.editor

import android.graphics.Color
import com.ralraro.ps.tap
import com.ralraro.ps.type
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's text: the typed words are drawn on the saved photo. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorTextTest : EditorTestBase() {
    @Test
    fun typedTextIsDrawn() {
        openEditor { eraseColor(Color.rgb(20, 20, 20)) }
        rule.tap("文字")
        rule.tap("输入")
        rule.type("输入文字", "WWWW")
        rule.tap("确认")
        rule.waitForIdle()
        val saved = confirmAndSave()
        // Light text pixels on the dark photo.
        assertTrue((0 until 60).sumOf { x -> (0 until 40).count { y -> Color.red(saved.getPixel(x, y)) > 128 } } > 5)
    }
}
