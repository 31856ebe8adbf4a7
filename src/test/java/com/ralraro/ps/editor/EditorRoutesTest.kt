/*
 * Opens single editor pages directly, with no navigation from Home, on PNGs written to the cache
 * or images added to the gallery, and checks what each page saves. Saved output is found by
 * difference: show() fixes the before snapshot of the gallery's pictures just before content is
 * composed, and saved() returns only newer files, so pictures left by earlier tests are ignored.
 * Several tests find unlabelled buttons by their position on screen. Gallery-based tests clear the
 * Camera folder first, so 图片1 and 图片2 refer to their own images.
 */
package com.ralraro.ps.editor

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.semantics.SemanticsActions
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.theme.OmniuspsTheme
import com.ralraro.ps.tools.tapSave
import com.ralraro.ps.type
import com.ralraro.ps.waitFor
import com.ralraro.ps.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.image.editor.light.LightPage
import renrevik.image.editor.ui.CameraPage
import renrevik.image.editor.ui.ImageCollagesPage
import renrevik.image.editor.ui.ImageCuttingPage
import renrevik.image.editor.ui.ImageFiltersPage
import renrevik.image.editor.ui.ImageFramePage
import renrevik.image.editor.ui.ImageResolutionPage
import renrevik.image.editor.ui.ImageStackPage
import renrevik.image.editor.ui.ImageStitchPage

/** The editor's routes that work on one or a few images: resolution, cutting, stitch, stacks, light. */
@RunWith(RobolectricTestRunner::class)
class EditorRoutesTest {
    /**
     * Ordered ahead of the activity rule so its setup is in place before MainActivity starts.
     */
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Writes a solid-colour PNG of the given size into the activity's cache.
     */
    private fun image(name: String, color: Int, width: Int, height: Int) =
        Host.writePng(File(rule.activity.cacheDir, name), width, height) { eraseColor(color) }

    /**
     * Lazy, so the snapshot is taken on first use, which show() forces before any page can save.
     */
    private val before: List<File> by lazy { Host.pictures() }

