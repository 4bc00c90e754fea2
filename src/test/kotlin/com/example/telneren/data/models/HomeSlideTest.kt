/*
 * Checks that couponCode reads the code from a JSON string or from an object's "code" field, and
 * gives null for a JSON null in either place.
 */
package com.example.telneren.data.models

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class HomeSlideTest {
    @Test
    fun aCouponCodeIsReadFromTextOrItsObjectAndANullOneIsNoCode() {
        assertEquals("SAVE10", JsonPrimitive("SAVE10").couponCode())
        assertEquals("SAVE10", JsonObject(mapOf("code" to JsonPrimitive("SAVE10"))).couponCode())
        // A JSON null, whether at the top or as the value of "code", gives no code rather than a
        // text.
        assertNull(JsonNull.couponCode())
        assertNull(JsonObject(mapOf("code" to JsonNull)).couponCode())
    }
}
