/*
 * Drives the whole app through MainActivity under Robolectric, against the stub started for each
 * test instance. Each test either starts with no session or seeds one through TestBackend before
 * device.launch(). It then taps and types by visible text, and checks what the screen shows, the
 * stub's store, PrefManager or the app-wide cart. Direct reads of the stub's store are done inside
 * synchronized(stub.store), so they do not interleave with other code that locks the same object.
 * The qualifier fixes the screen at 390 by 844 dp, and HostGeocoder answers Geocoder calls on the
 * host.
 */
package com.example.telneren

import android.app.Notification
import android.app.NotificationManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.CartItem
import com.example.telneren.run.Device
import com.example.telneren.run.HostGeocoder
import com.example.telneren.testing.TestBackend
import com.example.telneren.viewmodel.CartViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stub.backend.functions
import stub.backend.iso
import stub.backend.rec

/** The start jobs, each from MainActivity (splash, auth graph, main graph) against the backend stub. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [HostGeocoder::class], qualifiers = "w390dp-h844dp")
class StartJobsTest {
    /**
     * An empty compose rule starts no activity of its own. Each test launches MainActivity through
     * device.launch(), which also lets a test close the app and launch it again.
     */
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * JUnit 4 builds a new instance for each test method, so a fresh stub is started once per
     * test.
     */
    private val stub = TestBackend.start()
    private val device = Device(compose, quiet = 5)
    /**
     * These two texts identify the login and home screens; tests wait on them rather than on
     * routes.
     */
    private val login = "Welcome to TelneRen"
    private val home = "Meal Offers"

    /**
     * Device ids the stub holds for the seeded "user1", or an empty list when none is registered.
     */
    private fun devicesOfUser() = synchronized(stub.store) { stub.store.devices.values.filter { it["user"] == "user1" }.map { it["deviceId"] } }

    /**
     * Logs in through the login form rather than by seeding a session, so the app's own login path
     * runs. It fails unless home appears.
     */
    private fun logInThroughTheApp() {
        device.launch()
        device.type("Phone Number", TestBackend.PHONE)
        device.type("Password", TestBackend.PASSWORD)
        device.tap("Login")
        assertTrue(device.waitFor(home))
    }

    /** The seeded user on home, with one Kibbeh (12,000) in the app's cart. */
    private fun homeWithKibbehInTheCart(): CartViewModel {
        TestBackend.logIn()
        device.launch()
        assertTrue(device.waitFor(home))
        // The cart view model lives on MyApplication, so the test reads the same instance the
        // screens show.
        val cart = MyApplication.cartViewModel
        cart.addToCart(CartItem("line1", "meal2", "Kibbeh", basePrice = 12000.0, kitchenId = "kit1", kitchenName = "Um Ali Kitchen"))
        // The added line is awaited on cartItems before returning, so callers never start from an
        // empty cart.
        device.settle { cart.cartItems.value.isNotEmpty() }
        return cart
    }

    @Test
    fun launchLeadsToLoginWithoutASessionAndHomeWithOne() {
        device.launch()
        assertTrue(device.shows(login))
        device.close()
        // The session is seeded only after closing the app, so the second launch finds it at
        // start-up and skips login.
        TestBackend.logIn()
        device.launch()
        assertTrue(device.waitFor(home))
        assertFalse(device.shows(login))
    }

    @Test
    fun aGuestWhoAddsAnAddressIsAskedToLogIn() {
        device.launch()
        device.tap("Continue as Guest")
        device.tap("Current Address")
        device.tap("Add New Address")
        assertTrue(device.shows("Login Required"))
        device.tap("Log In")
        assertTrue(device.waitFor(login))
    }

    @Test
    fun aGuestOnTheRegisterScreenFromProfileCanGoOnToLogin() {
        device.launch()
        device.tap("Continue as Guest")
        device.tap("Profile")
        device.tap("Create Account")
        device.tap("Login")
        assertTrue(device.waitFor(login))
    }

    @Test
    fun loggingInRegistersTheDevice() {
        logInThroughTheApp()
        // The id must be a real one, not the "unknown_device" fallback, or the membership checks
        // below would mean nothing.
        val id = PrefManager().getAndroidDeviceId()
        assertNotEquals("unknown_device", id)
        // settle waits for the registration to reach the stub. The assert after it is what fails
        // the test if it never arrives.
        device.settle { id in devicesOfUser() }
        assertTrue(id in devicesOfUser())
    }

    @Test
    fun loggingOutRemovesTheDeviceAndTheSession() {
        logInThroughTheApp()
        val id = PrefManager().getAndroidDeviceId()
        device.settle { id in devicesOfUser() }
        device.tap("Profile")
        device.tap("Logout")
        device.tap("Yes")
        assertTrue(device.waitFor(login))
        assertNull(PrefManager().getToken())
        device.settle { id !in devicesOfUser() }
        assertFalse(id in devicesOfUser())
    }

    @Test
    fun anExpiredSessionClearsSessionAndCartAndLeadsToLogin() {
        val cart = homeWithKibbehInTheCart()
        // Sessions are expired only after home is reached with a cart line. The next request, from
        // opening My Orders, is therefore the one that meets the expired session.
        stub.expireSessions()
        device.tap("My Orders")
        assertTrue(device.waitFor(login))
        assertEquals("Please sign in or create a new account to continue", ShadowToast.getTextOfLatestToast())
        assertNull(PrefManager().getToken())
        device.settle { cart.cartItems.value.isEmpty() }
        assertTrue(cart.cartItems.value.isEmpty())
    }

    @Test
    fun aPushShowsANotificationRefreshesTheOrdersAndOpensNotifications() {
        TestBackend.logIn()
        device.launch()
        device.tap("My Orders")
        assertTrue(device.waitFor("No current orders"))
        val order = synchronized(stub.store) {
            // The order is created directly through the stub's createOrder handler as user1: a
            // pickup from kit1 due 3,600,000 ms (one hour) ahead. The app can learn of it only by
            // refreshing.
            functions.getValue("createOrder")(stub.store, rec("kitchenId" to "kit1", "items" to listOf(rec("mealId" to "meal2")),
                "orderType" to "pickup", "orderDate" to iso(System.currentTimeMillis() + 3_600_000)), stub.store.users["user1"]) as Map<*, *>
        }
        // The number is read from the reply at data.orderNumber, and is later looked for as
        // "#<number>" in the orders list.
        val number = (order["data"] as Map<*, *>)["orderNumber"]
        device.push("Order received", "Your order is in", mapOf("type" to "order_status"))
        // Robolectric's NotificationManager shadow lists what was posted. Exactly one
        // notification, titled by the push, is expected.
        val shown = shadowOf(device.app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(listOf("Order received"), shown.map { it.extras.getString(Notification.EXTRA_TITLE) })
        // The list showed no orders before the push, so seeing the number here proves the push
        // triggered a refresh.
        assertTrue(device.waitFor("#$number"))
        device.openNotification()
        assertTrue(device.waitFor("Notifications"))
        // Notifications opens as a sub page, without the bottom bar and its Your Cart tab.
        assertFalse(device.shows("Your Cart"))
    }

    @Test
    fun aNotificationTappedWhileTheAppIsClosedOpensNotifications() {
        TestBackend.logIn()
        device.launch()
        device.push("Order received", "Your order is in", mapOf("type" to "order_status"))
        device.close()
        // Launching with the intent of the last posted notification stands for tapping it while
        // the app is closed.
        device.launch(device.latestNotificationIntent())
        assertTrue(device.waitFor("Notifications"))
    }

    @Test
    fun theBottomBarSwitchesTabsAndHidesOnSubPages() {
        TestBackend.logIn()
        device.launch()
        // Each tab is paired with a text only its screen shows, and the tab name serves as the
        // assert message.
        for ((tab, shown) in listOf("Your Cart" to "Cart is Empty", "My Orders" to "Current Orders", "Profile" to "Logout", "Home" to home)) {
            device.tap(tab)
            assertTrue(tab, device.waitFor(shown))
        }
        device.tap("Profile")
        // When Current Orders is reached from Profile it is a sub page, so the bottom bar must be
        // gone.
        device.tap("My Orders")
        assertTrue(device.waitFor("Current Orders"))
        assertFalse(device.shows("Your Cart"))
    }

    @Test
    fun theNameIsEditedInADialogAndShowsOnTheProfileCard() {
        TestBackend.logInNewUser("946100300", "Rana", "Haddad")
        device.launch()
        assertTrue(device.waitFor(home))
        device.tap("Profile")
        device.tap("Edit Profile")
        device.type("First Name", "Lina")
        device.tap("Save Changes")
        // The card shows the first and last names joined by a space, with the edited first name.
        assertTrue(device.waitFor("Lina Haddad"))
    }

    @Test
    fun aCartLinesQuantityIsEditedInADialogAndTheTotalFollows() {
        val cart = homeWithKibbehInTheCart()
        device.tap("Your Cart")
        device.tap("Edit")
        device.tap("+", 2)                                                  // the dialog's stepper, below the line's
        device.tap("Save Changes")
        // One 12,000 line at quantity 2 gives 24,000, shown with a grouping comma and "SYP".
        assertTrue(device.waitFor("24,000 SYP"))
        // single() also checks that the edit changed the existing line rather than adding a second
        // one.
        assertEquals(2, cart.cartItems.value.single().quantity)
    }

    @Test
    fun anAddressSavedFromTheProfileTabLeadsBackToHome() {
        TestBackend.logInNewUser("946100200", "Rana", "Haddad")
        // The location and the geocoder's reply are set before launch, so Add New Address opens at
        // that point with that line.
        device.location(33.5138, 36.2765)
        device.geocoder("Mezzeh, Damascus")
        device.launch()
        assertTrue(device.waitFor(home))
        device.tap("Profile")
        device.tap("My Addresses")
        device.tap("Add New Address")
        assertTrue(device.waitFor("Mezzeh, Damascus"))
        device.tap("Confirm Location")
        // The labels end in " *" exactly as the form shows them.
        for ((field, value) in listOf("Name *" to "Flat", "Street *" to "Mezzeh St", "Floor *" to "2", "Address Details *" to "Green door")) device.type(field, value)
        device.tap("✓  Save Location")
        assertTrue(device.waitFor(home))
    }
}
