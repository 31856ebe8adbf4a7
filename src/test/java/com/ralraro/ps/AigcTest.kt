package com.ralraro.ps

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.datasource.PreferencesKeys

/** An AI job from Home: colour an old gallery photo, a service failure shown, and saving. */
@RunWith(RobolectricTestRunner::class)
class AigcTest {
    @get:Rule(order = 0)
    val startup = Host.startup(payment = false)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun deOldifyFromHome() {
        Host.grantImagePermissions()
        // A grey photo.
        val photo = android.graphics.Bitmap.createBitmap(60, 40, android.graphics.Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.rgb(100, 100, 100))
        }
        java.io.File(Host.gallery, "Camera").mkdirs()
        java.io.File(Host.gallery, "Camera/photo.png").outputStream().use { photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        rule.agreeAndGoHome()
        rule.eventually { Host.stored(PreferencesKeys.PAYMENT) == false }

        rule.tap("黑白上色")
        rule.tap("图片1")
        // Set before Start so the next request fails, and cleared after the error dialog so the
        // retry succeeds.
        Host.aigc.failure = "服务繁忙"
        rule.tap("Start")
        rule.waitForText("上色出现问题...")
        rule.tap("OK")
        Host.aigc.failure = null
        rule.tap("Start")
        rule.waitForText("Download")
        rule.tap("Download")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存到相册" }

        // single() also asserts that exactly one file was saved, so the failed attempt wrote
        // nothing to Pictures.
        val saved = java.io.File(Host.gallery, "Pictures").listFiles()!!.single()
        val result = BitmapFactory.decodeFile(saved.path)
        // The grey comes back warm: more red than blue.
        val pixel = result.getPixel(result.width / 2, result.height / 2)
        assertTrue(Color.red(pixel) > Color.blue(pixel) + 20)
        assertEquals(1, Host.aigc.calls["/deoldify"])
    }
}
