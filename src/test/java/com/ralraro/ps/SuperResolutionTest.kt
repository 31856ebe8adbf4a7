/*
 * Runs super resolution on a 50×30 green PNG and saves the result; the decoded gallery file must
 * be 100×60, twice each side.
 */
package com.ralraro.ps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ralraro.ps.theme.OmniuspsTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.image.aigc.ui.SuperResolutionPage

/** Super resolution, a route that Home does not tap: the saved image is twice the sent one. */
@RunWith(RobolectricTestRunner::class)
class SuperResolutionTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun doublesTheImage() {
        val file = File(rule.activity.cacheDir, "small.png")
        file.outputStream().use {
            Bitmap.createBitmap(50, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        rule.activity.setContent { OmniuspsTheme { SuperResolutionPage(Uri.fromFile(file), navigateUp = {}) } }
        // Starts the processing on the loaded image.
        rule.tap("超分辨率")
        // Save is usable only when its node is enabled and the processing dialog has closed.
        rule.eventually {
            rule.onAllNodes(hasText("保存") and isEnabled()).fetchSemanticsNodes().isNotEmpty() &&
                rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty()
        }
        rule.tap("保存")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "已保存到相册" }
        // single() also asserts that exactly one picture was written.
        val saved = BitmapFactory.decodeFile(File(Host.gallery, "Pictures").listFiles()!!.single().path)
        assertEquals(100 to 60, saved.width to saved.height)
    }
}
