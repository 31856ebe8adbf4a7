package com.ralraro.ps

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.activity.compose.setContent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import com.ralraro.ps.theme.OmniuspsTheme
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import renrevik.image.aigc.headshot.utils.HeadShotParameterUtils
import renrevik.image.aigc.ui.HeadShotEditorPage
import renrevik.image.aigc.ui.HeadShotListPage

/** ID photos: the list of formats, and the editor (a format, a photo, the cut-out on its background, saved). */
@RunWith(RobolectricTestRunner::class)
class HeadShotTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun listOpensTheEditorOfTheTappedFormat() {
        var opened: Int? = null
        rule.activity.setContent { OmniuspsTheme { HeadShotListPage(onBackPress = {}, navigateToEditor = { opened = it }) } }
        rule.tap("常规尺寸")
        // Looks the format up by id, so the label tapped is whatever name id 5 has.
        rule.tap(HeadShotParameterUtils.getHeadShotParameterById(5).name)
        assertEquals(5, opened)
    }

    @Test
    fun oneInchPhotoOnRed() {
        Host.grantImagePermissions()
        // A white 60×80 picture with a blue block spanning x 20–39 down to the bottom edge, which
        // leaves the corners white for the cut-out to clear.
        val photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).apply {
            eraseColor(Color.WHITE)
            for (x in 20 until 40) for (y in 20 until 80) setPixel(x, y, Color.BLUE)
        }
        File(Host.gallery, "Camera").mkdirs()
        File(Host.gallery, "Camera/me.png").outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The larger screen only takes effect once the activity is recreated, which has to happen
        // before the content is set.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        rule.activityRule.scenario.recreate()
        rule.activity.setContent { OmniuspsTheme { HeadShotEditorPage(id = 0, navigateUp = {}) } }

        rule.waitForText("295×413px")
        rule.tap("选择照片")
        rule.tap("图片1")
        // Done once the service has been called once and the progress dialog has closed.
        rule.eventually { Host.aigc.calls["/id_photo"] == 1 && rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

        // The save button: the rightmost of the bar's two icon buttons (return, save).
        val save = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { !it.config.contains(SemanticsProperties.Text) && it.config.getOrNull(SemanticsProperties.Role) != null }
            .maxBy { it.boundsInRoot.right }
        ShadowToast.reset()
        rule.onRoot().performTouchInput { click(save.boundsInRoot.center) }
        rule.eventually { ShadowToast.getTextOfLatestToast() == "证件照成功保存至相册" }

        val saved = BitmapFactory.decodeFile(File(Host.gallery, "Pictures").listFiles()!!.single().path)
        assertEquals(295 to 413, saved.width to saved.height)
        // The first background colour of the format (red) shows where the white was cut out.
        assertEquals(Color.rgb(0xfd, 0, 0), saved.getPixel(2, 2))
    }
}
