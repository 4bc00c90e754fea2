/*
 * Drives the sign-in screens, the terms screen and the update sheet in a Compose test rule,
 * against the backend stub this instance starts. Screens get either a fresh AuthViewModel or one a
 * test has already driven by direct calls, so the verification screen opens on a code that was
 * really requested. Each test starts logged out because of the @Before step. Success is judged by
 * the token PrefManager stores, by the callbacks a screen invokes and by what the stub recorded.
 * Every read of the stub's store is wrapped in synchronized on it, and texts come from Strings in
 * English so the lookups match what the screens render.
 */
package com.example.telneren.auth

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.example.telneren.data.local.PrefManager
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.auth.LoginOtpScreen
import com.example.telneren.ui.screen.auth.LoginScreen
import com.example.telneren.ui.screen.auth.RegisterScreen
import com.example.telneren.ui.screen.auth.TermsAndConditionsScreen
import com.example.telneren.ui.screen.auth.VerifyOtpScreen
import com.example.telneren.update.AppUpdateManager
import com.example.telneren.utils.AppLanguage
import com.example.telneren.utils.LanguageManager
import com.example.telneren.utils.LocalLanguageManager
import com.example.telneren.utils.Strings
import com.example.telneren.viewmodel.AuthViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.backend.rec

/** The sign-in jobs through the real screens, AuthViewModel and repositories against the backend stub. */
@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    /**
     * Hosts each test's content in a ComponentActivity; the terms test also walks this activity's
     * window views.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * A stub started for this instance; its store holds the sent codes, app versions and other
     * records the tests inspect or edit.
     */
    private val stub = TestBackend.start()
    /**
     * Set to English before any screen is shown, so texts match en() and layout starts
     * left-to-right.
     */
    private val lang = LanguageManager().apply { setLanguage(AppLanguage.ENGLISH) }
    private val phone = TestBackend.PHONE

    /**
     * Removes any stored session, so getToken() is null at the start; the assertNull checks rely
     * on this.
     */
    @Before fun loggedOut() = PrefManager().clearAll()

    private fun en(key: String) = Strings.get(key, AppLanguage.ENGLISH)
    /**
     * Provides the language manager and the direction it reports, read when composing; the
     * direction test expects a language switch to take effect without showing the screen again.
     */
    private fun show(content: @Composable () -> Unit) = rule.setContent {
        CompositionLocalProvider(LocalLanguageManager provides lang, LocalLayoutDirection provides lang.getLayoutDirection()) {
            MaterialTheme { content() }
        }
    }
    /**
     * The i-th node that accepts text input, in composition order, so indexes follow the form
     * layout; fillRegisterForm shows the registration order.
     */
    private fun field(i: Int) = rule.onAllNodes(hasSetTextAction())[i]
    /**
     * onNodeWithText needs exactly one node with this exact text and fails on none or several.
     */
    private fun tap(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Always matches substrings and returns at once without waiting; callers that need to wait
     * wrap it in waitFor.
     */
    private fun shows(text: String) = rule.onAllNodes(androidx.compose.ui.test.hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()
    /**
     * rule.waitUntil throws a timeout exception after 15 s, which fails the test.
     */
    private fun waitFor(what: () -> Boolean) = rule.waitUntil(15_000, what)
    /**
     * Latest outbox entry for phone p; last throws if the stub sent nothing to that number.
     */
    private fun lastCode(p: String) = synchronized(stub.store) { stub.store.outbox.last { it["phone"] == p } }
    private fun SemanticsNodeInteraction.type(s: String) = performTextReplacement(s)
    /**
     * "9" plus eight random digits, e.g. "912345678", so each registration is likely to use a
     * number the stub has not seen.
     */
    private fun newPhone() = "9" + (10_000_000..99_999_999).random()

    @Test fun logInWithPhoneAndPassword() {
        var loggedIn = false
        show { LoginScreen(AuthViewModel(), onLoginSuccess = { loggedIn = true }, {}, {}, {}) }
        rule.onNodeWithText(en("login_button")).assertIsNotEnabled() // empty fields send nothing
        // performTextReplacement replaces the field's whole text, so retyping field 1 later keeps
        // the phone in field 0.
        field(0).type(phone)
        field(1).type("wrong-password")
        tap(en("login_button"))
        waitFor { shows(en("invalid_credentials")) }
        // A rejected login must leave no session behind.
        assertNull(PrefManager().getToken())
        field(1).type(TestBackend.PASSWORD)
        tap(en("login_button"))
        waitFor { loggedIn }
        assertNotNull(PrefManager().getToken())
    }

    @Test fun thePickedDialCodeIsSent() {
        val vm = AuthViewModel()
        var sentTo = ""
        show { RegisterScreen(vm, onRegisterSuccess = { sentTo = it }, {}, {}, {}) }
        // The dial-code picker opens on its "+963" label; choosing Lebanon should reach both the
        // callback and the request.
        tap("+963")
        tap("Lebanon")
        val number = newPhone()
        fillRegisterForm(number)
        tap(en("create_account_button"))
        waitFor { sentTo.isNotEmpty() }
        // The registration callback puts a space between dial code and number, unlike the
        // login-code callback below.
        assertEquals("+961 $number", sentTo)
        // The stub records the code without the plus sign.
        assertEquals("961", lastCode(number)["countryCode"])
    }

    @Test fun askForALoginCode() {
        var sentTo = ""
        show { LoginOtpScreen(AuthViewModel(), onOtpSent = { sentTo = it }, {}, {}, {}) }
        field(0).type("1234")
        tap(en("send_otp"))
        // Checked without waiting, so the short number must be rejected on the client before any
        // request.
        assertTrue(shows(en("phone_invalid")))
        field(0).type(phone)
        tap(en("send_otp"))
        waitFor { sentTo.isNotEmpty() }
        // Dial code and number with no space between them.
        assertEquals("+963$phone", sentTo)
        assertEquals("login", lastCode(phone)["purpose"])
    }

    private fun codeSentFor(vm: AuthViewModel): String {
        // Requests the code through the view model itself; both userId and otpLoginData must be
        // set before the verification screen uses this view model.
        vm.loginWithOTP(phone, "963")
        waitFor { vm.userId.value != null && vm.otpLoginData.value != null }
        return lastCode(phone)["code"] as String
    }

    @Test fun verifyTheLoginCode() {
        val vm = AuthViewModel()
        val code = codeSentFor(vm)
        var verified = false
        show { VerifyOtpScreen(vm, "+963$phone", false, onVerificationSuccess = { verified = true }, {}) }
        // Picks a code that can never equal the real one: "22222" if the real code is "11111",
        // otherwise "11111".
        field(0).type(if (code == "11111") "22222" else "11111") // a full code is sent at once
        waitFor { shows(en("invalid_otp")) }
        field(0).type(code)
        waitFor { verified }
        assertNotNull(PrefManager().getToken())
    }

    @Test fun resendTheCodeAfterTheCountdown() {
        val vm = AuthViewModel()
        codeSentFor(vm)
        show { VerifyOtpScreen(vm, "+963$phone", false, {}, {}) }
        // Advances the composition clock by 31 s so the resend countdown has run out without real
        // waiting.
        rule.mainClock.advanceTimeBy(31_000)
        // Counted before the tap, so the wait below sees the resend and not the first code.
        val sent = synchronized(stub.store) { stub.store.outbox.size }
        tap(en("resend_otp"))
        waitFor { synchronized(stub.store) { stub.store.outbox.size } > sent }
        val again = synchronized(stub.store) { stub.store.outbox.last() }
        // A resend repeats the phone, dial code and purpose of the first request.
        assertEquals(listOf(phone, "963", "login"), listOf(again["phone"], again["countryCode"], again["purpose"]))
    }

    private fun fillRegisterForm(number: String, confirm: String = TestBackend.PASSWORD) {
        field(0).type("Sami")
        field(1).type("Haddad")
        field(2).type(number)
        field(3).type(TestBackend.PASSWORD)
        field(4).type(confirm)
        // Ticks the only toggleable node, the terms acceptance that terms_required asks for;
        // onNode fails if the screen shows more than one.
        rule.onNode(isToggleable()).performScrollTo().performClick()
    }

    @Test fun signUpChecksTheFormThenCreatesTheAccount() {
        val vm = AuthViewModel()
        var sentTo = ""
        show { RegisterScreen(vm, onRegisterSuccess = { sentTo = it }, {}, {}, {}) }
        tap(en("create_account_button"))
        // An empty submit must show all five messages at once.
        for (key in listOf("first_name_required", "last_name_required", "phone_required", "password_min_length", "terms_required"))
            assertTrue(key, shows(en(key)))
        val number = newPhone()
        // Two-digit phone and a mismatched confirmation, while the other fields are valid.
        fillRegisterForm("12", confirm = "other-password")
        tap(en("create_account_button"))
        assertTrue(shows(en("phone_invalid")) && shows(en("password_mismatch")))
        // Nothing was sent while the form was invalid.
        assertEquals("", sentTo)
        // Only the phone and confirmation are corrected; the other fields keep what
        // fillRegisterForm typed.
        field(2).type(number)
        field(4).type(TestBackend.PASSWORD)
        tap(en("create_account_button"))
        waitFor { sentTo.isNotEmpty() }
        assertEquals("+963 $number", sentTo)
        assertEquals("register", lastCode(number)["purpose"])
    }

    @Test fun verifyThePhoneAfterSignUp() {
        val vm = AuthViewModel()
        val number = newPhone()
        vm.register("Rima", "Khoury", number, TestBackend.PASSWORD, "", "963")
        waitFor { vm.registerData.value != null }
        // Registering alone stores no session; the token appears only after the code is verified.
        assertNull(PrefManager().getToken())
        var verified = false
        // The third argument is true here and false in the login-code tests.
        show { VerifyOtpScreen(vm, vm.registeredPhone.value, true, onVerificationSuccess = { verified = true }, {}) }
        field(0).type(lastCode(number)["code"] as String)
        waitFor { verified }
        assertNotNull(PrefManager().getToken())
    }

    /**
     * Collects TextViews depth-first from the classic view tree, so this finds only terms text the
     * screen places in Android TextViews and not Compose text.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }
    /**
     * Joined with ", ", so a phrase inside one view is still found by substring.
     */
    private fun termsShown() = textViews(rule.activity.window.decorView).joinToString { it.text.toString() }

    @Test fun readTheTermsInTheAppsLanguage() {
        show { TermsAndConditionsScreen(onBack = {}, onAccept = {}) }
        waitFor { "By using the app you accept these terms" in termsShown() }
        // Switching the language while shown must reload the terms in Arabic.
        lang.setLanguage(AppLanguage.ARABIC)
        waitFor { "باستخدامك التطبيق فإنك توافق" in termsShown() }
    }

    @Test fun textAndDirectionFollowTheLanguage() {
        show { LoginScreen(AuthViewModel(), {}, {}, {}, {}) }
        // Width of the root node; the label's left edge is compared with half of it, e.g. below
        // 160 of 320 in English and above it in Arabic.
        val width = rule.onRoot().fetchSemanticsNode().size.width
        // Looks up the label in the current language, so it still finds the node after the switch.
        fun labelLeft() = rule.onNodeWithText(Strings.get("phone_label", lang.currentLanguage)).fetchSemanticsNode().boundsInRoot.left
        assertTrue(labelLeft() < width / 2)
        lang.setLanguage(AppLanguage.ARABIC)
        // Lets recomposition finish before positions are read.
        rule.waitForIdle()
        rule.onNodeWithText(Strings.get("login_button", AppLanguage.ARABIC)).assertExists()
        assertTrue("right-to-left in Arabic", labelLeft() > width / 2)
    }

    @Test fun aNewerVersionPromptsAnUpdateAndARequiredOneStays() {
        // State, so each increment recomposes and key(run) builds a new AppUpdateManager that
        // checks the versions again.
        var run by mutableStateOf(0)
        show { key(run) { AppUpdateManager() } }
        for (required in listOf(false, true)) {
            // The title carries the required flag, so each pass waits for its own sheet and not
            // one left from the previous pass.
            val title = "Version 9, required: $required"
            synchronized(stub.store) {
                // Version 9.0, build 99, active for android; the test expects the app to treat it
                // as newer than itself.
                stub.store.versions["t"] = rec("objectId" to "t", "platform" to "android", "versionNumber" to "9.0", "buildNumber" to 99,
                    "active" to true, "requiredUpdate" to required, "updatePoints" to listOf(rec("title" to title, "content" to "Faster")))
            }
            try {
                run++
                waitFor { shows(title) }
                rule.onNodeWithContentDescription("Close sheet").performClick()
                rule.waitForIdle()
                // An optional update's sheet goes away when closed; a required one stays
                // displayed.
                if (required) rule.onNodeWithText(title).assertIsDisplayed() else assertFalse(shows(title))
            } finally {
                // Removed even on failure, so later passes and tests see no pending update.
                synchronized(stub.store) { stub.store.versions.remove("t") }
            }
        }
    }
}
