package com.ralraro.ps.editor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ralraro.ps.Host
import com.ralraro.ps.MainActivity
import com.ralraro.ps.eventually
import com.ralraro.ps.tap
import com.ralraro.ps.theme.OmniuspsTheme
import com.ralraro.ps.waitForText
import java.io.File
import org.junit.Rule
import org.robolectric.RuntimeEnvironment
import renrevik.image.editor.ui.ImageEditorPage

/**
 * An editor test: one class a tool, each class its own JVM (see the note on a second editor in
 * one JVM). Opens the editor on a 60 × 40 photo and reads back the picture it saves.
 */
abstract class EditorTestBase {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private val earlier by lazy { Host.pictures().toSet() }

    /**
     * Opens the editor on a photo that draw paints; wide, the screen holds the whole tool row,
     * which is wider than the default screen.
     */
    fun openEditor(wide: Boolean = true, draw: Bitmap.() -> Unit) {
        earlier
        val photo = Host.writePng(File(rule.activity.cacheDir, "photo.png"), 60, 40, draw)
        if (wide) RuntimeEnvironment.setQualifiers("w1000dp-h800dp")
        rule.activity.setContent { OmniuspsTheme { ImageEditorPage(imageUri = Uri.fromFile(photo), navigateUp = {}) } }
    }

    /** Waits until no progress dialog shows. */
    fun waitForNoDialog() = rule.eventually { rule.onAllNodes(isDialog()).fetchSemanticsNodes().isEmpty() }

    /** Confirms the tool's step, then saves. */
    fun confirmAndSave(): Bitmap {
        rule.tap("Confirm edit")
        rule.waitForText("Select a process")
        return save()
    }

    /** Saves the edited photo and reads the picture it became. */
    fun save(): Bitmap {
        rule.tap("Done")
        rule.eventually { Host.pictures().any { it !in earlier && BitmapFactory.decodeFile(it.path) != null } }
        return BitmapFactory.decodeFile(Host.pictures().single { it !in earlier }.path)
    }
}
