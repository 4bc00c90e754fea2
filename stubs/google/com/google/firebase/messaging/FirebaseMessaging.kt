// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (com.google.firebase.messaging). With no
// Firebase here, this device's token is made here: a random one, kept until deleteToken.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    private var currentToken: String? = null

    @Volatile
    var isAutoInitEnabled = true

    val token: Task<String>
        @Synchronized get() = Tasks.forResult(
            currentToken ?: UUID.randomUUID().toString().also { currentToken = it }
        )

    @Synchronized
    fun deleteToken(): Task<Void> {
        currentToken = null
        return Tasks.forResult(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}