    /** The images saved to the gallery by this test. */
    private fun saved() = Host.pictures().filter { it !in before }

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        // Reading the property fixes the snapshot now; if it were first read after saving, the
        // test's own output would be in it and saved() would come back empty.
        before
        rule.activity.setContent { OmniuspsTheme { content() } }
    }

    @Test
    fun resolutionKeepsTheRatioAndTheCap() {
        val photo = Uri.fromFile(image("photo.png", Color.RED, 80, 60))
        show { ImageResolutionPage(imageUri = photo, navigateUp = {}) }
        // The width field shows the source width 80 once the image is loaded.
        rule.waitFor(hasSetTextAction() and hasText("80"))
        // An emptied field is 0 wide, which no picture can be.
        rule.type("宽", "")
        // Retried until the helper reports that the save tap was made.
        rule.eventually { rule.tapSave() }
        rule.waitForText("图片宽高必须大于0")
        rule.tap("OK")
        // The height follows the 80:60 ratio: 40 × 60 / 80 = 30.
        rule.type("宽", "40")
        rule.waitFor(hasSetTextAction() and hasText("30"))
        // Above the 4096 px cap the page shows an error; the image saved below is still 40×30, so
        // the refused width did not replace the last valid one.
        rule.type("宽", "5000")
        rule.waitForText("图片宽度不能超过4096px")
        rule.tap("OK")
        rule.eventually { rule.tapSave() }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "图片已成功保存至相册" }
        val scaled = BitmapFactory.decodeFile(saved().single().path)
        assertEquals(40 to 30, scaled.width to scaled.height)
    }

    @Test
    fun cuttingSavesEachTile() {
        val photo = Uri.fromFile(image("photo.png", Color.BLUE, 120, 120))
        show { ImageCuttingPage(imageUri = photo, navigateUp = {}) }
        // The four-grid cut of the 120×120 image.
        rule.tap("四宫格")
        rule.waitForText("宫格切图")
        rule.eventually { rule.tapSave() }
        rule.waitForText("所有照片已保存至 Picture 目录下")
        val tiles = saved()
        // Four tiles, all named with the PS_CUTTING_ prefix.
        assertEquals(4, tiles.size)
        assertTrue(tiles.all { it.name.startsWith("PS_CUTTING_") })
        val tile = BitmapFactory.decodeFile(tiles.first().path)
        // Each tile decodes at 702 px square whatever the 120 px source, and its centre (351, 351)
        // is still blue.
        assertEquals(702 to 702, tile.width to tile.height)
        assertEquals(Color.BLUE, tile.getPixel(351, 351))
    }

    @Test
    fun stitchJoinsTheImages() {
        val red = Uri.fromFile(image("red.png", Color.RED, 100, 50))
        val green = Uri.fromFile(image("green.png", Color.GREEN, 100, 50))
        show { ImageStitchPage(navigateUp = {}, imageUriList = listOf(red, green)) }
        // Vertical joins the images top to bottom.
        rule.tap("Vertical")
        rule.tap("Save")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "图片已成功保存至相册" }
        val long = BitmapFactory.decodeFile(saved().single().path)
        // One above the other, each as wide as the long image: two 2:1 images make a square.
        assertTrue("${long.width}x${long.height}", long.height in long.width - 2..long.width + 2)
        // Upper quarter red and lower quarter green, so the first image is on top.
        assertEquals(Color.RED, long.getPixel(long.width / 2, long.height / 4))
        assertEquals(Color.GREEN, long.getPixel(long.width / 2, long.height * 3 / 4))
    }

    @Test
    fun stacksLaysThePickedImageOver() {
        Host.grantImagePermissions()
        // An album of this test's own images, whatever other tests of this class added.
        File(Host.gallery, "Camera").deleteRecursively()
        Host.addImage("Camera", "overlay.png", Color.GREEN, width = 40, height = 40)
        val photo = Uri.fromFile(image("photo.png", Color.RED, 120, 60))
        show { ImageStackPage(imageUri = photo, navigateUp = {}) }
        // Opens the sticker picker; 图片1 is the only gallery image, the overlay.
        rule.tap("贴纸")
        rule.tap("图片1")
        rule.waitForText("Sticker")
        rule.tap("保存")
        rule.eventually { saved().isNotEmpty() }
        // The file may appear before it decodes, hence this second wait.
        rule.eventually { BitmapFactory.decodeFile(saved().single().path) != null }
        val stacked = BitmapFactory.decodeFile(saved().single().path)
        // The output keeps the photo's 120×60 size.
        assertEquals(120 to 60, stacked.width to stacked.height)
        // The square overlay fills the middle; the sides keep the photo.
        assertEquals(Color.GREEN, stacked.getPixel(60, 30))
        assertEquals(Color.RED, stacked.getPixel(5, 30))
    }

    @Test
    fun frameComposesAPhotoPerSlot() {
        Host.grantImagePermissions()
        // An album of this test's own images, whatever other tests of this class added.
        File(Host.gallery, "Camera").deleteRecursively()
        Host.addImage("Camera", "a.png", Color.RED)
        Host.addImage("Camera", "b.png", Color.GREEN)
        show { ImageFramePage(frameId = 1, navigateUp = {}) }
        // The bottom row: back, pick a photo, save.
        fun tapPick() {
            val clickable = rule.onAllNodes(hasClickAction())
            val nodes = clickable.fetchSemanticsNodes()
            // Indices of the clickable nodes whose bottom edge is the lowest on screen, that is,
            // the bottom row.
            val row = nodes.indices.filter { nodes[it].boundsInRoot.bottom == nodes.maxOf { n -> n.boundsInRoot.bottom } }
            // Second from the left in that row is the pick button.
            clickable[row.sortedBy { nodes[it].boundsInRoot.left }[1]].performClick()
        }
        tapPick()
        rule.tap("图片1")
        rule.waitForIdle()
        tapPick()
        rule.tap("图片2")
        rule.waitForIdle()
        rule.eventually { rule.tapSave() }
        rule.eventually { saved().isNotEmpty() }
        rule.eventually { BitmapFactory.decodeFile(saved().single().path) != null }
        val framed = BitmapFactory.decodeFile(saved().single().path)
        // The frame's colour at its border, a photo in each slot (the upper and the lower half).
        assertEquals(Color.rgb(233, 150, 60), framed.getPixel(2, 2))
        val top = framed.getPixel(framed.width / 2, framed.height / 4)
        val bottom = framed.getPixel(framed.width / 2, framed.height * 3 / 4)
        // Compared as a set, since either photo may fill either slot.
        assertEquals(setOf(Color.RED, Color.GREEN), setOf(top, bottom))
    }

    @Test
    fun collageOfTwoImages() {
        Host.grantImagePermissions()
        // An album of this test's own images, whatever other tests of this class added.
        File(Host.gallery, "Camera").deleteRecursively()
        Host.addImage("Camera", "a.png", Color.RED)
        Host.addImage("Camera", "b.png", Color.BLUE)
        show { ImageCollagesPage(navigateUp = {}) }
        rule.tap("图片1")
        rule.tap("图片2")
        rule.tap("完成")
        rule.waitForText("拼贴画预览")
        // The download button: the right one of the sheet's bar at the bottom of the screen.
        val clickable = rule.onAllNodes(hasClickAction())
        val nodes = clickable.fetchSemanticsNodes()
        val bottom = rule.onRoot().fetchSemanticsNode().boundsInRoot.bottom
        // Clickable nodes lying within the last 100 px above the root's bottom; the one reaching
        // furthest right is taken as the download button.
        clickable[nodes.indices.filter { nodes[it].boundsInRoot.let { b -> b.bottom <= bottom && b.top > bottom - 100 } }
            .maxBy { nodes[it].boundsInRoot.right }].performClick()
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已成功保存至相册" }
        val collage = BitmapFactory.decodeFile(saved().single().path)
        // Square by default; two cells side by side on black, 18 px apart.
        assertEquals(1800 to 1800, collage.width to collage.height)
        // The centres of the left and right cells at y 900; the set comparison accepts either
        // order.
        assertEquals(setOf(Color.RED, Color.BLUE), setOf(collage.getPixel(450, 900), collage.getPixel(1350, 900)))
        // x 900 falls in the 18 px gap between the cells.
        assertEquals(Color.BLACK, collage.getPixel(900, 900))
    }

    @Test
    fun cameraAsksThenShootsAJpeg() {
        show { CameraPage(navigateUp = {}) }
        // Without the camera permission the page first shows the request.
        rule.waitForText("相机权限申请")
        // The grant applies to the application, and the composed page does not react until it is
        // shown again.
        org.robolectric.Shadows.shadowOf(rule.activity.application).grantPermissions(android.Manifest.permission.CAMERA)
        // The page reads the permission when it is shown again.
        show { CameraPage(navigateUp = {}) }
        rule.waitForText("Camera")
        // The shutter is the second "Camera" button, after the switch.
        rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("Camera"))[1].performClick()
        rule.eventually { ShadowToast.getTextOfLatestToast() == "照片已保存至 Pictures 文件夹" }
        // single() also proves that exactly one new picture was written.
        val photo = saved().single()
        // The name is PS- followed by hyphen-joined digit groups of 4, 2, 2, 2, 2, 2 and 3, with a
        // .jpg extension.
        assertTrue(photo.name, photo.name.matches(Regex("PS-\\d{4}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{2}-\\d{3}\\.jpg")))
        val picture = BitmapFactory.decodeFile(photo.path)
        assertEquals(1280 to 960, picture.width to picture.height)
        // The back camera's scene: sky above, ground below.
        assertTrue(Color.blue(picture.getPixel(100, 100)) > Color.red(picture.getPixel(100, 100)))
        assertTrue(Color.green(picture.getPixel(100, 900)) > Color.blue(picture.getPixel(100, 900)))
    }

    @Test
    fun filtersApplyUndoRedoAndSave() {
        // A 60×40 source, so the pixel (30, 20) read by download() is its centre.
        val photo = Uri.fromFile(image("photo.png", Color.rgb(100, 150, 200), 60, 40))
        show { ImageFiltersPage(imageUri = photo, navigateUp = {}) }
        // Each call taps a category and a filter, then the save control confirms the filter and
        // returns to the category list.
        fun apply(category: String, filter: String) {
            rule.tap(category)
            rule.tap(filter)
            rule.waitForText(filter)
            rule.eventually { rule.tapSave() }
            rule.waitForText(category)
            // The step is cached once the progress dialog is gone.
            rule.eventually { rule.onAllNodes(androidx.compose.ui.test.isDialog()).fetchSemanticsNodes().isEmpty() }
        }
        // The bottom bar's first row: undo, then redo.
        fun tapHistory(index: Int) {
            val clickable = rule.onAllNodes(hasClickAction())
            val nodes = clickable.fetchSemanticsNodes()
            val half = rule.onRoot().fetchSemanticsNode().boundsInRoot.bottom / 2
            val lower = nodes.indices.filter { nodes[it].boundsInRoot.top > half }
            val top = lower.minOf { nodes[it].boundsInRoot.top }
            // Clickable nodes in the lower half of the screen; among them, the row with the
            // smallest top is the history row, indexed left to right.
            clickable[lower.filter { nodes[it].boundsInRoot.top == top }.sortedBy { nodes[it].boundsInRoot.left }[index]].performClick()
            // The snapshot is read back, then the preview drawn from it on another thread.
            rule.eventually { rule.onAllNodes(androidx.compose.ui.test.isDialog()).fetchSemanticsNodes().isEmpty() }
            // A fixed pause covers that background draw, which waitForIdle alone may not wait for.
            Thread.sleep(500)
            rule.waitForIdle()
        }
        // Saves the current image and returns pixel (30, 20) of the one file that was not there
        // before the tap.
        fun download(): Int {
            val earlier = saved().toSet()
            rule.eventually { rule.tapSave() }
            // Waits for a new file that also decodes, since the file can appear before it is
            // complete.
            rule.eventually { saved().any { it !in earlier && BitmapFactory.decodeFile(it.path) != null } }
            return BitmapFactory.decodeFile(saved().single { it !in earlier }.path).getPixel(30, 20)
        }
        // Two steps: sepia first, then hue on top of it.
        apply("简单效果", "怀旧")
        apply("颜色", "色调")
        val hue = download()
        // Undo drops the hue step and goes back to the sepia result.
        tapHistory(0)
        val sepia = download()
        // Sepia: warm, red over green over blue.
        assertTrue("${Integer.toHexString(sepia)}", Color.red(sepia) > Color.green(sepia) && Color.green(sepia) > Color.blue(sepia))
        assertTrue(hue != sepia)
        // Redo restores the hue step, so the saved pixel matches the first download exactly.
        tapHistory(1)
        assertEquals(hue, download())
    }

    @Test
    fun lightSetsAndRestoresTheBrightness() {
        // Closing the page sets open to false, which removes LightPage from composition.
        var open by mutableStateOf(true)
        rule.activity.setContent { OmniuspsTheme { if (open) LightPage(navigateUp = { open = false }) } }
        val window = rule.activity.window
        // The window brightness before the page changes it.
        val initial = window.attributes.screenBrightness
        rule.waitForText("back")
        // The first node with a SetProgress action is the brightness slider, set here to 0.5.
        rule.onAllNodes(androidx.compose.ui.test.SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(0.5f) }
        rule.waitForIdle()
        // The slider value is applied straight to the window's screenBrightness.
        assertEquals(0.5f, window.attributes.screenBrightness)
        rule.tap("back")
        rule.waitForIdle()
        // Leaving the page puts back the brightness read before it opened.
        assertEquals(initial, window.attributes.screenBrightness)
    }
}
