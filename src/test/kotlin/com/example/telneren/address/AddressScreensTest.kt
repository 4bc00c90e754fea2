/*
 * Tests the address screens on their own, each composed into a bare ComponentActivity, with a
 * small NavHost where a flow spans two screens. The screens run against the backend stub.
 * PointGeocoder replaces Geocoder's lookup so that every shown line encodes the point it was made
 * for. Tests compare against PointGeocoder.line to tell which map center was looked up. Addresses
 * are seeded into and read from the stub's store under its lock, while every screen in a test
 * shares one AddressViewModel. A latch in PointGeocoder can hold one lookup back, which lets a
 * test check that a late reply for an older center does not replace the newer one.
 */
package com.example.telneren.address

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import com.example.telneren.data.models.Address as SavedAddress
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.components.address.AddAddressScreen
import com.example.telneren.ui.components.address.SelectLocationScreen
import com.example.telneren.ui.screen.address.EditAddressScreen
import com.example.telneren.ui.screen.address.ManageAddressesScreen
import com.example.telneren.viewmodel.AddressViewModel
import com.google.android.libraries.places.api.Places
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import stub.backend.rec
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Reverse geocoding on the host: the line names the point, so a test sees which point was picked. */
@Implements(Geocoder::class)
class PointGeocoder {
    /**
     * Robolectric routes Geocoder.getFromLocation here. It returns one Address whose first line is
     * line(latitude, longitude) and whose locality is Damascus, whatever maxResults is.
     */
    @Implementation
    fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> {
        // The latch is taken and cleared before the wait, so only one lookup is held. Seeing
        // slowNext turn null tells the test that this lookup has started. The wait gives up after
        // 10 seconds, and its result is ignored.
        slowNext?.let { slowNext = null; it.await(10, TimeUnit.SECONDS) }
        return listOf(Address(Locale.US).apply { setAddressLine(0, line(latitude, longitude)); locality = "Damascus" })
    }

    companion object {
        /** When set, the next lookup waits for it, as a slow geocoder would. */
        @Volatile var slowNext: CountDownLatch? = null
        /**
         * Four decimals are formatted in the US locale, so the decimal separator is always a dot.
         * For example, (33.5107, 36.2889) gives "Near 33.5107, 36.2889".
         */
        fun line(latitude: Double, longitude: Double) = "Near %.4f, %.4f".format(Locale.US, latitude, longitude)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PointGeocoder::class])
class AddressScreensTest {
    /**
     * The rule launches a plain ComponentActivity and each test sets a screen as its content, so
     * MainActivity's navigation graph takes no part.
     */
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    private val stub = TestBackend.start()
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The view model is built lazily, at first use. That comes after the stub has started and
     * after any login the test itself performs.
     */
    private val viewModel by lazy { AddressViewModel() }

    /**
     * Places is initialized in the constructor, before any test composes a screen.
     */
    init { Places.initialize(app, "test") }

    /**
     * Writes a complete address record straight into the stub for the given user and id. The fixed
     * old values are the line, the street, floor 1, the details and the point (33.5, 36.3). The
     * default flag is stored under the key isDefult.
     */
    private fun seed(user: String, id: String, name: String, type: String, default: Boolean = false) = synchronized(stub.store) {
        stub.store.addresses[id] = rec("objectId" to id, "user" to user, "addressName" to name, "type" to type, "isDefult" to default,
            "address" to "Old line", "street" to "Old St", "floor" to 1, "address_details" to "Bell", "latitude" to 33.5, "longitude" to 36.3,
            "createdAt" to stub.store.now(), "updatedAt" to stub.store.now())
    }

    /**
     * Returns the stored record, or null once it has been deleted.
     */
    private fun saved(id: String) = synchronized(stub.store) { stub.store.addresses[id] }

    private fun search(place: String) {
        // Types only the first word of the place, e.g. "Marjeh" for "Marjeh Square", into the
        // first text field. It then waits for the full name to appear as a suggestion and picks
        // it.
        rule.onAllNodes(hasSetTextAction()).onFirst().performTextInput(place.substringBefore(' '))
        rule.waitForText(place)
        rule.onNodeWithText(place).performClick()
    }

