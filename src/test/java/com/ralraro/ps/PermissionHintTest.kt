/*
 * Shows the single picker under three permission states in turn: none granted, only user-selected
 * media, and full image access through the host helper. The hint texts on screen must match each
 * state.
 */
package com.ralraro.ps

import android.Manifest
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.ralraro.ps.theme.OmniuspsTheme
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import renrevik.image.basic.ImagePicker

/** The permission hint: the rationale before any grant, the choice with partial access, hidden with full access. */
@RunWith(RobolectricTestRunner::class)
class PermissionHintTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Recreating the activity drops the composed content, so the picker is set again and reads the
     * permissions anew.
     */
    private fun recreate() {
        rule.activityRule.scenario.recreate()
        rule.activity.setContent { OmniuspsTheme { ImagePicker(navigateUp = {}, onPick = {}) } }
    }

    @Test
    fun showsWhatTheGrantsCallFor() {
        rule.activity.setContent { OmniuspsTheme { ImagePicker(navigateUp = {}, onPick = {}) } }
        rule.waitForText("开启访问权限")
        rule.waitForText("没有照片~")

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        recreate()
        rule.waitForText("无法完全访问您的相册")
        rule.waitForText("允许读取所有相册")

        Host.grantImagePermissions()
        recreate()
        // The full-access prompt must disappear; the wait retries until no node carries that text.
        rule.eventually { rule.onAllNodes(androidx.compose.ui.test.hasText("允许读取所有相册")).fetchSemanticsNodes().isEmpty() }
    }
}
