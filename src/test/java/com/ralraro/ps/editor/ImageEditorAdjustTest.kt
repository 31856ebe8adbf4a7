/*
 * Drives the adjust tool's sliders on a white photo with a red square, then checks the saved
 * picture: the square is lighter and the white background is still white. EditorTestBase opens the
 * editor on the wide screen and does the saving.
 */
package com.ralraro.ps.editor

import android.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.performSemanticsAction
import com.ralraro.ps.tap
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The editor's adjustments: brightness raised lightens the saved photo, and shadows lifted after it
 * leave its highlights white.
 */
@RunWith(RobolectricTestRunner::class)
class ImageEditorAdjustTest : EditorTestBase() {
    @Test
    fun brightnessLightensAndShadowsKeepTheHighlights() {
        openEditor {
            eraseColor(Color.WHITE)
            // The square covers x 20–39 and y 10–29, so (30, 20) lies inside it and (5, 5) lies
            // outside.
            for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(200, 40, 40))
        }
        rule.tap("调节")
        rule.tap("亮度")
        // The first node that offers SetProgress is taken as the slider now open, and brightness
        // is set to 0.5.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        rule.tap("阴影")
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(-0.5f) }
        rule.waitForIdle()
        val saved = confirmAndSave()
        val red = saved.getPixel(30, 20)
        // The square starts at (200, 40, 40), so green and blue above 40 show the brightness
        // lifted every channel.
        assertTrue(Integer.toHexString(red), Color.green(red) > 40 && Color.blue(red) > 40)
        val white = saved.getPixel(5, 5)
        assertTrue(Integer.toHexString(white), Color.red(white) > 240)
    }
}
