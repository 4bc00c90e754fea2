/*
 * Drives the app's authentication screens: password login, registration followed by GSM code
 * verification, and a phone-based OTP login with resend. Each public action launches a coroutine
 * that calls AuthRepository, checks the wrapped result code and publishes data, a loading flag and
 * a UiText error through paired private MutableStateFlow and public StateFlow properties. The
 * register path keeps the access token in memory and only persists it through PrefManager once
 * verifyGSMCode succeeds, while login and verifyOTPLogin persist immediately. A single userId flow
 * is shared by both code flows: register, login and loginWithOTP write it, and resendGSMCode and
 * getCurrentUserId read it.
 */
package com.example.telneren.viewmodel

import com.example.telneren.data.api.AuthApi
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.LoginData
import com.example.telneren.data.models.LoginRequest
import com.example.telneren.data.models.OTPLoginRequest
import com.example.telneren.data.models.OTPLoginResponse
import com.example.telneren.data.models.RegenerateGSMRequest
import com.example.telneren.data.models.RegisterFormData
import com.example.telneren.data.models.RegisterRequest
import com.example.telneren.data.models.UserData
import com.example.telneren.data.models.VerifyOTPRequest
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.AuthRepository
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toUiText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AuthViewModel {

    /**
     * Each instance builds its own HTTP client and wraps it in AuthApi and then AuthRepository, so
     * all network calls here go through this one chain.
     */
    private val httpClient = HttpClientFactory.create()
    private val repository = AuthRepository(AuthApi(httpClient))
    /**
     * Coroutines run on Dispatchers.Default, so every flow below is written from background
     * threads; StateFlow value writes are safe to make from any thread.
     */
    private val scope = CoroutineScope(Dispatchers.Default)
    /**
     * PrefManager is the only persistent store touched here: tokens and object ids are saved into
     * it, and logout clears it.
     */
    private val prefManager = PrefManager()

    // login states
    private val _loginData = MutableStateFlow<LoginData?>(null)
    /**
     * Written by login, verifyGSMCode and verifyOTPLogin, so a screen observing it sees any
     * successful sign-in, whichever flow produced it.
     */
    val loginData: StateFlow<LoginData?> = _loginData

    private val _isLoading = MutableStateFlow(false)
    /**
     * Together with error, this is used only by the password login path; register and the OTP
     * paths have their own flags.
     */
    val isLoading: StateFlow<Boolean> = _isLoading

    private val _error = MutableStateFlow<UiText?>(null)
    val error: StateFlow<UiText?> = _error

    // register states
    private val _registerData = MutableStateFlow<LoginData?>(null)
    /**
     * Holds the register response; its token is not persisted until the GSM code is confirmed.
     */
    val registerData: StateFlow<LoginData?> = _registerData

    private val _isRegisterLoading = MutableStateFlow(false)
    val isRegisterLoading: StateFlow<Boolean> = _isRegisterLoading

    private val _registerError = MutableStateFlow<UiText?>(null)
    val registerError: StateFlow<UiText?> = _registerError

    // OTP states
    private val _otpLoginData = MutableStateFlow<OTPLoginResponse?>(null)
    val otpLoginData: StateFlow<OTPLoginResponse?> = _otpLoginData

    private val _isOTPLoading = MutableStateFlow(false)
    /**
     * Shared by verifyGSMCode, loginWithOTP, verifyOTPLogin and both resend paths, so only one of
     * these should be in flight at a time for the flag to stay meaningful.
     */
    val isOTPLoading: StateFlow<Boolean> = _isOTPLoading

    private val _otpError = MutableStateFlow<UiText?>(null)
    val otpError: StateFlow<UiText?> = _otpError

    // userId — مستخدم واحد لكل من الـ OTP Login والـ GSM Verification
    // من register → يأتي من admin.objectId (GSM flow)
    // من OTP login → يأتي من OTPLoginResponse.userId
    private val _userId = MutableStateFlow<String?>(null)
    val userId: StateFlow<String?> = _userId

    /**
     * Set to true only after a verify call returns code 1 with data; both verify methods reset it
     * to false when they start.
     */
    private val _isOTPVerified = MutableStateFlow(false)
    val isOTPVerified: StateFlow<Boolean> = _isOTPVerified

    // resend success — نجاح إعادة الإرسال
    private val _resendSuccess = MutableStateFlow(false)
    /**
     * Stays true until clearResendSuccess is called, because a StateFlow does not emit again when
     * the same value is assigned.
     */
    val resendSuccess: StateFlow<Boolean> = _resendSuccess

    // register form state
    private val _registerForm = MutableStateFlow<RegisterFormData?>(null)
    val registerForm: StateFlow<RegisterFormData?> = _registerForm

    // الرقم اللي سجّل فيه المستخدم
    private val _registeredPhone = MutableStateFlow("")
    val registeredPhone: StateFlow<String> = _registeredPhone

    // الـ token من الـ register response — يُستخدم بعد تأكيد الـ GSM code
    private var savedAccessToken: String = ""

    // The OTP-login request as first sent; the resend sends it again
    private var otpLoginRequest: OTPLoginRequest? = null

    /**
     * Clears earlier data and error before the call so observers never see a stale result next to
     * the new loading state.
     */
    fun login(identifier: String, password: String, countryCode: String = "963") {
        scope.launch {
            _isLoading.value = true
            _error.value = null
            _loginData.value = null

            repository.login(LoginRequest(identifier, password, "2", countryCode))
                .onSuccess { response ->
                    if (response.result?.code == 1 && response.result.data != null) {
                        _loginData.value = response.result.data
                        _userId.value = response.result.data.admin.objectId
                        // The token is saved unconditionally, but the object id only when it is
                        // non-null.
                        prefManager.saveToken(response.result.data.accessToken)
                        response.result.data.admin.objectId?.let { prefManager.saveObjectId(it) }

                    } else {
                        // The first non-null message wins even if it is blank, so when
                        // result.message is empty and the top-level message has text, the blank
                        // one is chosen and the plain error_invalid_credentials key is shown.
                        val serverMessage = response.result?.message
                            ?: response.message
                            ?: response.error
                        _error.value = if (!serverMessage.isNullOrBlank()) {
                            UiText.ServerKey(serverMessage, "error_invalid_credentials")
                        } else {
                            UiText.Key("error_invalid_credentials")
                        }
                    }
                    // The loading flag is cleared in both branches as well as in onFailure, so no
                    // outcome leaves the spinner on.
                    _isLoading.value = false
                }
                .onFailure { exception ->
                    _error.value = exception.toUiText("error_invalid_credentials")
                    _isLoading.value = false
                }
        }
    }

    fun register(
        firstName: String,
        lastName: String,
        phoneNumber: String,
        password: String,
        email: String = "",
        countryCode: String = "963"
    ) {
        // Set synchronously before the coroutine starts, so the verify screen can show it at once;
        // for country code 963 and phone 912345678 it becomes "+963 912345678".
        _registeredPhone.value = "+$countryCode $phoneNumber"

        scope.launch {
            _isRegisterLoading.value = true
            _registerError.value = null
            _registerData.value = null

            repository.register(
                RegisterRequest(
                    UserData(
                        username = phoneNumber,
                        password = password,
                        firstName = firstName,
                        lastName = lastName,
                        phoneNumber = phoneNumber,
                        email = email,
                        countryCode = countryCode
                    ),
                    "client"
                )
            ).onSuccess { response ->
                if (response.result?.code == 1 && response.result.data != null) {
                    // A null token is stored as an empty string, which later makes verifyGSMCode
                    // skip saving it and resendGSMCode send no token.
                    savedAccessToken = response.result.data.accessToken ?: ""
                    _registerData.value = response.result.data
                    // نحفظ الـ userId من الـ GSM flow
                    _userId.value = response.result.data.admin.objectId

                } else {
                    val serverMessage = response.result?.message
                        ?: response.message
                        ?: response.error
                    _registerError.value = if (!serverMessage.isNullOrBlank()) {
                        UiText.ServerKey(serverMessage, "error_register_failed")
                    } else {
                        UiText.Key("error_register_failed")
                    }
                }
                _isRegisterLoading.value = false
            }.onFailure { exception ->
                _registerError.value = exception.toUiText("error_register_failed")
                _isRegisterLoading.value = false
            }
        }
    }

    //  verify OTP — تأكيد كود الـ GSM بعد الـ register
    fun verifyGSMCode(userId: String, otpCode: String) {
        scope.launch {
            _isOTPLoading.value = true
            _otpError.value = null
            // Resetting here prevents a true left over from an earlier verification from reading
            // as success for this attempt.
            _isOTPVerified.value = false

            repository.verifyGSMCode(VerifyOTPRequest(userId, otpCode))
                .onSuccess { response ->
                    if (response.result?.code != 1) {
                        val serverMessage = response.result?.message
                            ?: response.message
                            ?: response.error
                        _otpError.value = if (!serverMessage.isNullOrBlank()) {
                            UiText.ServerKey(serverMessage, "error_otp_invalid")
                        } else {
                            UiText.Key("error_otp_invalid")
                        }
                        _isOTPLoading.value = false
                        return@onSuccess
                    }

                    val verifyData = response.result.data

                    if (verifyData != null) {
                        // نستخدم الـ token اللي حفظناه من الـ register response
                        val token = savedAccessToken.ifBlank { "" }
                        if (token.isNotBlank()) {
                            prefManager.saveToken(token)
                        }
                        verifyData.admin.objectId?.let { prefManager.saveObjectId(it) }

                        // The login data is assembled from the token kept since register plus the
                        // admin and phone-validation fields of the verify response; the token may
                        // be empty.
                        _loginData.value = LoginData(
                            accessToken = token,
                            admin = verifyData.admin,
                            requiresPhoneValidation = verifyData.requiresPhoneValidation
                        )
                        _isOTPVerified.value = true
                    } else {
                        _otpError.value = UiText.Key("error_response")
                    }
                    _isOTPLoading.value = false
                }
                .onFailure {
                    // The exception is ignored here; every failure shows the same invalid-code
                    // key, unlike login, which maps the exception.
                    _otpError.value = UiText.Key("error_otp_invalid")
                    _isOTPLoading.value = false
                }
        }
    }

    // OTP LOGIN FLOW (للمستخدم اللي عنده حساب مسبقاً)

    // 1. طلب إرسال OTP لرقم موجود
    fun loginWithOTP(phoneNumber: String, countryCode: String = "963") {
        scope.launch {
            _isOTPLoading.value = true
            _otpError.value = null
            _otpLoginData.value = null

            repository.otpLogin(OTPLoginRequest(phoneNumber, countryCode).also { otpLoginRequest = it })
                .onSuccess { response ->
                    // الـ response.result.data هو OTPLoginResponse مباشرة
                    if (response.result?.data != null) {
                        _otpLoginData.value = response.result.data
                        // نحفظ الـ userId
                        _userId.value = response.result.data.userId
                    } else {
                        val serverMessage = response.result?.message
                            ?: response.message
                            ?: response.error
                        _otpError.value = if (!serverMessage.isNullOrBlank()) {
                            UiText.ServerKey(serverMessage, "error_otp_send_failed")
                        } else {
                            // With no server text the key is error_response, while a server
                            // message falls back to error_otp_send_failed.
                            UiText.Key("error_response")
                        }
                    }
                    _isOTPLoading.value = false
                }
                .onFailure { exception ->
                    _otpError.value = exception.toUiText("error_unexpected")
                    _isOTPLoading.value = false
                }
        }
    }

    // 2. تأكيد الـ OTP وتسجيل الدخول
    fun verifyOTPLogin(userId: String, otpCode: String) {
        scope.launch {
            _isOTPLoading.value = true
            _otpError.value = null
            _isOTPVerified.value = false

            repository.verifyOTPLogin(VerifyOTPRequest(userId, otpCode))
                .onSuccess { response ->
                    // response.result.data هو VerifyOTPLoginResponse مباشرة
                    // وفيه accessToken و admin مباشرة
                    if (response.result?.code == 1) {
                        val data = response.result.data
                        if (data != null) {
                            // نحفظ الـ token والـ objectId
                            prefManager.saveToken(data.accessToken)
                            data.admin.objectId?.let { prefManager.saveObjectId(it) }

                            // نحوله لـ LoginData
                            // VerifyOTPLoginResponse فيها accessToken و admin و requiresPhoneValidation
                            _loginData.value = LoginData(
                                accessToken = data.accessToken,
                                admin = data.admin,
                                requiresPhoneValidation = data.requiresPhoneValidation
                            )
                            _isOTPVerified.value = true
                        } else {
                            _otpError.value = UiText.Key("error_response")
                        }
                    } else {
                        val serverMessage = response.result?.message
                            ?: response.message
                            ?: response.error
                        _otpError.value = if (!serverMessage.isNullOrBlank()) {
                            UiText.ServerKey(serverMessage, "error_otp_invalid")
                        } else {
                            UiText.Key("error_otp_invalid")
                        }
                    }
                    // Reached after every onSuccess branch, so the loading flag is cleared whether
                    // the code was accepted, rejected or came without data.
                    _isOTPLoading.value = false
                }
                .onFailure {
                    _otpError.value = UiText.Key("error_otp_invalid")
                    _isOTPLoading.value = false
                }
        }
    }

    //    resend OTP
    //
    //    الـ flow اللي بيستخدم الـ resend يحدده الـ caller:
    //    - من register flow  → resendGSMCode
    //    - من OTP login flow → resendOTPLogin
    //
    //    @param phoneNumber رقم الهاتف — مطلوب لـ OTP login flow
    //    @param isFromRegister هل الـ caller جاي من صفحة الـ register OTP
    fun resendOTP(
        phoneNumber: String,
        isFromRegister: Boolean,
        countryCode: String = "963"
    ) {
        // The caller's flag alone selects the path; phoneNumber and countryCode are used only by
        // the OTP login branch.
        if (isFromRegister) {
            resendGSMCode()
        } else {
            resendOTPLogin(phoneNumber, countryCode)
        }
    }

    // إعادة إرسال الكود — GSM Register Flow
    private fun resendGSMCode() {
        // The user id is read before launching; when it is null or empty the error is set directly
        // and no request is made or loading shown.
        val currentUserId = _userId.value
        if (currentUserId.isNullOrEmpty()) {
            _otpError.value = UiText.Key("error_response")
            return
        }
        scope.launch {
            _isOTPLoading.value = true
            _otpError.value = null

            // A blank saved token is passed as null rather than as an empty string.
            repository.regenerateGSMCode(
                RegenerateGSMRequest(currentUserId),
                savedAccessToken.takeIf { it.isNotBlank() }
            )
                .onSuccess {
                    // النجاح = عدم حدوث exception
                    _resendSuccess.value = true
                    // Any successful result counts as a resend, regardless of the response body.
                    _isOTPLoading.value = false
                }
                .onFailure { exception ->
                    _otpError.value = exception.toUiText("error_unexpected")
                    _isOTPLoading.value = false
                }
        }
    }

    // إعادة إرسال الكود — OTP Login Flow
    private fun resendOTPLogin(phoneNumber: String, countryCode: String = "963") {
        scope.launch {
            _isOTPLoading.value = true
            _otpError.value = null

            // The stored first request takes precedence, so the phone and country arguments matter
            // only if loginWithOTP never ran on this instance.
            repository.otpLogin(otpLoginRequest ?: OTPLoginRequest(phoneNumber, countryCode))
                .onSuccess { response ->
                    if (response.result?.data != null) {
                        val data = response.result.data
                        // نحدث الـ userId بالقيمة الجديدة
                        _userId.value = data.userId
                        _resendSuccess.value = true
                    } else {
                        val serverMessage = response.result?.message
                            ?: response.message
                            ?: response.error
                        _otpError.value = if (!serverMessage.isNullOrBlank()) {
                            UiText.ServerKey(serverMessage, "error_otp_send_failed")
                        } else {
                            UiText.Key("error_response")
                        }
                    }
                    _isOTPLoading.value = false
                }
                .onFailure { exception ->
                    _otpError.value = exception.toUiText("error_unexpected")
                    _isOTPLoading.value = false
                }
        }
    }

    // ===================== LOGOUT =====================
    fun logout() {
        // Persisted data is cleared first; error flows, isOTPVerified, the register form,
        // resendSuccess and the stored OTP request are left as they are.
        prefManager.clearAll()
        _loginData.value = null
        _registerData.value = null
        _userId.value = null
        _otpLoginData.value = null
        _registeredPhone.value = ""
        savedAccessToken = ""
    }

    // register form — يحفظ بيانات الفورم
    fun saveRegisterForm(
        firstName: String,
        lastName: String,
        phoneNumber: String,
        password: String,
        confirmPassword: String,
        acceptTerms: Boolean,
        countryCode: String
    ) {
        // Arguments are passed by position, so their order must match the RegisterFormData
        // constructor.
        _registerForm.value = RegisterFormData(
            firstName,
            lastName,
            phoneNumber,
            password,
            confirmPassword,
            acceptTerms,
            countryCode
        )
    }

    fun clearRegisterForm() { _registerForm.value = null }
    /**
     * Clears the register result and its error but not the register loading flag.
     */
    fun clearRegisterData() {
        _registerData.value = null
        _registerError.value = null
    }
    fun clearLoginError() { _error.value = null }
    fun clearRegisterError() { _registerError.value = null }
    fun clearOTPError() { _otpError.value = null }
    /**
     * Screens should call this after reacting to a verification, otherwise the next observer still
     * sees true.
     */
    fun resetOTPVerification() { _isOTPVerified.value = false }

    //    userId الحالي — مشترك بين GSM والـ OTP Login flow
    fun getCurrentUserId(): String? = _userId.value

    fun resetOtpLoginData() {
        // Clears only the OTP login response; the userId it set stays until logout or another flow
        // overwrites it.
        _otpLoginData.value = null
    }

    /**
     * Must be called after the resend success has been shown so a later resend can signal again.
     */
    fun clearResendSuccess() { _resendSuccess.value = false }
}
