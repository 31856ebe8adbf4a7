package com.ralraro.ps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.datasource.PreferencesKeys

/** The other AI jobs from Home, one after the other: anime, face restoration, background removal. */
@RunWith(RobolectricTestRunner::class)
class AigcJobsTest {
    @get:Rule(order = 0)
    val startup = Host.startup(payment = false)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private var saves = 0

    /** Saves the answer and reads the file it became in the gallery. */
    private fun save(button: String): Bitmap {
        val matcher = hasText(button) or hasContentDescription(button)
        // Once the answer is in: the button enabled and no progress dialog over the page.
        rule.eventually {
            rule.onAllNodes(matcher and isEnabled()).fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty()
        }
        ShadowToast.reset()
        rule.onAllNodes(matcher)[0].performClick()
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        saves++
        val files = File(Host.gallery, "Pictures").listFiles()!!.sortedBy { it.lastModified() }
        assertEquals(saves, files.size)
        return BitmapFactory.decodeFile(files.last().path)
    }

    private fun leave() {
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.tap("确定")
        rule.waitForText("卡通照片")
    }

    /** Taps the image of a Home entry whose label is not itself tappable. */
    private fun tapAbove(label: String) {
        val bounds = rule.onAllNodes(hasText(label), useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot
        rule.onRoot().performTouchInput { click(Offset(bounds.center.x, bounds.top - 40f)) }
    }

    @Test
    fun animeFaceRestorationAndRemoveBackground() {
        Host.grantImagePermissions()
        val photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(100, 100, 100))
        }
        File(Host.gallery, "Camera").mkdirs()
        File(Host.gallery, "Camera/photo.png").outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        rule.agreeAndGoHome()
        rule.eventually { Host.stored(PreferencesKeys.PAYMENT) == false }

        // Anime in the Hayao style: three levels a channel, so the grey becomes 127.
        rule.tap("卡通照片")
        rule.tap("图片1")
        rule.tap("宫崎骏")
        val anime = save("保存")
        assertEquals(127, Color.red(anime.getPixel(anime.width / 2, anime.height / 2)))
        leave()

        rule.tap("脸部修复")
        rule.tap("图片1")
        rule.tap("人脸复原")
        val restored = save("download")
        // The contrast is stretched: a grey below the middle gets darker.
        assertTrue(Color.red(restored.getPixel(restored.width / 2, restored.height / 2)) < 98)
        leave()

        // Background removal: the white border's colour becomes transparent, the grey stays.
        tapAbove("智能抠图")
        rule.tap("图片1")
        rule.tap("一键抠图")
        val cut = save("保存")
        assertEquals(0, Color.alpha(cut.getPixel(2, 2)))
        assertEquals(255, Color.alpha(cut.getPixel(cut.width / 2, cut.height / 2)))
    }
}