    @Test
    fun addsAnAddressPickedByLocationDragOrSearch() {
        val user = logInNewUser("945100200")
        // The existing work address makes choosing Work below clash with it.
        seed(user, "adrW1", "Office", "work")
        // The granted permission and the GPS last known location make the picker start at that
        // point.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 33.5107; longitude = 36.2889 })
        var saved = false
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, "select_location") {
                composable("select_location") { SelectLocationScreen(viewModel, onConfirm = { nav.navigate("add_address") }, onBack = {}) }
                composable("add_address") { AddAddressScreen(viewModel, onBack = { nav.popBackStack() }, onSuccess = { saved = true }) }
            }
        }
        rule.waitForText(PointGeocoder.line(33.5107, 36.2889))
        rule.onNodeWithTag("GoogleMap").performTouchInput { swipeLeft() }
        // After the swipe, the start line must be gone and some other "Near " line must show. This
        // means the center moved and was looked up again.
        rule.waitUntil(10_000) {
            rule.onAllNodes(hasText(PointGeocoder.line(33.5107, 36.2889))).fetchSemanticsNodes().isEmpty() &&
                rule.onAllNodes(hasText("Near ", substring = true)).fetchSemanticsNodes().isNotEmpty()
        }
        search("Marjeh Square")
        rule.waitForText(PointGeocoder.line(33.5119, 36.2990))
        rule.onNodeWithText("Confirm Location").performClick()

        rule.waitForText(PointGeocoder.line(33.5119, 36.2990))
        // Save stays disabled while the required fields are empty.
        rule.onNodeWithText("✓  Save Location").performScrollTo().assertIsNotEnabled()
        // The fields are, in order, name, street, floor and details, as the stored record checked
        // below confirms.
        val fields = rule.onAllNodes(hasSetTextAction())
        fields[0].performTextInput("Shop")
        fields[1].performTextInput("Marjeh St")
        fields[2].performTextInput("3")
        fields[3].performTextInput("Blue door")
        rule.onNodeWithText("Work").performScrollTo().performClick()
        rule.onNodeWithText("Attach Image").performScrollTo().performClick()
        // Answers the pending gallery pick so an image is attached. The test checks this later
        // through a["image"].
        rule.activity.answerGalleryPick()
        rule.onNodeWithText("✓  Save Location").performScrollTo().performClick()
        // Work clashes with the seeded "Office" address, so an error is shown and nothing is
        // saved. The test then switches the type to Home.
        rule.waitForText("A work address already exists. Choose another type.")
        rule.onNodeWithText("Home").performScrollTo().performClick()
        rule.onNodeWithText("✓  Save Location").performScrollTo().performClick()

        rule.waitUntil(10_000) { saved }
        val a = synchronized(stub.store) { stub.store.addresses.values.single { it["user"] == user && it["addressName"] == "Shop" } }
        // The floor typed as "3" is stored as the number 3. The address field holds the picked
        // line followed by its locality.
        assertEquals(listOf(33.5119, 36.2990, "Near 33.5119, 36.2990\u060c Damascus", "Marjeh St", 3, "Blue door", "home"),
            listOf(a["latitude"], a["longitude"], a["address"], a["street"], a["floor"], a["address_details"], a["type"]))
        assertNotNull(a["image"])
    }

    @Test
    fun aSlowLookupOfAnEarlierCenterDoesNotOverwriteTheLatest() {
        rule.setContent { SelectLocationScreen(viewModel, onConfirm = {}, onBack = {}) }
        val start = PointGeocoder.line(33.5138, 36.2765)
        rule.waitForText(start)
        // The latch is set before the first swipe, so the lookup that this swipe starts is the one
        // held back.
        val slow = CountDownLatch(1).also { PointGeocoder.slowNext = it }
        rule.onNodeWithTag("GoogleMap").performTouchInput { swipeLeft() }
        rule.waitForIdle()
        // slowNext turning null means the held lookup has begun and is now waiting.
        rule.waitUntil(10_000) { PointGeocoder.slowNext == null }
        rule.onNodeWithTag("GoogleMap").performTouchInput { swipeLeft() }
        val near = hasText("Near ", substring = true)
        rule.waitUntil(10_000) { rule.onAllNodes(hasText(start)).fetchSemanticsNodes().isEmpty() && rule.onAllNodes(near).fetchSemanticsNodes().isNotEmpty() }
        val latest = rule.onNode(near).fetchSemanticsNode().config[SemanticsProperties.Text].single().text
        slow.countDown()
        // The older lookup has just been released. The wait for the latest line to disappear
        // should time out; runCatching swallows that timeout, and the next line checks that the
        // late reply did not overwrite the latest one.
        runCatching { rule.waitUntil(3_000) { rule.onAllNodes(hasText(latest)).fetchSemanticsNodes().isEmpty() } }
        rule.onNodeWithText(latest).assertExists()
    }

    @Test
    fun listsDeletesAfterConfirmingAndOpensOneToEdit() {
        val user = logInNewUser("945300400")
        seed(user, "adrH1", "Family house", "home", default = true)
        // One default home address and one other address give the list a Default badge to show and
        // a card to delete.
        seed(user, "adrO1", "Gym", "other")
        val edited = mutableListOf<SavedAddress>()
        rule.setContent { ManageAddressesScreen(viewModel, onBack = {}, onAddNew = {}, onEditAddress = { edited += it }) }
        rule.waitForText("Gym")
        rule.onNodeWithText("Default").assertExists()

        // The Delete icon is matched through its ancestor card, so the one on Gym's card is
        // clicked rather than any other.
        rule.onNode(hasContentDescription("Delete") and hasAnyAncestor(hasText("Gym"))).performClick()
        rule.onNodeWithText("Delete address Gym? Can't be undone.").assertExists()
        // A text match finds only the dialog's button, because the icons carry "Delete" as a
        // content description, not as text.
        rule.onNodeWithText("Delete").performClick()
        // The test waits until the record is gone from the stub before checking that the list
        // dropped it.
        rule.waitUntil(10_000) { saved("adrO1") == null }
        rule.onNodeWithText("Gym").assertDoesNotExist()

        rule.onNode(hasContentDescription("Edit") and hasAnyAncestor(hasText("Family house"))).performClick()
        // The edit callback receives the whole Address, and it was called exactly once, for the
        // Family house address.
        assertEquals(listOf("adrH1"), edited.map { it.objectId })
    }

    @Test
    fun editsTheDetailsAndThePoint_keepingWhatWasTypedAcrossTheMap() {
        val user = logInNewUser("945500600")
        seed(user, "adrE1", "Flat", "other")
        // The list is loaded and the edit location is initialized from the address before anything
        // is composed, matching how the edit screen is entered.
        viewModel.getMyAddressList()
        rule.waitUntil(10_000) { viewModel.addressList.value.isNotEmpty() }
        val address = viewModel.addressList.value.single()
        viewModel.initializeLocationForEdit(address)
        var done = false
        rule.setContent {
            val nav = rememberNavController()
            NavHost(nav, "edit_address") {
                composable("edit_address") {
                    EditAddressScreen(address, viewModel, onBack = {}, onNavigateToSelectLocation = { nav.navigate("edit_select_location") },
                        onSuccess = { done = true })
                }
                composable("edit_select_location") { SelectLocationScreen(viewModel, onConfirm = { nav.popBackStack() }, onBack = {}) }
            }
        }
        // The second text field is the street.
        val street = rule.onAllNodes(hasSetTextAction())[1]
        street.performTextClearance()
        street.performTextInput("New St")
        rule.onNodeWithText("Edit").performClick()
        search("Umayyad Square")
        rule.waitForText(PointGeocoder.line(33.5132, 36.2766))
        rule.onNodeWithText("Confirm Location").performClick()

        rule.waitForText(PointGeocoder.line(33.5132, 36.2766))
        // The street typed before opening the map must still be there after returning from it.
        rule.onNodeWithText("New St").assertExists()
        rule.onNodeWithText("✓  Save Location").performScrollTo().performClick()
        rule.waitUntil(10_000) { done }
        val a = saved("adrE1")!!
        assertEquals(listOf(33.5132, 36.2766, "New St", "Flat"), listOf(a["latitude"], a["longitude"], a["street"], a["addressName"]))
        // The check uses startsWith because the stored address has the locality appended after the
        // picked line.
        assertTrue(a["address"].toString().startsWith(PointGeocoder.line(33.5132, 36.2766)))
    }
}
