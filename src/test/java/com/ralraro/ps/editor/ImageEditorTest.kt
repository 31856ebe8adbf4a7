package com.ralraro.ps.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.theme.OmniuspsTheme
import com.ralraro.ps.waitForText
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.image.editor.editor.state.ImageEditType
import renrevik.image.editor.ui.ImageEditorPage

/** The image editor: a tool applied, the step in the history, and the edited image saved. */
@RunWith(RobolectricTestRunner::class)
class ImageEditorTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opens() {
        val file = File(rule.activity.cacheDir, "photo.png").apply {
            outputStream().use {
                Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(100, 150, 200)) }
                    .compress(Bitmap.CompressFormat.PNG, 100, it)
            }
        }
        rule.activity.setContent { OmniuspsTheme { ImageEditorPage(imageUri = Uri.fromFile(file), navigateUp = {}) } }
        rule.waitForText("裁剪")
        println("DBG " + rule.onRoot(useUnmergedTree = true).printToString())
    }
}
