/*
 * Fills the gallery with three images in two folders. It checks that the opening grid shows 图片1
 * and 图片2, that choosing Travel removes 图片1, and that the tapped image reaches onPick as a
 * MediaStore URI whose content decodes at its real size. A second part saves a bitmap through
 * downloadImage and checks both the written PNG and the URI it returns.
 */
package com.ralraro.ps

import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import com.ralraro.ps.theme.OmniuspsTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.image.basic.ImagePicker
import renrevik.image.basic.extension.downloadImage

/** The single picker over the MediaStore stand-in, and saving into the gallery. */
@RunWith(RobolectricTestRunner::class)
class PickerTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun listsTheGalleryByFolderAndHandsOnTheTappedImage() {
        Host.grantImagePermissions()
        Host.addImage("Camera", "a.png", Color.RED).setLastModified(1_600_000_000_000)
        Host.addImage("Camera", "b.png", Color.GREEN).setLastModified(1_700_000_000_000)
        // Only this image is in Travel and 80×60, so the size check below proves which one was
        // picked.
        Host.addImage("Travel", "c.png", Color.BLUE, 80, 60).setLastModified(1_650_000_000_000)
        var picked: Uri? = null
        rule.activity.setContent { OmniuspsTheme { ImagePicker(navigateUp = {}, onPick = { picked = it }) } }

        rule.waitForText("图片1")
        rule.onNodeWithContentDescription("图片2").assertExists()
        rule.tap("Travel")
        // Waits until the folder switch has removed 图片1 from the grid.
        rule.eventually { rule.onAllNodes(androidx.compose.ui.test.hasContentDescription("图片1")).fetchSemanticsNodes().isEmpty() }
        rule.tap("图片3")
        assertEquals("content://media/external/images/media/3", picked.toString())
        // A bounds-only decode reads the width and height without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        Host.context.contentResolver.openInputStream(picked!!)!!.use { BitmapFactory.decodeStream(it, null, options) }
        assertEquals(80 to 60, options.outWidth to options.outHeight)

        // Saving lands in the gallery as a readable PNG.
        val saved = Host.context.downloadImage(android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888).apply { eraseColor(Color.YELLOW) }, "saved")
        val file = java.io.File(Host.gallery, "Pictures/saved.png")
        assertTrue(file.exists())
        val bitmap = BitmapFactory.decodeFile(file.path)
        assertEquals(Color.YELLOW, bitmap.getPixel(5, 5))
        // The first column of the row queried through the returned URI rebuilds that same URI
        // under the external images collection.
        assertEquals(saved, Host.context.contentResolver.query(saved, null, null, null, null)!!.use {
            it.moveToFirst(); android.content.ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, it.getLong(0))
        })
    }
}
