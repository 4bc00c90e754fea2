/*
 * Drives the running app from standard input. One Robolectric test launches MainActivity through
 * Device, then loops: each line is split into a command word and its argument and sent to a Device
 * call or a backend query. The loop ends on quit or end of input, and then the backend stops. A
 * failing command prints one error line, and the loop goes on to the next prompt.
 */
package com.example.telneren.run

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.telneren.testing.TestBackend
import java.io.File
import java.util.Locale
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app run by hand (README): starts the backend stand-in, launches MainActivity under Robolectric and reads
 * commands from standard input, one a line (see [help]). The device's language is the system property
 * `telneren.language` (default en).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [HostGeocoder::class], qualifiers = "w390dp-h844dp")
class AppSession {
    /**
     * This rule creates no activity; Device builds MainActivity itself.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private val help = """
        tap TEXT [#N] | tap #N | controls | type [LABEL] = TEXT | back | texts | shot FILE.png | wait SECONDS
        location LAT LNG | geocoder ADDRESS | network on|off | push TITLE = BODY | notification | otp PHONE | quit
    """.trimIndent()

    @Test
    fun session() {
        val backend = TestBackend.stub
        val language = System.getProperty("telneren.language", "en")
        if (language != "en") {
            // "+fr", for example, adds that language to Robolectric's current qualifiers, and the
            // default Locale is set to match.
            RuntimeEnvironment.setQualifiers("+$language")
            Locale.setDefault(Locale.forLanguageTag(language))
        }
        val device = Device(compose).launch()
        println("backend on ${backend.host}\n$help\n> ")
        while (true) {
            // End of input (null) ends the session like quit.
            val line = readLine()?.trim() ?: break
            val cmd = line.substringBefore(' ')
            // arg is everything after the first space, or empty if there is none.
            val arg = line.substringAfter(' ', "")
            // For "type Phone = 0944", left is "Phone" and right is "0944". Without "=", right is
            // empty and left is the whole trimmed argument.
            val (left, right) = arg.substringBefore("=").trim() to arg.substringAfter("=", "").trim()
            try {
                // "tap Login #2" taps the second node with that text. "tap #3" taps the third
                // entry of controls. Without #N, tap takes the first match.
                when (cmd) {
                    "tap" -> Regex("(.*?) *#(\\d+)").matchEntire(arg)?.destructured?.let { (text, n) ->
                        if (text.isEmpty()) device.tapControl(n.toInt()) else device.tap(text, n.toInt())
                    } ?: device.tap(arg)
                    "controls" -> device.controls().forEachIndexed { i, c -> println("#${i + 1} $c") }
                    "type" -> device.type(left, right)
                    "back" -> device.back()
                    "texts" -> device.texts().forEach(::println)
                    "shot" -> device.screenshot(File(arg)).also { println("saved ${File(arg).absolutePath}") }
                    "wait" -> device.settle((arg.toDoubleOrNull() ?: 1.0).times(1000).toLong()) { false }
                    "location" -> arg.split(' ').let { device.location(it[0].toDouble(), it[1].toDouble()) }
                    "geocoder" -> device.geocoder(arg)
                    "network" -> device.network(arg == "on")
                    "push" -> device.push(left, right)
                    "notification" -> device.openNotification()
                    "otp" -> println(backend.lastOtp(arg) ?: "no code sent to $arg")
                    "quit" -> break
                    "" -> {}
                    else -> println("unknown: $line\n$help")
                }
            } catch (e: Throwable) {
                // Only the first line of the message is printed. A missing message prints "!
                // null".
                println("! ${e.message?.lineSequence()?.first()}")
            }
            println("> ")
        }
        backend.stop()
    }
}
