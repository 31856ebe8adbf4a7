/*
 * Starts at the app's first screen with payment off, goes Home, opens the noise generator, types a
 * 120 × 80 size and saves. The single file in the gallery's Pictures folder is decoded and checked
 * for its size. It must also hold more than 20 distinct values in its lowest byte, so it is not
 * flat. Selecting Cellular must then show that mode's own settings.
 */
package com.ralraro.ps.tools

import android.graphics.BitmapFactory
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.agreeAndGoHome
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.type
import com.ralraro.ps.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Noise from Home: a size typed in, the generated noise saved to the gallery, the cellular settings shown. */
@RunWith(RobolectricTestRunner::class)
class NoiseImageTest {
    @get:Rule(order = 0)
    val startup = Host.startup(payment = false)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun savesTheNoise() {
        rule.agreeAndGoHome()
        rule.tap("噪点生成")
        rule.type("图片宽度", "120")
        rule.type("图片高度", "80")
        // Save is tapped only while no toast has been shown yet, and the tap is retried until it
        // lands, so the toast read next comes from this save.
        rule.eventually { ShadowToast.getTextOfLatestToast() == null && rule.tapSave() }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已成功保存至相册" }
        val saved = BitmapFactory.decodeFile(File(Host.gallery, "Pictures").listFiles()!!.single().path)
        assertEquals(120 to 80, saved.width to saved.height)
        // and 0xFF keeps the lowest byte of each ARGB pixel, its blue channel.
        val greys = (0 until 80).flatMap { y -> (0 until 120).map { x -> saved.getPixel(x, y) and 0xFF } }.toSet()
        assertTrue("noise, not a flat image: ${greys.size}", greys.size > 20)
        // Cellular noise has its own settings, whatever the fractal type (None at first).
        rule.onNode(hasText("Cellular") and hasClickAction()).performScrollTo().performClick()
        rule.waitForText("细胞噪点抖动")
    }
}
