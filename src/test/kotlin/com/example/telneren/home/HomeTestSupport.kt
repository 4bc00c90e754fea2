package com.example.telneren.home

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import com.example.telneren.testing.TestBackend
import stub.backend.Rec
import stub.backend.functions
import stub.backend.rec

/** A new user of its own on the stub (so other tests' saves and addresses don't show), logged in as after a login. */
fun freshUser(): Rec {
    val id = synchronized(TestBackend.start().store) { TestBackend.stub.store.newId() }
    return TestBackend.logInNewUser("9" + id.hashCode().mod(100_000_000), "Home", "Test", id)
}

/** Calls one of the stub's cloud functions as [user], as the app's request would. */
fun Rec.call(function: String, vararg args: Pair<String, Any?>): Any? {
    val store = TestBackend.start().store
    return synchronized(store) { functions.getValue(function)(store, rec(*args), this) }
}

/**
 * Waits for [text] to show. State written by a view model's flow is applied at once here: under Robolectric a write read
 * only inside a lazy list's page (the favorites pager) may otherwise wait for an unrelated frame.
 */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = waitUntil(15_000) {
    Snapshot.sendApplyNotifications()
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}
