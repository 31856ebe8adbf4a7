/*
 * Checks the multi-image picker with both bounds set to 2. Finishing with one image is refused
 * with a toast and no callback, and a third choice is refused. Finishing with two hands the URIs
 * to onPick in the order they were tapped.
 */
package com.ralraro.ps

import android.graphics.Color
import android.net.Uri
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ralraro.ps.theme.OmniuspsTheme
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.image.basic.ImageMultiplePicker

/** The multiple picker keeps its bounds and hands the images on in the order chosen. */
@RunWith(RobolectricTestRunner::class)
class MultiplePickerTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun keepsMinAndMaxAndTheOrderChosen() {
        Host.grantImagePermissions()
        // Three images whose modification times are one second apart.
        listOf(Color.RED, Color.GREEN, Color.BLUE).forEachIndexed { i, color ->
            Host.addImage("Camera", "$i.png", color).setLastModified(1_600_000_000_000 + i * 1000L)
        }
        var picked: List<Uri>? = null
        rule.activity.setContent {
            OmniuspsTheme { ImageMultiplePicker(navigateUp = {}, onPick = { picked = it }, minCount = 2, maxCount = 2) }
        }
        rule.tap("图片3")
        rule.tap("完成")
        assertEquals("请至少选择2张图片", ShadowToast.getTextOfLatestToast())
        // onPick was not called, so picked still holds its initial null.
        assertEquals(null, picked)
        rule.tap("图片1")
        rule.tap("图片2")
        // The third choice would exceed maxCount 2, so it is refused.
        assertEquals("图片选择超过最大限制", ShadowToast.getTextOfLatestToast())
        rule.tap("完成")
        // Media IDs taken from the URI tails: 3 and then 1, with the refused 图片2 absent.
        assertEquals(listOf(3L, 1L), picked!!.map { it.lastPathSegment!!.toLong() })
    }
}
