package com.ralraro.ps

import android.provider.Settings
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment
import android.graphics.Bitmap
import java.io.File
import java.nio.file.Files
import renrevik.common.fundamental.datasource.basicDataStore
import standin.AccountServer
import standin.AigcServer
import start.Device

/** The host's part for the tests: the stand-in service (started before the app) and UI steps. */
object Host {
    val account: AccountServer by lazy {
        AccountServer().start().also { System.setProperty("renrevik.service.url", it.url) }
    }

    val aigc: AigcServer by lazy {
        AigcServer().start().also { System.setProperty("renrevik.aigc.url", it.url) }
    }

    fun start() {
        account
        aigc
    }

    val context: Context get() = ApplicationProvider.getApplicationContext()

    /**
     * The device as the app finds it at start (see start.Device), before the first activity, with
     * the stand-in service running before the app's Initializers first call it.
     */
    fun startup(payment: Boolean = true) = object : ExternalResource() {
        override fun before() {
            start()
            // The service's own switch, set before the app first asks it.
            account.payment = payment
            Device.start(gallery)
        }
    }

    /** The device's gallery: the folder that the MediaStore stand-in serves. */
    val gallery: File by lazy { Files.createTempDirectory("gallery").toFile() }

    /** Puts a solid-coloured PNG into the gallery, as album/name. */
    fun addImage(album: String, name: String, color: Int, width: Int = 64, height: Int = 48): File =
        writePng(File(File(gallery, album).apply { mkdirs() }, name), width, height) { eraseColor(color) }

    /** Writes a width × height PNG that draw paints. */
    fun writePng(file: File, width: Int, height: Int, draw: Bitmap.() -> Unit): File {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply(draw)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }

    /** The pictures the app has saved to the gallery, by name. */
    fun pictures(): List<File> = File(gallery, "Pictures").listFiles().orEmpty().sortedBy { it.name }

    fun grantImagePermissions() = Device.grantImagePermissions()

    fun <T> stored(key: Preferences.Key<T>): T? = runBlocking { context.basicDataStore.data.first()[key] }
}

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/**
 * Waits up to ten seconds of real time for condition. (The test clock's waitUntil can run out
 * before work on other threads that waits real time, such as a coroutine's delay on IO, is done.)
 */
fun AppRule.eventually(condition: () -> Boolean) {
    val end = System.nanoTime() + 10_000_000_000
    while (!condition()) {
        check(System.nanoTime() < end) { "not met within ten seconds" }
        Thread.sleep(50)
        waitForIdle()
    }
}

fun AppRule.waitFor(matcher: SemanticsMatcher, unmerged: Boolean = true) =
    eventually { onAllNodes(matcher, useUnmergedTree = unmerged).fetchSemanticsNodes().isNotEmpty() }

fun AppRule.waitForText(text: String) = waitFor(hasTextExactly(text) or hasContentDescription(text))

fun AppRule.tap(text: String) {
    val matcher = hasText(text) or hasContentDescription(text)
    waitFor(matcher)
    onAllNodes(matcher, useUnmergedTree = true)[0].performClick()
    waitForIdle()
}

fun AppRule.type(label: String, value: String) {
    onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
}

/** The consent box beside the agreement text: the smallest clickable node with no text. */
fun AppRule.tapConsentBox() {
    val matcher = hasClickAction() and !hasText("", substring = true)
    val nodes = onAllNodes(matcher).fetchSemanticsNodes()
    val box = nodes.indices.minBy { nodes[it].size.width * nodes[it].size.height }
    onAllNodes(matcher)[box].performClick()
}

/**
 * From the first start: agree to the privacy texts and reach Home, then grow the screen. The
 * consent dialog's text links never settle under Robolectric on a screen taller than the default
 * 320x470 dp, and some pages need more room than that.
 */
fun AppRule.agreeAndGoHome() {
    Settings.Secure.putString(Host.context.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    tap("同意")
    waitForText("智能擦除")
    RuntimeEnvironment.setQualifiers("w411dp-h891dp")
    activityRule.scenario.recreate()
    waitForText("智能擦除")
}
