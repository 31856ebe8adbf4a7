/*
 * Starts from Home after consent, opens the editor on the one gallery photo and saves it
 * unchanged. It then walks back to Home and visits the fill light and the camera. The back helper
 * presses back and waits for a Home label, so each route begins from Home.
 */
package com.ralraro.ps.editor

import android.graphics.BitmapFactory
import android.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasText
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
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The editor's routes that Home taps: the editor on a gallery photo, the fill light, the camera. */
@RunWith(RobolectricTestRunner::class)
class EditorFromHomeTest {
    @get:Rule(order = 0)
    val startup = Host.startup(payment = false)

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun back(home: String) {
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText(home)
    }

    @Test
    fun editorLightAndCameraFromHome() {
        Host.grantImagePermissions()
        Host.addImage("Camera", "photo.png", Color.rgb(100, 150, 200), width = 90, height = 60)
        rule.agreeAndGoHome()

        // The editor's label is not itself tappable: tap the image above it.
        val bounds = rule.onAllNodes(hasText("图片编辑"), useUnmergedTree = true).fetchSemanticsNodes().first().boundsInRoot
        rule.onRoot().performTouchInput { click(Offset(bounds.center.x, bounds.top - 40f)) }
        rule.tap("图片1")
        rule.waitForText("Select a process")
        // Saved as it is: the photo comes back at its size.
        rule.tap("Done")
        val pictures = File(Host.gallery, "Pictures")
        // A file can exist before it is fully written, so the wait is for one that decodes.
        rule.eventually { pictures.listFiles().orEmpty().any { BitmapFactory.decodeFile(it.path) != null } }
        val saved = BitmapFactory.decodeFile(pictures.listFiles()!!.single().path)
        assertEquals(90 to 60, saved.width to saved.height)
        // This back leaves the editor; back("补光灯") then returns to Home.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
        back("补光灯")

        rule.tap("补光灯")
        rule.waitForText("back")
        rule.tap("back")
        rule.waitForText("专业相机")

        rule.tap("专业相机")
        // Camera permission is never granted here, so the page asks for it.
        rule.waitForText("相机权限申请")
    }
}
