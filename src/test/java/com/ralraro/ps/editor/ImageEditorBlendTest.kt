package com.ralraro.ps.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.performClick
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.theme.OmniuspsTheme
import com.ralraro.ps.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.image.editor.ui.ImageEditorPage

/** The image editor: a tool applied, the step in the history, and the edited image saved. */
/** The editor's overlays: blending one over the photo changes its colours. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorBlendTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val earlier by lazy { File(Host.gallery, "Pictures").listFiles().orEmpty().toSet() }

    private fun savedPicture(): File {
        val pictures = File(Host.gallery, "Pictures")
        rule.eventually { pictures.listFiles().orEmpty().any { it !in earlier && BitmapFactory.decodeFile(it.path) != null } }
        return pictures.listFiles()!!.single { it !in earlier }
    }

    @Test
    fun overlayBlends() {
        earlier
        val file = File(rule.activity.cacheDir, "photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(Color.WHITE)
                    for (x in 20 until 40) for (y in 10 until 30) setPixel(x, y, Color.rgb(200, 40, 40))
                }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        // Wide enough for the whole tool row.
        org.robolectric.RuntimeEnvironment.setQualifiers("w1000dp-h800dp")
        rule.activity.setContent { OmniuspsTheme { ImageEditorPage(imageUri = Uri.fromFile(file), navigateUp = {}) } }
        rule.tap("混合")
        rule.waitForText("Image")
        // The row's first tile is "none"; the last is an overlay.
        val tiles = rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("Image"))
        tiles[tiles.fetchSemanticsNodes().size - 1].performClick()
        rule.eventually { rule.onAllNodes(androidx.compose.ui.test.isDialog()).fetchSemanticsNodes().isEmpty() }
        rule.waitForIdle()
        rule.tap("Confirm edit")
        rule.waitForText("Select a process")
        rule.tap("Done")
        val saved = BitmapFactory.decodeFile(savedPicture().path)
        assertEquals(60 to 40, saved.width to saved.height)
        assertTrue(Integer.toHexString(saved.getPixel(30, 20)), saved.getPixel(30, 20) != Color.rgb(200, 40, 40))
    }
}
