/*
 * Covers the privacy consent at launch. Agreeing opens Home and stores the choice, so a recreated
 * activity skips the prompt. Refusing shows the exit toast and stores nothing.
 */
package com.ralraro.ps

import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.datasource.PreferencesKeys

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun agreeingShowsHomeAndIsRemembered() {
        // The consent button may appear only after startup work, so the test polls for it.
        rule.eventually { rule.onAllNodes(hasTextExactly("同意")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("同意").performClick()
        rule.eventually { rule.onAllNodes(hasTextExactly("智能擦除")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("专业相机").assertExists()
        rule.onNodeWithText("卡通照片").assertExists()
        // The agreement is persisted under its preference key.
        assertEquals(true, Host.stored(PreferencesKeys.PRIVACY_AGREE_STATE))

        // A second start goes straight to Home.
        rule.activityRule.scenario.recreate()
        // After recreation Home appears again, and the 同意 button is nowhere in the tree.
        rule.eventually { rule.onAllNodes(hasTextExactly("智能擦除")).fetchSemanticsNodes().isNotEmpty() }
        assertEquals(0, rule.onAllNodes(hasTextExactly("同意")).fetchSemanticsNodes().size)
    }

    @Test
    fun disagreeingShowsTheToast() {
        rule.eventually { rule.onAllNodes(hasTextExactly("不同意")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("不同意").performClick()
        assertEquals("由于拒绝隐私政策与用户协议，即将退出本应用。", ShadowToast.getTextOfLatestToast())
        // After refusal the key stays unset (null), not false.
        assertEquals(null, Host.stored(PreferencesKeys.PRIVACY_AGREE_STATE))
    }
}
