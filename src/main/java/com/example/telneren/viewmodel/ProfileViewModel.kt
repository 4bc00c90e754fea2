/*
 * Holds the profile screen's state in StateFlows and runs repository calls in coroutines on a
 * background scope. Each action raises its busy flag and clears its error first, then writes
 * either the result or the failure message, and finally drops the busy flag. Changing the phone
 * number takes two steps: requestChangePhone stores the pending number and its display string,
 * then confirmChangePhone submits the code, and resendChangePhone rebuilds the country code from
 * that stored display. One-shot flags such as updateSuccess, otpSent and accountDeleted stay true
 * until the UI calls the matching reset or clear method.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.ProfileApi
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.UserProfile
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.network.SessionExpiredException
import com.example.telneren.data.repository.ProfileRepository
import com.example.telneren.utils.UiText
import io.ktor.client.HttpClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ProfileViewModel {

    private val httpClient: HttpClient = HttpClientFactory.create()
    private val repository = ProfileRepository(
        ProfileApi(httpClient)
    )
    private val prefManager = PrefManager()
    /**
     * No shown code cancels this scope, so launched calls run independently and overlapping calls
     * can interleave their writes to the same flags.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    // ── State ─────────────────────────────────────────────────────────────

    private val _profile = MutableStateFlow<UserProfile?>(null)
    val profile: StateFlow<UserProfile?> = _profile

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error

    private val _isUpdating = MutableStateFlow(false)
    val isUpdating: StateFlow<Boolean> = _isUpdating

    private val _updateSuccess = MutableStateFlow(false)
    val updateSuccess: StateFlow<Boolean> = _updateSuccess

    // Change phone number
    private val _isRequestingOtp = MutableStateFlow(false)
    val isRequestingOtp: StateFlow<Boolean> = _isRequestingOtp

    private val _otpSent = MutableStateFlow(false)
    val otpSent: StateFlow<Boolean> = _otpSent

    private val _pendingPhone = MutableStateFlow("")
    val pendingPhone: StateFlow<String> = _pendingPhone

    private val _isVerifyingOtp = MutableStateFlow(false)
    val isVerifyingOtp: StateFlow<Boolean> = _isVerifyingOtp

    private val _phoneChanged = MutableStateFlow(false)
    val phoneChanged: StateFlow<Boolean> = _phoneChanged

    private val _newPhoneDisplay = MutableStateFlow("")
    val newPhoneDisplay: StateFlow<String> = _newPhoneDisplay

    private val _changePhoneError = MutableStateFlow<UiText?>(null)
    val changePhoneError: StateFlow<UiText?> = _changePhoneError

    private val _resendSuccess = MutableStateFlow(false)
    val resendSuccess: StateFlow<Boolean> = _resendSuccess

    // Delete account
    private val _isDeletingAccount = MutableStateFlow(false)
    val isDeletingAccount: StateFlow<Boolean> = _isDeletingAccount

    private val _accountDeleted = MutableStateFlow(false)
    val accountDeleted: StateFlow<Boolean> = _accountDeleted

    private val _deleteAccountError = MutableStateFlow<String?>(null)
    val deleteAccountError: StateFlow<String?> = _deleteAccountError

    // ── Session expiry — set when the backend rejects the stored session ──
    private val _sessionExpired = MutableStateFlow(false)
    val sessionExpired: StateFlow<Boolean> = _sessionExpired

    /**
     * Reads the token on every access, so a null or blank token counts as logged out.
     */
    val isLoggedIn: Boolean get() = !prefManager.getToken().isNullOrBlank()

    fun loadProfile() {
        // With no token nothing is launched, so isLoading stays false and profile keeps whatever
        // value it already had.
        if (!isLoggedIn) return
        scope.launch {
            _isLoading.value = true
            _error.value = null
            repository.getMe()
                .onSuccess { _profile.value = it }
                .onFailure { _error.value = it.message }
            // Reached after either outcome, because onSuccess and onFailure run inline on the
            // returned Result.
            _isLoading.value = false
        }
    }

    fun deleteAccount() {
        scope.launch {
            _isDeletingAccount.value = true
            _deleteAccountError.value = null
            repository.deleteMyAccount()
                .onSuccess {
                    // Stored preferences are cleared only when deletion succeeds; on failure the
                    // stored session stays.
                    prefManager.clearAll()
                    _profile.value = null
                    _accountDeleted.value = true
                }
                .onFailure { _deleteAccountError.value = it.message }
            _isDeletingAccount.value = false
        }
    }

    /**
     * Unlike loadProfile, this does not check isLoggedIn, and it shares _error with loadProfile,
     * so either call can wipe the other's message.
     */
    fun updateProfile(firstName: String, lastName: String) {
        scope.launch {
            _isUpdating.value = true
            _error.value = null
            repository.updateProfile(firstName, lastName)
                .onSuccess { updated ->
                    _profile.value = updated
                    _updateSuccess.value = true
                }
                .onFailure { _error.value = it.message }
            _isUpdating.value = false
        }
    }

    /**
     * The display value is "+" followed by the code and the number, e.g. code "963" with number
     * "912345678" gives "+963912345678".
     */
    fun requestChangePhone(newPhone: String, countryCode: String = "963", isResend: Boolean = false) {
        scope.launch {
            _isRequestingOtp.value = true
            _changePhoneError.value = null
            repository.requestChangePhoneNumber(newPhone, countryCode)
                .onSuccess {
                    _pendingPhone.value = newPhone
                    _newPhoneDisplay.value = "+$countryCode$newPhone"
                    _otpSent.value = true
                    // resendSuccess is raised only on the resend path, so a first request leaves
                    // it false.
                    if (isResend) _resendSuccess.value = true
                }
                .onFailure { _changePhoneError.value = UiText.ServerKey(it.message ?: "", "error_otp_send_failed") }
            _isRequestingOtp.value = false
        }
    }

    fun confirmChangePhone(gsmCode: String) {
        scope.launch {
            _isVerifyingOtp.value = true
            _changePhoneError.value = null
            repository.changePhoneNumber(gsmCode)
                .onSuccess {
                    // The profile returned by the server replaces the cached one, so the new
                    // number shows without calling loadProfile.
                    _profile.value = it
                    _phoneChanged.value = true
                    _changePhoneError.value = null
                }
                .onFailure { _changePhoneError.value = UiText.ServerKey(it.message ?: "", "error_otp_wrong") }
            _isVerifyingOtp.value = false
        }
    }

    fun resendChangePhone() {
        val savedPending = _pendingPhone.value
        val prevDisplay  = _newPhoneDisplay.value
        // Worked example: display "+963912345678" with pending "912345678" loses the "+", then
        // keeps the part before the pending number, which gives "963". With no earlier request
        // both values are empty, so substringBefore yields "" and the default "963" is used.
        val code = prevDisplay
            .removePrefix("+")
            .substringBefore(savedPending)
            .trim()
            .ifEmpty { "963" }
        requestChangePhone(savedPending, code, isResend = true)
    }

    fun logout() {
        // Only the stored preferences and the profile are cleared; the phone and delete flags keep
        // their values.
        prefManager.clearAll()
        _profile.value = null
    }

    /**
     * Validates the current persisted session against the backend.
     * If it is rejected with a [SessionExpiredException], clears the profile
     * and emits [sessionExpired] so the UI can react.
     */
    fun checkSessionValidity() {
        if (!isLoggedIn) return
        scope.launch {
            val result = repository.getMe()
            // Only a SessionExpiredException acts here; other failures are ignored, and a
            // successful result is not stored in profile.
            if (result.exceptionOrNull() is SessionExpiredException) {
                println("⚠️ Session invalid — forcing logout")
                _profile.value = null
                _sessionExpired.value = true
            }
        }
    }

    /**
     * These reset or clear methods let the UI consume one-shot flags and errors, so the same event
     * does not fire again on recomposition.
     */
    fun resetSessionExpired()   { _sessionExpired.value = false }
    fun clearError()            { _error.value = null }
    fun resetUpdateSuccess()    { _updateSuccess.value = false }
    /**
     * pendingPhone and newPhoneDisplay are left untouched, so resendChangePhone can still rebuild
     * the country code after this reset.
     */
    fun resetOtpSent()          { _otpSent.value = false; _phoneChanged.value = false; _changePhoneError.value = null }
    fun clearChangePhoneError() { _changePhoneError.value = null }
    fun resetPhoneChanged()     { _phoneChanged.value = false }
    fun resetAccountDeleted()   { _accountDeleted.value = false }
    fun clearDeleteAccountError() { _deleteAccountError.value = null }
    fun clearResendSuccess()    { _resendSuccess.value = false }
    fun clearPhoneChanged()     { _phoneChanged.value = false }
}
