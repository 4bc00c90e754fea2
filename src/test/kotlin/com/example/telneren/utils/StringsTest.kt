/*
 * Pins how Strings.resolveServerMessage turns a server message into text for a language: known
 * keys and known phrases in either language are translated, and unknown text passes through when
 * it is in the asked language. Otherwise the fallback key is resolved.
 */
package com.example.telneren.utils

import com.example.telneren.utils.AppLanguage.ARABIC
import com.example.telneren.utils.AppLanguage.ENGLISH
import org.junit.Assert.assertEquals
import org.junit.Test

class StringsTest {
    private fun resolve(msg: String, lang: AppLanguage, fallback: String = "error_otp_send_failed") =
        Strings.resolveServerMessage(msg, fallback, lang)

    @Test
    fun serverMessagesResolveInOrderThenFallBack() {
        // A gateway error page text maps to the maintenance message.
        assertEquals(Strings.get("error_server_maintenance", ENGLISH), resolve("502 Bad Gateway", ENGLISH))
        assertEquals(Strings.get("phone_invalid", ARABIC), resolve("phone_invalid", ARABIC))
        // Surrounding spaces and letter case are ignored, so "  Invalid OTP " finds the key
        // "invalid otp".
        assertEquals(Strings.get("invalid otp", ENGLISH), resolve("  Invalid OTP ", ENGLISH))
        assertEquals("Kitchen is busy", resolve("Kitchen is busy", ENGLISH))
        assertEquals("المطبخ مشغول", resolve("المطبخ مشغول", ARABIC))
        assertEquals(Strings.get("phone_invalid", ARABIC), resolve("Invalid phone number", ARABIC))
        assertEquals(Strings.get("phone_invalid", ENGLISH), resolve("رقم الهاتف غير صحيح", ENGLISH))
        // English free text asked for in Arabic is not passed through, so the fallback key's
        // Arabic string comes back.
        assertEquals(Strings.get("error_otp_send_failed", ARABIC), resolve("Kitchen is busy", ARABIC))
        // A fallback key with no string comes back as the key itself.
        assertEquals("no_such_key", resolve("المطبخ مشغول", ENGLISH, "no_such_key"))
    }
}
