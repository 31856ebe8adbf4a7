// The program's start on this machine: Robolectric is the host that runs MainActivity as Android
// would. It starts the stand-in servers from stubs/ on loopback, plays the steps it is given and
// writes, after the launch and after each step, a PNG of the screen and the texts on it.
// Run through start.sh (see the README): steps come from the file named by -Dsteps.file, one a line:
//   TEXT              tap what shows TEXT (a text or an icon's description)
//   type:LABEL=VALUE  type VALUE into the field that shows LABEL
//   pick:PATH         answer the file, image or photo the app asked the system for with PATH
//   back              press Back
package start

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.provider.Settings
import android.view.View
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.ralraro.ps.MainActivity
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.AccountServer
import standin.AigcServer

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {
    private lateinit var account: AccountServer
    private lateinit var aigc: AigcServer

    private val out = File(System.getProperty("out.dir", "out")).apply { mkdirs() }

    /** The device: its gallery (the folder given to start.sh, or out/gallery), images allowed. */
    @get:Rule(order = 0)
    val device = object : ExternalResource() {
        override fun before() {
            // The stand-in servers run, and the app is pointed at them, before its Initializers call them.
            account = AccountServer().start()
            System.setProperty("renrevik.service.url", account.url)
            aigc = AigcServer().start()
            System.setProperty("renrevik.aigc.url", aigc.url)
            Device.start(File(System.getProperty("gallery.dir") ?: File(out, "gallery").path).apply { mkdirs() })
            Device.grantImagePermissions()
        }
    }

    @get:Rule(order = 1)
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun run() {
        // A device has an ANDROID_ID; Robolectric's has none until the host sets one.
        Settings.Secure.putString(rule.activity.contentResolver, Settings.Secure.ANDROID_ID, "standin-device-1")
        val steps = System.getProperty("steps.file")?.let { File(it).readLines() }.orEmpty().filter { it.isNotBlank() }
        rule.mainClock.autoAdvance = false
        settle()
        record(0, "start")
        steps.forEachIndexed { i, step ->
            when {
                step == "back" -> rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
                step.startsWith("pick:") -> check(Device.answer(rule.activity, File(step.removePrefix("pick:")))) { "nothing asked for a file" }
                step.startsWith("type:") -> {
                    val (label, value) = step.removePrefix("type:").split("=", limit = 2)
                    rule.onNode(hasSetTextAction() and hasText(label, substring = true)).performTextReplacement(value)
                }
                else -> {
                    val matcher = hasText(step) or hasContentDescription(step)
                    rule.onAllNodes(matcher)[0].performClick()
                }
            }
            settle()
            growScreen()
            record(i + 1, step)
        }
        account.close()
        aigc.close()
    }

    private var grown = false

    /**
     * The screen is Robolectric's default 320x470 dp while the consent dialog shows (its text links
     * never settle under Robolectric on a taller screen), then 411x891 dp, as some pages need.
     */
    private fun growScreen() {
        if (grown || rule.onAllNodes(hasText("不同意")).fetchSemanticsNodes().isNotEmpty()) return
        grown = true
        RuntimeEnvironment.setQualifiers("w411dp-h891dp")
        rule.activityRule.scenario.recreate()
        settle()
    }

    /**
     * Two seconds of the screen's clock, stepped by hand (the payment page animates for ever),
     * while coroutines on other threads (DataStore, the services) land.
     */
    private fun settle() {
        repeat(20) {
            rule.mainClock.advanceTimeBy(100)
            Thread.sleep(25)
        }
        rule.waitForIdle()
    }

    private fun record(index: Int, step: String) {
        val name = "%02d".format(index)
        val texts = rule.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true)
            .fetchSemanticsNodes().flatMap { node ->
                node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                    listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text) +
                    node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            }.filter { it.isNotBlank() }.distinct()
        File(out, "$name.txt").writeText("step: $step\n" + texts.joinToString("\n") + "\n")
        File(out, "$name.png").outputStream().use { screenshot().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] $name $step -> ${texts.joinToString(" | ")}")
    }

    /** The activity's window, with any dialog windows drawn centred over it. */
    private fun screenshot(): Bitmap {
        val roots = rootViews()
        val main = rule.activity.window.decorView.rootView
        val bitmap = Bitmap.createBitmap(main.width.coerceAtLeast(1), main.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        main.draw(canvas)
        roots.filter { it !== main && it.width > 0 && it.isShown }.forEach { dialog ->
            canvas.drawColor(Color.argb(128, 0, 0, 0))
            canvas.save()
            canvas.translate((bitmap.width - dialog.width) / 2f, (bitmap.height - dialog.height) / 2f)
            dialog.draw(canvas)
            canvas.restore()
        }
        return bitmap
    }

    @Suppress("UNCHECKED_CAST")
    private fun rootViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        return (field.get(instance) as List<View>).toList()
    }
}
