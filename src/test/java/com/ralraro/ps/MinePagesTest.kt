package com.ralraro.ps

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.text.AnnotatedString
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystem
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.datasource.PreferencesKeys

/** The pages under Mine, the login checks, and what the app learns from the service at start. */
@RunWith(RobolectricTestRunner::class)
class MinePagesTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    private fun back() = rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun minePagesChecksAndBackgroundControl() {
        // This device's account is a VIP until a date within the year (by the host's clock).
        val deadLine = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(ShadowSystem.currentTimeMillis() + 100L * 86_400_000))
        Host.account.accounts["13900000002"] = standin.AccountServer.Account("13900000002", "secret2", "test-device")
            .apply { vip = true; this.deadLine = deadLine }
        rule.agreeAndGoHome()
        // Background control: the first-launch report, the control flags and the VIP detail.
        rule.eventually { Host.stored(PreferencesKeys.VIP) == true && Host.stored(PreferencesKeys.FIRST_LAUNCH) == false }
        assertEquals(1, Host.account.downloads.get())
        assertEquals(true, Host.stored(PreferencesKeys.PAYMENT))
        assertEquals(false, Host.stored(PreferencesKeys.TRIAL))
        assertEquals(deadLine, Host.stored(PreferencesKeys.VIP_DEAL_LINE))

        rule.tap("我的")
        rule.waitForText("会员到期时间：$deadLine")
        rule.tap("关于我们")
        rule.waitForText("照片编辑 V2.0.1")
        rule.onNodeWithText("Ralraro").assertExists()
        back()
        rule.tap("隐私政策")
        rule.waitFor(hasText("照片编辑 隐私政策", substring = true))
        back()

        // Login's input checks, in order, each stopping before any request.
        rule.tap("登录")
        rule.type("手机号码", "12345")
        rule.type("密码", "secret2")
        rule.tap("登录")
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast())
        rule.type("手机号码", "13900000002")
        rule.type("密码", "12345")
        rule.tap("登录")
        assertEquals("密码位数不足", ShadowToast.getTextOfLatestToast())
        rule.type("密码", "secret2")
        rule.tap("登录")
        assertEquals("请同意用户协议与隐私政策", ShadowToast.getTextOfLatestToast())
        assertEquals(null, Host.stored(PreferencesKeys.MOBILE))
        back()

        // Feedback: a blank text is refused; a written one is sent and the field cleared.
        rule.tap("意见反馈")
        rule.tap("提交")
        rule.waitForText("反馈内容不能为空")
        rule.tap("OK")
        rule.type("反馈内容", "保存太慢")
        rule.tap("提交")
        rule.waitForText("反馈成功")
        rule.onNode(hasSetTextAction()).assert(SemanticsMatcher.expectValue(SemanticsProperties.EditableText, AnnotatedString("")))
        back()

        // Customer service: the QR code of the VIP line.
        rule.tap("联系客服")
        rule.waitForText("客服二维码")
        rule.onNodeWithContentDescription("CustomerService").assertExists()
    }
}
