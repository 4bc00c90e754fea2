package com.example.telneren.testing

import com.example.telneren.data.local.PrefManager
import stub.backend.BackendStub
import stub.backend.Rec
import stub.backend.rec

/**
 * The backend stub (stubs/backend) for tests: started once per JVM class loader on a free port, and the app pointed at
 * it through `telneren.host` before any endpoint is built (run/HostApplication starts it, with the content providers
 * a device starts before the app, before MyApplication.onCreate).
 * The stub keeps its state for the whole run: tests must not rely on lists being empty.
 */
object TestBackend {
    /** The seeded account (stubs/backend/seed.json). */
    const val PHONE = "933123456"
    const val PASSWORD = "secret1"

    val stub: BackendStub by lazy { BackendStub().start().also { System.setProperty("telneren.host", it.host) } }

    fun start(): BackendStub = stub

    /** Logs the seeded user in on the stub and stores the session as the app does after a login. */
    fun logIn(): String {
        val (token, userId) = start().login(PHONE)
        PrefManager().apply { saveToken(token); saveObjectId(userId) }
        return token
    }

    /** A new, verified account of its own on the stub (other tests' data doesn't show), logged in as after a login. */
    fun logInNewUser(phone: String, first: String, last: String, id: String = "u$phone"): Rec = synchronized(stub.store) {
        val user = rec("objectId" to id, "firstName" to first, "lastName" to last, "phoneNumber" to phone,
            "countryCode" to "963", "phoneNumberValidate" to true, "active" to true)
        stub.store.users[id] = user
        PrefManager().apply { saveToken(stub.store.newSession(user)); saveObjectId(id) }
        user
    }

    /** Makes the stub's calls that read [field] of [table]'s record [id] answer late, until [release]; the store's lock
     *  is let go while they wait, so other calls answer meanwhile. */
    class Hold(table: MutableMap<String, Rec>, id: String, private val field: String) {
        private val lock = stub.store as java.lang.Object
        private var held = true
        /** Set once a call waits. */
        @Volatile var waiting = false

        init {
            synchronized(lock) {
                table[id] = object : LinkedHashMap<String, Any?>(table.getValue(id)) {
                    override fun get(key: String): Any? {
                        while (key == field && held) { waiting = true; lock.wait() }
                        return super.get(key)
                    }
                }
            }
        }

        fun release() = synchronized(lock) { held = false; lock.notifyAll() }
    }
}
