package com.ralraro.ps.editor

import android.graphics.Color
import com.ralraro.ps.tap
import com.ralraro.ps.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The image editor: a tool applied, the step in the history, and the edited image saved. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorTest : EditorTestBase() {
    @Test
    fun filterStepUndoRedoAndSave() {
        openEditor(wide = false) { eraseColor(Color.rgb(100, 150, 200)) }
        rule.tap("滤镜")
        // The 32 previews are drawn on the CPU first; this can take longer than one wait.
        repeat(3) { runCatching { rule.waitForText("复古") } }
        rule.tap("复古")
        rule.tap("Confirm edit")
        rule.waitForText("Select a process")
        // The step is in the history: undo goes back to the photo, redo forward to the filtered one.
        rule.tap("Undo")
        rule.tap("Redo")
        val saved = save()
        assertEquals(60 to 40, saved.width to saved.height)
        val pixel = saved.getPixel(30, 20)
        // The first preset after none (复古) changes the photo's colour.
        assertTrue(Integer.toHexString(pixel), pixel != Color.rgb(100, 150, 200))
    }
}
