package com.example.telneren.testing

import android.content.ContentProvider
import androidx.startup.InitializationProvider
import com.example.telneren.data.local.PrefManager
import org.robolectric.Robolectric
import stub.backend.BackendStub

/**
 * The backend stub (stubs/backend) for tests: started once per JVM class loader on a free port, and the app pointed at
 * it through `telneren.host` before any endpoint is built. Call [start] first in each test (`@Before`): it also runs
 * the content providers that a device starts before the app and Robolectric doesn't (androidx.startup, which the
 * no-arg Settings() of PrefManager needs, and compose resources' context provider).
 * The stub keeps its state for the whole run: tests must not rely on lists being empty.
 */
object TestBackend {
    /** The seeded account (stubs/backend/seed.json). */
    const val PHONE = "933123456"
    const val PASSWORD = "secret1"

    val stub: BackendStub by lazy { BackendStub().start().also { System.setProperty("telneren.host", it.host) } }

    fun start(): BackendStub {
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        @Suppress("UNCHECKED_CAST")
        Robolectric.setupContentProvider(Class.forName("org.jetbrains.compose.resources.AndroidContextProvider") as Class<ContentProvider>)
        return stub
    }

    /** Logs the seeded user in on the stub and stores the session as the app does after a login. */
    fun logIn(): String {
        val (token, userId) = start().login(PHONE)
        PrefManager().apply { saveToken(token); saveObjectId(userId) }
        return token
    }
}
