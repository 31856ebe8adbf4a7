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
import com.ralraro.ps.type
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
/** The editor's text: the typed words are drawn on the saved photo. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorTextTest {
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
    fun typedTextIsDrawn() {
        earlier
        val file = File(rule.activity.cacheDir, "photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply {
                    eraseColor(Color.rgb(20, 20, 20))
                    
                }.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        // Wide enough for the whole tool row.
        org.robolectric.RuntimeEnvironment.setQualifiers("w1000dp-h800dp")
        rule.activity.setContent { OmniuspsTheme { ImageEditorPage(imageUri = Uri.fromFile(file), navigateUp = {}) } }
        rule.tap("文字")
        rule.tap("输入")
        rule.type("输入文字", "WWWW")
        rule.tap("确认")
        rule.waitForIdle()
        rule.tap("Confirm edit")
        rule.waitForText("Select a process")
        rule.tap("Done")
        val saved = BitmapFactory.decodeFile(savedPicture().path)
        // Light text pixels on the dark photo.
        assertTrue((0 until 60).sumOf { x -> (0 until 40).count { y -> Color.red(saved.getPixel(x, y)) > 128 } } > 5)
    }
}
