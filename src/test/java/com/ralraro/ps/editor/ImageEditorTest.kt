package com.ralraro.ps.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
@RunWith(RobolectricTestRunner::class)
class ImageEditorTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val earlier by lazy { File(Host.gallery, "Pictures").listFiles().orEmpty().toSet() }

    /** The picture this test saved, once it is written. */
    private fun savedPicture(): File {
        val pictures = File(Host.gallery, "Pictures")
        rule.eventually { pictures.listFiles().orEmpty().any { it !in earlier && BitmapFactory.decodeFile(it.path) != null } }
        return pictures.listFiles()!!.single { it !in earlier }
    }

    @Test
    fun filterStepUndoRedoAndSave() {
        earlier
        val file = File(rule.activity.cacheDir, "photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 150, 200)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        rule.activity.setContent { OmniuspsTheme { ImageEditorPage(imageUri = Uri.fromFile(file), navigateUp = {}) } }
        rule.tap("滤镜")
        // The 32 previews are drawn on the CPU first; this can take longer than one wait.
        repeat(3) { runCatching { rule.waitForText("复古") } }
        rule.tap("复古")
        rule.tap("Confirm edit")
        rule.waitForText("Select a process")
        // The step is in the history: undo goes back to the photo, redo forward to the filtered one.
        rule.tap("Undo")
        rule.tap("Redo")
        rule.tap("Done")
        val saved = BitmapFactory.decodeFile(savedPicture().path)
        assertEquals(60 to 40, saved.width to saved.height)
        val pixel = saved.getPixel(30, 20)
        // The first preset after none (复古) changes the photo's colour.
        assertTrue(Integer.toHexString(pixel), pixel != Color.rgb(100, 150, 200))
    }
}
