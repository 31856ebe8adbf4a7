/*
 * Runs the tool screens that Home does not reach by setting each one directly as the activity's
 * content. File picks are answered through Device.answer, and the inputs are single-colour PNGs
 * written to the cache. Results are read back from the written file or from the pictures added to
 * the gallery since the lazy snapshot before. Tests that read the gallery touch before first, so
 * the snapshot is taken before their saves. makeGif is shared by the three GIF tests.
 */
package com.ralraro.ps.tools

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.theme.OmniuspsTheme
import com.ralraro.ps.type
import com.ralraro.ps.waitForText
import java.io.File
import org.apache.pdfbox.Loader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.image.tools.colortools.ColorToolsPage
import renrevik.image.tools.gif.GIFToolScreen
import renrevik.image.tools.gif.processor.GifDecoder
import renrevik.image.tools.gradient.PalettePage
import renrevik.image.tools.pdf.PDFToolScreen
import start.Device

/** The tool routes that Home does not tap: gradient, colour tools, GIF and PDF. */
@RunWith(RobolectricTestRunner::class)
class ToolRoutesTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Writes a 40 × 30 PNG of one colour to the cache; its centre is (20, 15), where the read-back
     * checks sample.
     */
    private fun image(name: String, color: Int) =
        Host.writePng(File(rule.activity.cacheDir, name), 40, 30) { eraseColor(color) }

    /**
     * Passes the files to Device.answer inside scenario.onActivity, which runs the block on the
     * main thread with the live activity.
     */
    private fun answer(file: File, vararg more: File) =
        rule.activityRule.scenario.onActivity { Device.answer(it, file, *more) }

    /**
     * The snapshot is taken at first use, not at construction, so it lists only the pictures that
     * existed before the test's own saves.
     */
    private val before: List<File> by lazy { Host.pictures() }

    /** The images saved to the gallery by this test. */
    private fun gallery() = Host.pictures().filter { it !in before }

    @Test
    fun gradientSavesTheGradient() {
        before
        rule.activity.setContent { OmniuspsTheme { PalettePage(navigateUp = {}) } }
        rule.eventually { rule.tapSave() }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "图片已成功保存至相册" }
        val saved = BitmapFactory.decodeFile(gallery().single().path)
        assertEquals(1000 to 1000, saved.width to saved.height)
        // A linear gradient from left to right.
        assertNotEquals(saved.getPixel(10, 500), saved.getPixel(990, 500))
        // One row has differing ends while one column has equal ends, which means the colour
        // changes along x only.
        assertEquals(saved.getPixel(500, 10), saved.getPixel(500, 990))
    }

    @Test
    fun colorToolsConvertsAndRejectsBadInput() {
        rule.activity.setContent { OmniuspsTheme { ColorToolsPage(navigateUp = {}) } }
        rule.tap("信息")
        rule.type("RGB", "0, 0, 255")
        // Pure blue typed as RGB gives its hex, its CMYK percentages 100, 100, 0, 0 and its name.
        rule.waitForText("#0000FF")
        rule.waitForText("100, 100, 0, 0")
        rule.waitForText("Blue")
        // A channel past 255 is no colour: the others keep the last one.
        rule.type("RGB", "300, 0, 0")
        rule.waitForText("#0000FF")
        // HSV hue 120 at full saturation and value is pure green, #00FF00.
        rule.type("HSV", "120, 100, 100")
        rule.waitForText("#00FF00")
    }

    /** Makes a GIF of a red and a blue picture, fading between them or not; the centre pixel of each frame. */
    private fun makeGif(gif: File, fade: Boolean, firstPictureSize: Boolean = true): List<Int> {
        rule.activity.setContent { OmniuspsTheme { GIFToolScreen(navigateUp = {}) } }
        rule.tap("图片转 GIF")
        answer(image("red.png", Color.RED), image("blue.png", Color.BLUE))
        // Finds the switch through a sibling that holds its title, scrolls it into view and
        // toggles it.
        fun switch(title: String) = rule.onNode(isToggleable() and hasAnySibling(hasText(title))).performScrollTo().performClick()
        if (fade) switch("渐变过渡")
        if (!firstPictureSize) switch("使用首张图片尺寸")
        rule.tap("制作 GIF")
        // The second pick is the file the GIF is written to.
        answer(gif)
        rule.eventually { ShadowToast.getTextOfLatestToast() == "保存成功" }
        val decoder = GifDecoder().apply { read(gif.readBytes()) }
        // Each frame is advanced to before nextFrame is read. The sample sits at half the width
        // and a fifth of the height, which is (20, 6) on a 40 × 30 frame.
        return (0 until decoder.frameCount).map { decoder.advance(); decoder.nextFrame!!.run { getPixel(width / 2, height / 5) } }
    }

    @Test
    fun gifFromImagesAndBack() {
        before
        val gif = File(rule.activity.cacheDir, "out/made.gif")
        // Without fading, the GIF holds exactly the two pictures, red and then blue.
        assertEquals(listOf(Color.RED, Color.BLUE), makeGif(gif, fade = false))

        rule.tap("返回")
        rule.tap("GIF 转图片")
        answer(gif)
        // The button's label names both frames, so tapping it also confirms the GIF was read as
        // two frames.
        rule.tap("保存全部 2 帧")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存至相册" }
        // Only files added since before are read, and each is sampled at (20, 15).
        val frames = gallery().map { BitmapFactory.decodeFile(it.path).getPixel(20, 15) }.toSet()
        assertEquals(setOf(Color.RED, Color.BLUE), frames)
    }

    @Test
    fun gifFadesBetweenPictures() {
        val pixels = makeGif(File(rule.activity.cacheDir, "out/faded.gif"), fade = true)
        assertEquals(listOf(Color.RED, Color.BLUE), listOf(pixels.first(), pixels.last()))
        // A frame between them mixes the two.
        assertTrue(pixels.map { Integer.toHexString(it) }.toString(), pixels.any { Color.red(it) in 60..195 && Color.blue(it) in 60..195 })
    }

    @Test
    fun gifFadesOnTheDefaultCanvas() {
        // Without the first picture's size every frame, fading ones too, is fitted to 1000 x 1000.
        val pixels = makeGif(File(rule.activity.cacheDir, "out/canvas.gif"), fade = true, firstPictureSize = false)
        // A frame with both red and blue between 60 and 195 is a mix, not one of the two pictures.
        assertTrue(pixels.map { Integer.toHexString(it) }.toString(), pixels.any { Color.red(it) in 60..195 && Color.blue(it) in 60..195 })
    }

    @Test
    fun pdfFromImagesAndBack() {
        before
        rule.activity.setContent { OmniuspsTheme { PDFToolScreen(navigateUp = {}) } }
        rule.tap("图片转 PDF")
        answer(image("red.png", Color.RED), image("green.png", Color.GREEN))
        val pdf = File(rule.activity.cacheDir, "out/made.pdf")
        rule.tap("生成 PDF (2 页)")
        answer(pdf)
        rule.eventually { ShadowToast.getTextOfLatestToast() == "保存成功" }
        Loader.loadPDF(pdf).use { document ->
            assertEquals(2, document.numberOfPages)
            // The first page's media box is 40 wide, which matches the 40-pixel width of red.png.
            assertEquals(40f, document.getPage(0).mediaBox.width)
        }

        rule.tap("返回")
        rule.tap("PDF 转图片")
        answer(pdf)
        // Select all, once the pages are read.
        rule.eventually { rule.tapSave(left = true) && rule.onAllNodes(hasText("已选择2张")).fetchSemanticsNodes().isNotEmpty() }
        rule.eventually { rule.tapSave() }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存至相册" }
        val pages = gallery().map { BitmapFactory.decodeFile(it.path) }
        // Rendered back, each page is 40 × 30 again, one red and one green in either order.
        assertEquals(listOf(40 to 30, 40 to 30), pages.map { it.width to it.height })
        assertEquals(setOf(Color.RED, Color.GREEN), pages.map { it.getPixel(20, 15) }.toSet())
    }
}
