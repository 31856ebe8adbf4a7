/*
 * Drives the cleaner page on a generated 60×40 PNG through a whole session: a brush stroke over
 * the central spot, a clean, undo and redo, a tap that selects the upper-left block, a second
 * clean, and a save. The four action buttons are found by position, not by label, so actions,
 * press and enabled all index the same left-to-right list. Progress is judged by which buttons are
 * enabled and by the count of requests made to each service path.
 */
package com.ralraro.ps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import com.ralraro.ps.theme.OmniuspsTheme
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.image.aigc.ui.LamaCleanerPage

/** The cleaner's page and state: brush over a spot, clean it, undo and redo, tap a block and clean it, save. */
@RunWith(RobolectricTestRunner::class)
class LamaCleanerTest {
    /**
     * Ordered before the activity rule, so its setup wraps the launch of MainActivity.
     */
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /** The action bar's buttons, left to right: save, undo, redo, clean. */
    private fun actions() = rule.onAllNodes(hasClickAction() and SemanticsMatcher.expectValue(SemanticsProperties.ContentDescription, listOf("")))
        .fetchSemanticsNodes().filter { it.boundsInRoot.top > 100 }.sortedBy { it.boundsInRoot.left }

    /**
     * Clicks through the root at the button's centre, then waits for every dialog to close so the
     * next step sees settled state.
     */
    private fun press(index: Int) {
        val node = actions()[index]
        rule.onRoot().performTouchInput { click(node.boundsInRoot.center) }
        rule.eventually { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }
    }

    /**
     * A button counts as enabled when its semantics carry no Disabled entry; the index follows
     * actions(): 0 save, 1 undo, 2 redo, 3 clean.
     */
    private fun enabled(index: Int) = !actions()[index].config.contains(SemanticsProperties.Disabled)

    @Test
    fun cleansUndoesRedoesAndSaves() {
        val photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            // Black 6×6 spot at x 27–32, y 17–22, which holds the centre pixel (30, 20) checked
            // after saving.
            for (x in 27 until 33) for (y in 17 until 23) setPixel(x, y, Color.BLACK)
            // Black 8×8 block at x 6–13, y 4–11, which holds the pixel (10, 8) that the later tap
            // and check aim at.
            for (x in 6 until 14) for (y in 4 until 12) setPixel(x, y, Color.BLACK)
        }
        val file = File(rule.activity.cacheDir, "spot.png")
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.activity.setContent { OmniuspsTheme { LamaCleanerPage(Uri.fromFile(file), navigateUp = {}) } }
        // Ready once all four buttons are laid out and no loading dialog remains.
        rule.eventually { actions().size == 4 && rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

        // A stroke across the black spot in the middle of the image.
        val image = rule.onNodeWithContentDescription("Image").fetchSemanticsNode().boundsInRoot
        // Horizontal swipe from the centre minus an eighth of the width to the centre plus an
        // eighth: on the 60 px image that is x 22.5 to 37.5, across the spot.
        rule.onRoot().performTouchInput {
            swipe(Offset(image.center.x - image.width / 8, image.center.y), Offset(image.center.x + image.width / 8, image.center.y), 300)
        }
        // Brushing alone enables clean and undo, while save stays disabled until a clean has run.
        rule.eventually { enabled(3) && enabled(1) && !enabled(0) }
        press(3)
        // One request to the cleaner path, after which save becomes available.
        rule.eventually { Host.aigc.calls["/cleaner"] == 1 && enabled(0) }

        // Undo goes back to the picked image, redo to the cleaned one.
        press(1)
        // Undo disables save again and enables redo.
        rule.eventually { !enabled(0) && enabled(2) }
        press(2)
        rule.eventually { enabled(0) && !enabled(2) }

        // A tap on the block selects it; cleaning repaints the selection.
        rule.onRoot().performTouchInput { click(Offset(image.left + image.width * 10 / 60, image.top + image.height * 8 / 40)) }
        // The tap at image pixel (10, 8) lands in the block and sends one segmentation request;
        // the selection it returns enables clean.
        rule.eventually { Host.aigc.calls["/interactive_segmentation"] == 1 && enabled(3) }
        press(3)
        rule.eventually { Host.aigc.calls["/cleaner"] == 2 }

        // Cleared so that the toast read below can only come from this save.
        ShadowToast.reset()
        press(0)
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        val saved = BitmapFactory.decodeFile(File(Host.gallery, "Pictures").listFiles()!!.single().path)
        val center = saved.getPixel(saved.width / 2, saved.height / 2)
        // A red channel above 200 means the once-black pixel was repainted light.
        assertTrue("the spot is painted over: ${Integer.toHexString(center)}", Color.red(center) > 200)
        val block = saved.getPixel(saved.width * 10 / 60, saved.height * 8 / 40)
        assertTrue("the tapped block is painted over: ${Integer.toHexString(block)}", Color.red(block) > 200 && Color.alpha(block) == 255)
    }
}
