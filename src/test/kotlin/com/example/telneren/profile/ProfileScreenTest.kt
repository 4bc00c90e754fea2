/*
 * Tests the profile screen inside a small NavHost that links it to the verify-phone screen through
 * the same ProfileViewModel. A guest sees a card whose Login and Create Account buttons fire their
 * callbacks. A logged-in user edits a name that must be letters only, changes the phone through a
 * code step that covers a wrong code and a resend, and deletes the account. Each result is checked
 * in the stub's users record or in PrefManager, not only on screen.
 */
package com.example.telneren.profile

import androidx.activity.ComponentActivity
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.example.telneren.address.logInNewUser
import com.example.telneren.address.waitForText
import com.example.telneren.data.local.PrefManager
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.screen.profile.ProfileScreen
import com.example.telneren.ui.screen.profile.VerifyPhoneScreen
import com.example.telneren.viewmodel.ProfileViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val stub = TestBackend.start()
    /**
     * Records which navigation callbacks fired, in order. Tests compare it with whole lists, so a
     * callback firing twice fails them.
     */
    private val calls = mutableListOf<String>()

    /** Profile and the verify-phone step, joined as the main nav graph joins them. */
    private fun show(viewModel: ProfileViewModel = ProfileViewModel()) = rule.setContent {
        val nav = rememberNavController()
        NavHost(nav, "profile") {
            composable("profile") {
                ProfileScreen(
                    onNavigateToLogin = { calls += "login" }, onNavigateToRegister = { calls += "register" },
                    onLogout = { calls += "logout" }, onMyOrders = {}, onManageAddress = {}, onSupport = {},
                    onNavigateToKitchenJoin = {}, onNavigateToVerifyPhone = { nav.navigate("verify_phone") }, viewModel = viewModel
                )
            }
            composable("verify_phone") {
                // The verify screen shows the new number from the view model's newPhoneDisplay,
                // collected so it follows later changes.
                val phone by viewModel.newPhoneDisplay.collectAsState()
                // On success the stack goes back to profile, keeping it, and the profile reloads
                // so the new number shows.
                VerifyPhoneScreen(viewModel, phoneNumber = phone, onSuccess = {
                    nav.popBackStack("profile", inclusive = false)
                    viewModel.loadProfile()
                }, onBack = { nav.popBackStack() })
            }
        }
    }

    /**
     * Users are keyed "u" plus the phone. The !! fails the test if logInNewUser made no such
     * record.
     */
    private fun user(phone: String) = synchronized(stub.store) { stub.store.users["u$phone"]!! }

    @Test
    fun showsTheUsersData_orAGuestCardWithLoginAndSignUp() {
        // Clearing the prefs removes any session, so the screen shows the guest card.
        PrefManager().clearAll()
        show()
        rule.onNodeWithText("Guest User").assertExists()
        rule.onNodeWithText("Login").performClick()
        rule.onNodeWithText("Create Account").performClick()
        assertEquals(listOf("login", "register"), calls)
    }

    @Test
    fun editsTheName_lettersOnly() {
        logInNewUser("944500600")
        show()
        rule.waitForText("Lina Saleh")
        rule.onNodeWithText("+963 944500600", substring = true).assertExists()
        rule.onNodeWithText("Edit Profile").performClick()
        val first = rule.onAllNodes(hasSetTextAction()).onFirst()
        first.performTextClearance()
        // "Rami2" has a digit, so saving shows the letters-only error below.
        first.performTextInput("Rami2")
        rule.onNodeWithText("Save Changes").performClick()
        rule.onNodeWithText("Name must contain letters only").assertExists()
        first.performTextClearance()
        first.performTextInput("Rami")
        rule.onNodeWithText("Save Changes").performClick()
        rule.waitForText("Rami Saleh")
        // The stored first name shows the save reached the stub, not just the screen.
        assertEquals("Rami", user("944500600")["firstName"])
    }

    @Test
    fun changesThePhone_aWrongCodeShowsItsError_andResendGivesANewCode() {
        logInNewUser("944700800")
        show()
        rule.waitForText("Lina Saleh")
        rule.onNodeWithText("Change Phone Number").performClick()
        // The number is entered with its leading 0. The next wait expects +963 followed by the
        // number without the 0.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("0944700801")
        rule.onNodeWithText("Send OTP").performClick()
        rule.waitForText("+963944700801", substring = true)

        // A wrong code, which the screen answers with its error.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput("00000")
        rule.waitForText("Invalid verification code")
        // Keeps the first code sent so the resend can be shown to produce a different one.
        val first = stub.lastOtp("944700801")
        // Moves the compose clock on 31 s before Resend Code is tapped.
        rule.mainClock.advanceTimeBy(31_000)
        rule.onNodeWithText("Resend Code").performClick()
        rule.waitUntil(10_000) { stub.lastOtp("944700801") != first }
        rule.waitUntil(10_000) { ShadowToast.getTextOfLatestToast() == "Verification code resent successfully ✅" }

        // The current code completes verification. onSuccess pops back to profile, so "Change
        // Phone Number" shows again.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput(stub.lastOtp("944700801")!!)
        rule.waitForText("Change Phone Number")
        rule.waitForText("+963 944700801", substring = true)
        // The record keeps its old key, but its phoneNumber field holds the new number.
        assertEquals("944700801", user("944700800")["phoneNumber"])
    }

    @Test
    fun deletesTheAccount() {
        logInNewUser("944900100")
        show()
        rule.waitForText("Lina Saleh")
        rule.onNodeWithText("Delete My Account").performScrollTo().performClick()
        rule.onNodeWithText("Yes").performClick()
        // onLogout fires only after the deletion finishes asynchronously, hence the wait.
        rule.waitUntil(10_000) { calls == listOf("logout") }
        // The record still exists with active false, so deletion deactivates the account, and the
        // saved token is cleared.
        assertEquals(false, user("944900100")["active"])
        assertNull(PrefManager().getToken())
    }
}
