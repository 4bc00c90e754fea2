package com.example.telneren.address

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import com.example.telneren.testing.TestBackend
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.util.Base64

/** Waits (up to 10 s of background work) until a node with [text] is shown. */
fun ComposeContentTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { (this as SemanticsNodeInteractionsProvider).onAllNodes(hasText(text, substring)).fetchSemanticsNodes().isNotEmpty() }

/** A fresh, verified account on the stub, logged in as the app stores a session; returns its user id. */
fun logInNewUser(phone: String, first: String = "Lina", last: String = "Saleh"): String =
    TestBackend.logInNewUser(phone, first, last)["objectId"] as String

/** A 1x1 PNG. */
private val PNG = Base64.getDecoder().decode(
    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")

/** Answers the gallery picker the screen started with an image the content resolver can read. */
fun ComponentActivity.answerGalleryPick() {
    val uri = Uri.parse("content://media/external/images/media/7")
    shadowOf(contentResolver).registerInputStream(uri, ByteArrayInputStream(PNG))
    val started = shadowOf(this).nextStartedActivityForResult
    check(started.intent.action == Intent.ACTION_GET_CONTENT) { "no gallery pick started" }
    shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(uri))
}
