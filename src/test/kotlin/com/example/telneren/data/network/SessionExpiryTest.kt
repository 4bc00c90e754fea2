/*
 * Sends GET_ME through a client from HttpClientFactory to the TestBackend stub and checks how
 * failures reach the caller. A rejected session, whether answered with 400 or 401, throws
 * SessionExpiredException, clears the saved token and adds one to SessionManager's expiration
 * count. The stub's maintenance mode instead yields an error whose message is a resource key, and
 * the token stays.
 */
package com.example.telneren.data.network

import com.example.telneren.data.local.PrefManager
import com.example.telneren.testing.TestBackend
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionExpiryTest {
    private val stub = TestBackend.start()

    /**
     * Returns the exception the call threw, or null when it succeeded; the body is read as text so
     * that reading it is part of the call.
     */
    private fun callGetMe(): Throwable? = runCatching {
        runBlocking { HttpClientFactory.create().post(Endpoints.GET_ME) { setBody("{}") }.bodyAsText() }
    }.exceptionOrNull()

    @Test
    fun aRejectedSessionIsExpiredAndCleared() {
        // The loop logs in again on each pass because the previous pass cleared the token.
        for (status in listOf(400, 401)) {
            TestBackend.logIn()
            val before = SessionManager.expirationCount.value
            stub.sessionErrorStatus = status
            stub.expireSessions()
            assertTrue("HTTP $status", callGetMe() is SessionExpiredException)
            assertNull(PrefManager().getToken())
            // The count is compared with its value before this pass, so the earlier pass's expiry
            // does not matter.
            assertEquals(before + 1, SessionManager.expirationCount.value)
        }
        // Sets the shared stub back to 400 after the loop has left it at 401.
        stub.sessionErrorStatus = 400
    }

    @Test
    fun aBadGatewayReachesTheCallerAsMaintenance() {
        TestBackend.logIn()
        stub.maintenance = true
        try {
            assertEquals("error_server_maintenance", callGetMe()?.message)
            assertEquals("the session stays", true, PrefManager().getToken() != null)
        } finally {
            // Maintenance is switched off in finally, so a failed assertion does not leave the
            // stub in maintenance for other tests.
            stub.maintenance = false
        }
    }
}
