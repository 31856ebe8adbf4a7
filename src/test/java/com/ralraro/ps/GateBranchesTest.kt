/*
 * Checks which route BasicControlManager's trial gate opens for each mix of payment, trial and VIP
 * flags. The test replaces the app's content with a bare NavHost of three text-only screens and
 * writes the flags into the data store. It then waits until the manager reflects them, asks the
 * gate to open Zip from Home, and reads which screen's text is shown.
 */
package com.ralraro.ps

import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.datastore.preferences.core.edit
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import renrevik.common.fundamental.BasicControlManager
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore
import renrevik.image.tools.ImageToolsRoutes

/** The branches of the trial/payment gate, on a graph of the routes it chooses between. */
@RunWith(RobolectricTestRunner::class)
class GateBranchesTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Assigned inside setContent, so it can only be used after the test has set the content.
     */
    private lateinit var nav: NavHostController

    private fun set(payment: Boolean, trial: Boolean, vip: Boolean) {
        runBlocking {
            Host.context.basicDataStore.edit {
                it[PreferencesKeys.PAYMENT] = payment
                it[PreferencesKeys.TRIAL] = trial
                it[PreferencesKeys.VIP] = vip
            }
        }
        // Polls until the manager's three fields match what was written, so that the gate decides
        // on the new flags rather than the previous ones.
        rule.eventually {
            BasicControlManager.paymentSwitch == payment && BasicControlManager.trialSwitch == trial && BasicControlManager.isVip == vip
        }
    }

    /** Taps through the gate from Home and says where it led. */
    private fun gate(): String {
        rule.runOnUiThread {
            // Pops back to Home while keeping it, so every gate call starts from the same back
            // stack.
            nav.popBackStack(BasicRoutes.Home, inclusive = false)
            with(BasicControlManager) { nav.navigateToTrialRoute(ImageToolsRoutes.Zip) }
        }
        rule.waitForIdle()
        // single() fails the test if neither screen's text is shown or if both are.
        return listOf("zip", "payment").single { rule.onAllNodes(androidx.compose.ui.test.hasText(it)).fetchSemanticsNodes().isNotEmpty() }
    }

    @Test
    fun trialOpensOnceThenPaymentWhileVipOrPaymentOffOpens() {
        rule.activity.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = BasicRoutes.Home) {
                composable<BasicRoutes.Home> { Text("home") }
                composable<BasicRoutes.Payment> { Text("payment") }
                composable<ImageToolsRoutes.Zip> { Text("zip") }
            }
        }
        rule.onNodeWithText("home").assertExists()

        set(payment = true, trial = false, vip = false)
        assertEquals("payment", gate())

        set(payment = true, trial = true, vip = false)
        assertEquals("zip", gate())
        // The first opening uses up Zip's trial, so the next gate call goes to payment even though
        // trial is still on.
        rule.eventually { !ImageToolsRoutes.Zip.hasTrial() }
        assertEquals("payment", gate())

        set(payment = true, trial = true, vip = true)
        // Being VIP, or having payment switched off, opens Zip whatever the trial state.
        assertEquals("zip", gate())
        set(payment = false, trial = false, vip = false)
        assertEquals("zip", gate())
    }
}
