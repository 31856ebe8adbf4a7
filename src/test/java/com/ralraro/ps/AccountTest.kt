package com.ralraro.ps

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.datasource.PreferencesKeys

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun tapButton(text: String) {
        // unmerged = false searches the merged tree, where a button's text and its click action
        // sit on the same node. When several nodes match, the first one is clicked.
        rule.waitFor(hasText(text) and hasClickAction(), unmerged = false)
        rule.onAllNodes(hasText(text) and hasClickAction())[0].performClick()
    }

    private fun waitStored(mobile: String) = rule.eventually { Host.stored(PreferencesKeys.MOBILE) == mobile }

    @Test
    fun registerLogoutLoginAndDelete() {
        rule.agreeAndGoHome()
        rule.tap("我的")
        rule.tap("登录 (付费开放中)")
        rule.tap("注册")
        rule.type("Mobile", "13800000001")
        rule.type("VerifyMobile", "13800000001")
        rule.type("Password", "secret1")
        rule.type("VerifyPassword", "secret1")
        rule.tapConsentBox()
        tapButton("Register")
        waitStored("13800000001")
        rule.waitForText("智能擦除")
        assertTrue(Host.account.accounts.containsKey("13800000001"))

        // Logout clears the stored mobile.
        rule.tap("我的")
        rule.tap("退出登录 (付费开放中)")
        waitStored("")
        rule.waitForText("登录 (付费开放中)")

        // A wrong password is refused by the service, and its message is shown.
        rule.tap("登录 (付费开放中)")
        rule.type("手机号码", "13800000001")
        rule.type("密码", "wrong-pw")
        rule.tapConsentBox()
        tapButton("登录")
        rule.waitForText("手机号或密码错误")
        // Dismisses the error dialog so that the password field can be typed into again.
        rule.tap("OK")
        assertEquals("", Host.stored(PreferencesKeys.MOBILE))

        rule.type("密码", "secret1")
        tapButton("登录")
        waitStored("13800000001")
        rule.waitForText("智能擦除")

        // Deleting the account removes it from the service and logs out.
        rule.tap("我的")
        rule.tap("注销账号 (付费开放中)")
        rule.type("Mobile Number", "13800000001")
        rule.type("Password", "secret1")
        tapButton("Delete")
        rule.waitForText("Are you sure to delete your account?")
        // The confirmation dialog adds a second Delete button. The last matching node is the one
        // clicked, not the form's button.
        rule.onAllNodes(hasText("Delete") and hasClickAction()).let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        waitStored("")
        rule.waitForText("智能擦除")
        assertFalse(Host.account.accounts.containsKey("13800000001"))
        assertEquals("注销账号成功", ShadowToast.getTextOfLatestToast())
    }
}
