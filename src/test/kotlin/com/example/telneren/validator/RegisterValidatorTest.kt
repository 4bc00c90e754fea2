/*
 * Checks RegisterValidator.validate for each field's error and for the phone's format limits. It
 * also checks isValidName's rule of letter words joined by single spaces.
 */
package com.example.telneren.validator

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class RegisterValidatorTest {
    /**
     * The messages are short tags, so each assertion shows which check produced the error.
     */
    private val messages = RegisterValidator.ErrorMessages(
        firstNameRequired = "first", lastNameRequired = "last", phoneRequired = "phone",
        phoneInvalid = "invalid", passwordMinLength = "short", passwordMismatch = "mismatch", termsRequired = "terms"
    )

    /**
     * The defaults make a valid form, so each call changes only the fields under test.
     */
    private fun validate(phone: String = "933123456", password: String = "secret1", confirm: String = password, terms: Boolean = true, first: String = "Ana", last: String = "Saleh") =
        RegisterValidator.validate(first, last, phone, password, confirm, terms, messages)

    @Test
    fun validFormPasses() {
        assertTrue(validate().isValid)
    }

    @Test
    fun eachCheckReportsItsMessage() {
        // A blank " " first name counts as missing, "12345" is reported too short, and differing
        // confirmation and unticked terms add their own errors, giving all six at once.
        val empty = validate(first = " ", last = "", phone = "", password = "12345", confirm = "54321", terms = false)
        assertFalse(empty.isValid)
        assertEquals(listOf("first", "last", "phone", "short", "mismatch", "terms"),
            listOf(empty.firstNameError, empty.lastNameError, empty.phoneError, empty.passwordError, empty.confirmPasswordError, empty.termsError))
        // A letter, too few digits ("1234") and too many (16 digits) each give "invalid" rather
        // than "phone".
        assertEquals("invalid", validate(phone = "93a123").phoneError)
        assertEquals("invalid", validate(phone = "1234").phoneError)
        assertEquals("invalid", validate(phone = "1234567890123456").phoneError)
    }

    @Test
    fun namesAreLetterWordsWithSingleSpaces() {
        assertTrue(RegisterValidator.isValidName("Ana María"))
        // A double space between words is rejected, as are the hyphen and digit below.
        assertFalse(RegisterValidator.isValidName("Ana  Maria"))
        assertFalse(RegisterValidator.isValidName("Ana-3"))
    }
}
