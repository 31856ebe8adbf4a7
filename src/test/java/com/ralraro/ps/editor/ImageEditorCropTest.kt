/*
 * Applies the crop tool's 1:1 ratio to the 60 × 40 photo and checks that the saved image's width
 * equals its height.
 */
package com.ralraro.ps.editor

import android.graphics.Color
import com.ralraro.ps.tap
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's crop tool: the 1:1 ratio makes the saved image square. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorCropTest : EditorTestBase() {
    @Test
    fun cropToASquare() {
        // The editor is opened on the default screen size, not the wide one.
        openEditor(wide = false) { eraseColor(Color.rgb(100, 150, 200)) }
        rule.tap("裁剪")
        rule.tap("1:1")
        val saved = confirmAndSave()
        assertEquals(saved.height, saved.width)
    }
}
