/*
 * Checks registration form input and reports a caller-supplied, localized message for each field
 * that fails. The caller passes the texts in ErrorMessages, and validate runs every check without
 * stopping at the first failure. It packs the results into ValidationResult, whose isValid is true
 * only when all error strings are still empty.
 */
package com.example.telneren.validator

/**
 * Validador para la pantalla de registro de usuario
 * Todas las validaciones usan internacionalización
 */
object RegisterValidator {

    /**
     * Texts copied into ValidationResult when a check fails; phone format failures and phone
     * length failures both use phoneInvalid.
     */
    data class ErrorMessages(
        val firstNameRequired: String,
        val lastNameRequired: String,
        val phoneRequired: String,
        val phoneInvalid: String = "",
        val phoneExactLength: String = "",
        val passwordMinLength: String,
        val passwordMismatch: String,
        val termsRequired: String
    )

    data class ValidationResult(
        val isValid: Boolean,
        val firstNameError: String = "",
        val lastNameError: String = "",
        val phoneError: String = "",
        val passwordError: String = "",
        val confirmPasswordError: String = "",
        val termsError: String = ""
    )

    /**
     * Verifica si un nombre/apellido es válido
     */
    fun isValidName(name: String): Boolean {
        if (name.isBlank()) return false
        /**
         * After trimming, accepts runs of letters joined by single whitespace characters: "Ana
         * María" matches, while "Ana  María" or "O'Neil" do not.
         */
        val nameRegex = "^[\\p{L}]+([\\s][\\p{L}]+)*$".toRegex()
        return nameRegex.matches(name.trim())
    }

    /**
     * Valida todos los campos del formulario de registro
     */
    fun validate(
        firstName: String,
        lastName: String,
        phoneNumber: String,
        password: String,
        confirmPassword: String,
        acceptTerms: Boolean,
        errorMessages: ErrorMessages
    ): ValidationResult {
        var firstNameError = ""
        var lastNameError = ""
        var phoneError = ""
        var passwordError = ""
        var confirmPasswordError = ""
        var termsError = ""

        // Validar nombre
        if (firstName.isBlank()) {
            firstNameError = errorMessages.firstNameRequired
        }

        // Validar apellido
        if (lastName.isBlank()) {
            lastNameError = errorMessages.lastNameRequired
        }

        // Validar teléfono (verificar que tenga entre 5 y 15 dígitos)
        if (phoneNumber.isBlank()) {
            phoneError = errorMessages.phoneRequired
        } else if (!phoneNumber.all { it.isDigit() }) {
            phoneError = errorMessages.phoneInvalid
        } else if (phoneNumber.length < 5 || phoneNumber.length > 15) {
            phoneError = errorMessages.phoneInvalid
        }

        // Validar contraseña mínimo 6 caracteres
        if (password.length < 6) {
            passwordError = errorMessages.passwordMinLength
        }

        // Validar que contraseñas coincidan
        if (password != confirmPassword) {
            confirmPasswordError = errorMessages.passwordMismatch
        }

        // Validar términos y condiciones
        if (!acceptTerms) {
            termsError = errorMessages.termsRequired
        }

        // An empty string means the field passed, and any non-empty error makes the whole form
        // invalid.
        val isValid = firstNameError.isEmpty() &&
                lastNameError.isEmpty() &&
                phoneError.isEmpty() &&
                passwordError.isEmpty() &&
                confirmPasswordError.isEmpty() &&
                termsError.isEmpty()

        return ValidationResult(
            isValid = isValid,
            firstNameError = firstNameError,
            lastNameError = lastNameError,
            phoneError = phoneError,
            passwordError = passwordError,
            confirmPasswordError = confirmPasswordError,
            termsError = termsError
        )
    }
}
