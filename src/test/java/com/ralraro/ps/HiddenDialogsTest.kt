/*
 * Reaches the fake-login and report dialogs of the basic graph by navigating to them in code,
 * since no screen leads there. It presets the device id and the privacy agreement, then mounts a
 * NavHost with an empty Home plus basicGraph. It checks that fake login stores the device id as
 * the mobile and that a report shows its success toast.
 */
package com.ralraro.ps

import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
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
import org.robolectric.shadows.ShadowToast
import renrevik.common.fundamental.BasicRoutes
import renrevik.common.fundamental.basicGraph
import renrevik.common.fundamental.datasource.PreferencesKeys
import renrevik.common.fundamental.datasource.basicDataStore

/** The basic graph's dialogs that nothing taps: fake login and report. */
@RunWith(RobolectricTestRunner::class)
class HiddenDialogsTest {
    @get:Rule(order = 0)
    val startup = Host.startup()

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun fakeLoginLogsInAsThisDeviceAndReportIsSent() {
        // This device id is checked below as the mobile that fake login stores.
        Settings.Secure.putString(Host.context.contentResolver, Settings.Secure.ANDROID_ID, "device-7")
        // Written before setContent, so the graph starts with the agreement already stored.
        runBlocking { Host.context.basicDataStore.edit { it[PreferencesKeys.PRIVACY_AGREE_STATE] = true } }
        lateinit var nav: NavHostController
        rule.activity.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = BasicRoutes.Home) {
                composable<BasicRoutes.Home> {}
                basicGraph(R.drawable.ic_launcher, R.string.app_name, R.string.company_name, "", nav)
            }
        }
        // The NavHost must exist before navigate is called on nav.
        rule.waitForIdle()
        rule.runOnUiThread { nav.navigate(BasicRoutes.FakeLogin) }
        rule.tap("登录")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "登录成功" }
        assertEquals("device-7", Host.stored(PreferencesKeys.MOBILE))

        rule.runOnUiThread { nav.navigate(BasicRoutes.Report) }
        rule.type("请描述举报内容", "spam")
        rule.tap("提交")
        rule.eventually { ShadowToast.getTextOfLatestToast() == "举报成功..." }
    }
}
