package com.ralraro.ps

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.common.fundamental.datasource.PreferencesKeys

/** Payment on and no trial: a Home tap opens Payment, whose payments leave the user unpaid. */
@RunWith(RobolectricTestRunner::class)
class GateTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Steps the paused clock by 200 ms up to 50 times (10 s of test time), sleeping briefly in
     * real time between steps for work off the main thread. If the text never appears, the final
     * assertExists fails the test.
     */
    private fun advance(text: String) {
        repeat(50) {
            rule.mainClock.advanceTimeBy(200)
            if (rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty()) return
            Thread.sleep(50)
        }
        rule.onNodeWithText(text).assertExists()
    }

    @Test
    fun homeTapOpensPaymentAndPayingFailsUnpaid() {
        rule.agreeAndGoHome()
        rule.eventually { Host.stored(PreferencesKeys.PAYMENT) == true }
        // The payment page scrolls its artwork for ever: from here the clock is stepped by hand.
        rule.mainClock.autoAdvance = false
        rule.onNodeWithText("取色器").performClick()
        advance("解锁所有功能")
        advance("年度会员")
        rule.onNodeWithText("月度会员").assertExists()
        rule.onNodeWithText("12.0").assertExists()
        rule.onNodeWithText("原价￥128").assertExists()

        rule.onNodeWithText("支付宝支付").performClick()
        rule.onNodeWithText("立即订阅").performClick()
        // Each method's counter reaching 1 shows that its order reached the service.
        rule.eventually { Host.account.orders["alipay"]?.get() == 1 }
        rule.onNodeWithText("微信支付").performClick()
        rule.onNodeWithText("立即订阅").performClick()
        rule.eventually { Host.account.orders["wechat"]?.get() == 1 }
        advance("立即订阅")
        // A missing VIP key counts as not VIP.
        assertEquals(false, Host.stored(PreferencesKeys.VIP) ?: false)
        rule.onNodeWithText("解锁所有功能").assertExists()
    }
}
