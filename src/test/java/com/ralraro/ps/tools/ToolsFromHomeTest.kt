/*
 * Runs the app under Robolectric from Home through four tools on one white 300×200 gallery photo
 * and checks each result. The order-0 startup rule wraps the Compose rule, so the host is ready
 * before MainActivity launches. Most sections enter a tool, save through save(), check the file
 * and return with leave(). save() tells each new Pictures file from earlier ones through saved,
 * and the zip section answers the app's picker and document creator through Device.answer.
 */
package com.ralraro.ps.tools

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.agreeAndGoHome
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.waitForText
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.ZipFile
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import start.Device

/** The tools that Home taps: format, watermark, colour picking and zip, each on a gallery image. */
@RunWith(RobolectricTestRunner::class)
class ToolsFromHomeTest {
    @get:Rule(order = 0)
    val startup = Host.startup(payment = false)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Files returned by earlier saves, so a later save() can pick out the one file it added.
     */
    private val saved = mutableSetOf<File>()

    /** Taps the page's save button, waits for its toast and returns the new gallery file. */
    private fun save(toast: String): File {
        // Cleared first because two tools show the same toast text, and a toast left from the
        // previous save would end the wait at once.
        ShadowToast.reset()
        rule.eventually { rule.tapSave() }
        rule.eventually { ShadowToast.getTextOfLatestToast() == toast }
        // single throws unless exactly one file is new, so a save that writes none or several
        // fails here.
        val file = File(Host.gallery, "Pictures").listFiles()!!.single { it !in saved }
        saved += file
        return file
    }

    private fun leave(home: String) {
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        // When no node is described 返回 after Back, a prompt is taken to be showing and is
        // confirmed with 确定.
        if (rule.onAllNodes(hasContentDescription("返回")).fetchSemanticsNodes().isEmpty()) rule.tap("确定")
        rule.waitForText(home)
    }

    @Test
    fun formatWatermarkPickColorAndZip() {
        Host.grantImagePermissions()
        Host.addImage("Camera", "photo.png", Color.WHITE, width = 300, height = 200)
        rule.agreeAndGoHome()

        // Format: TIFF, whose header names the image's size.
        rule.tap("格式转换")
        rule.tap("图片1")
        rule.tap("TIFF")
        rule.waitForText("TIF")
        val tiff = save("已成功保存至相册")
        assertEquals("tiff", tiff.extension)
        val bytes = ByteBuffer.wrap(tiff.readBytes()).order(ByteOrder.LITTLE_ENDIAN)
        // 0x4949 is TIFF's little-endian mark "II", which reads the same in either byte order; the
        // 42 below is TIFF's magic number, read little-endian as that mark says.
        assertEquals(0x4949, bytes.getShort(0).toInt())
        assertEquals(42, bytes.getShort(2).toInt())
        leave("格式转换")

        // Watermark: the default black text lands in the middle of the white photo.
        rule.tap("添加水印")
        rule.tap("图片1")
        val marked = BitmapFactory.decodeFile(save("已成功保存至相册").path)
        assertEquals(300 to 200, marked.width to marked.height)
        // Samples the 100×40 block around the centre (150, 100), 4000 pixels; the white photo
        // alone gives no pixel with red below 128.
        val dark = (100 until 200).flatMap { x -> (80 until 120).map { y -> marked.getPixel(x, y) } }.count { Color.red(it) < 128 }
        assertTrue("text pixels: $dark", dark > 10)
        // A white corner shows the mark did not cover the whole image.
        assertEquals(Color.WHITE, marked.getPixel(2, 2))
        leave("添加水印")

        // Pick colour: touching the photo shows its colour; copy puts the code on the clipboard.
        rule.tap("取色器")
        rule.tap("图片1")
        // Touched until the decoded photo shows and answers.
        rule.eventually {
            rule.onRoot().performTouchInput { click(Offset(centerX, centerY - 30f)) }
            rule.onAllNodes(hasText("#FFFFFFFF")).fetchSemanticsNodes().isNotEmpty()
        }
        rule.tap("复制")
        val clipboard = Host.context.getSystemService(android.content.ClipboardManager::class.java)!!
        // primaryClip stays null until the copy lands; the safe calls turn that into false, so the
        // wait goes on.
        rule.eventually { clipboard.primaryClip?.getItemAt(0)?.text == "#FFFFFFFF" }
        rule.tap("返回")
        rule.waitForText("取色器")

        // Zip: three picked files, written as entries of the created archive; two share a name.
        val first = File(Host.context.cacheDir, "a.txt").apply { writeText("first") }
        val second = File(Host.context.cacheDir, "b.txt").apply { writeText("second") }
        // Same name as first but in another folder; mkdirs is needed because more/ does not exist
        // yet.
        val third = File(Host.context.cacheDir, "more/a.txt").apply { parentFile!!.mkdirs(); writeText("third") }
        rule.tap("图片Zip")
        rule.waitForText("请选择文件")
        // The picker tile: the largest clickable node.
        val clickable = rule.onAllNodes(hasClickAction())
        val nodes = clickable.fetchSemanticsNodes()
        // Indexing the clickable collection by a position from fetchSemanticsNodes assumes both
        // list the nodes in the same order.
        clickable[nodes.indices.maxBy { nodes[it].size.width * nodes[it].size.height }].performClick()
        rule.activityRule.scenario.onActivity { Device.answer(it, first, second, third) }
        rule.waitForText("3个文件")
        val archive = File(Host.context.cacheDir, "out/files.zip")
        rule.eventually { rule.tapSave() }
        // The save tap opened the document creator; answer creates out/ before the app writes the
        // zip there.
        rule.activityRule.scenario.onActivity { Device.answer(it, archive) }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "Zip文件已成功保存" }
        ZipFile(archive).use { zip ->
            assertEquals(listOf("1_a.txt", "a.txt", "b.txt"), zip.entries().toList().map { it.name }.sorted())
            assertEquals("second", zip.getInputStream(zip.getEntry("b.txt")).reader().readText())
            // Of the two a.txt files, the one under more/ is stored with the 1_ prefix while the
            // other keeps its name.
            assertEquals("third", zip.getInputStream(zip.getEntry("1_a.txt")).reader().readText())
        }
    }
}
