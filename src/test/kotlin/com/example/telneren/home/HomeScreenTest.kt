/*
 * Renders HomeScreen against the stub in a tall 411×2000 dp window, and every test that shows it
 * starts from a fresh user. The navigation callbacks append "kitchen:", "meal:", "favorites" or
 * "notifications" entries to opened, which tests compare with the taps they made. The view models
 * are either remembered inside the composition or, through Feed, created and loaded before the
 * screen is shown. Tests that add records to the stub's store do so under its lock and remove them
 * in finally. Waits time out after 15 seconds.
 */
package com.example.telneren.home

import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescriptionExactly
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.test.core.app.ApplicationProvider
import com.example.telneren.testing.TestBackend
import com.example.telneren.ui.ads.AdsScreen
import com.example.telneren.ui.screen.HomeScreen
import com.example.telneren.viewmodel.AddressViewModel
import com.example.telneren.viewmodel.BannerViewModel
import com.example.telneren.viewmodel.DiscountedMealsViewModel
import com.example.telneren.viewmodel.KitchenClassificationViewModel
import com.example.telneren.viewmodel.KitchenViewModel
import com.example.telneren.viewmodel.NotificationViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import stub.backend.rec

/** Home: the feed, filters, paging, opening kitchens, coupons, the scroll to the kitchens and the header. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class HomeScreenTest {
    @get:Rule val rule = createComposeRule()
    private val stub = TestBackend.start()
    private val opened = mutableListOf<String>()

    /** Home's lists, loaded before it shows: its own loads then keep them, so no list changes under its first frames. */
    private class Feed {
        // Each view model starts its load as it is created, before the screen exists.
        val kitchens = KitchenViewModel().apply { getKitchenList() }
        val classifications = KitchenClassificationViewModel().apply { getKitchenClassifications() }
        val banners = BannerViewModel(listOf("meals", "kitchens")).apply { getHomeSlides() }
        val offers = BannerViewModel(listOf("coupon")).apply { getHomeSlides() }
        val discounted = DiscountedMealsViewModel().apply { load() }
        // True once none of the five isLoading flags is set.
        fun loaded() = listOf(kitchens.isLoading, classifications.isLoading, banners.isLoading, offers.isLoading, discounted.isLoading).none { it.value }
    }

    /**
     * With no feed, every list's view model is made and remembered inside the composition; the
     * direction lets a test run the screen right to left.
     */
    private fun showHome(scrollToKitchens: Boolean = false, direction: LayoutDirection = LayoutDirection.Ltr, feed: Feed? = null) = rule.setContent {
        CompositionLocalProvider(LocalLayoutDirection provides direction) {
            HomeScreen(
                onNavigateToKitchenDetail = { opened += "kitchen:$it" },
                onNavigateToMealDetail = { opened += "meal:$it" },
                addressViewModel = remember { AddressViewModel() },
                kitchenViewModel = feed?.kitchens ?: remember { KitchenViewModel() },
                kitchenClassificationViewModel = feed?.classifications ?: remember { KitchenClassificationViewModel() },
                bannerViewModel = feed?.banners ?: remember { BannerViewModel(listOf("meals", "kitchens")) },
                kitchenOffersBannerViewModel = feed?.offers ?: remember { BannerViewModel(listOf("coupon")) },
                discountedMealsViewModel = feed?.discounted ?: remember { DiscountedMealsViewModel() },
                onFavoriteClick = { opened += "favorites" },
                onNavigateToNotifications = { opened += "notifications" },
                notificationViewModel = remember { NotificationViewModel() },
                scrollToKitchens = scrollToKitchens,
            )
        }
    }

    /** Taps a classification of the filter bar, once it shows (a kitchen card may show the name before it). */
    private fun pickClassification(name: String) {
        // Waits up to 15 seconds for a node with that content description, then taps it.
        rule.waitUntil(15_000) { rule.onAllNodesWithContentDescription(name).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription(name).performClick()
    }

    @Test
    fun theFeedShowsBannersClassificationsOffersAndKitchens() {
        freshUser()
        showHome()
        // Each text is waited for in turn, so one that never shows fails the test after its own 15
        // seconds.
        for (text in listOf("Oriental sweets every morning", "Eastern", "Healthy", "Kibbeh", "Knafeh", "SAVE10", "10% off", "On orders above 20000", "Um Ali Kitchen", "Green Bowl")) {
            rule.waitForText(text)
        }
        rule.onNodeWithText("Meal Offers").assertIsDisplayed()
        rule.onNodeWithText("Kitchen Offers").assertIsDisplayed()
    }

    @Test
    fun aClassificationFiltersTheKitchens() {
        freshUser()
        showHome()
        rule.waitForText("Green Bowl")
        pickClassification("Sweets")
        // With Sweets picked, Green Bowl and Um Ali Kitchen leave the list and the Kitchen Offers
        // section is gone, while Sweet Corner stays.
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Green Bowl").fetchSemanticsNodes().isEmpty() }
        rule.onAllNodesWithText("Um Ali Kitchen").assertCountEquals(0)
        rule.onNodeWithText("Kitchen Offers").assertDoesNotExist()
        rule.onAllNodesWithText("Sweet Corner").onFirst().assertIsDisplayed()
    }

    @Test
    fun moreKitchensComeWhileScrolling() {
        // Eleven extra kitchens in cls3, named Healthy Place 01 to Healthy Place 11 with sortOrder
        // 11 to 21.
        val added = (1..11).map { n ->
            rec("objectId" to "more$n", "name" to "Healthy Place %02d".format(n), "classification" to "cls3", "active" to true,
                "sortOrder" to 10 + n, "minOrderPrice" to 1000, "minMinutesBeforeOrdering" to 1, "reviewsCount" to 0)
        }
        // Each added kitchen is stored under its objectId.
        synchronized(stub.store) { added.forEach { stub.store.kitchens[it["objectId"] as String] = it } }
        try {
            freshUser()
            showHome()
            pickClassification("Healthy")
            rule.waitForText("Healthy Place 01")
            // performScrollToNode keeps scrolling the first keyed list until the eleventh added
            // kitchen is composed.
            rule.onAllNodes(hasScrollToKeyAction()).onFirst().performScrollToNode(hasText("Healthy Place 11"))
            rule.onNodeWithText("Healthy Place 11").assertIsDisplayed()
        } finally {
            // The added kitchens are removed even if the test fails, so other tests see the usual
            // set.
            synchronized(stub.store) { added.forEach { stub.store.kitchens.remove(it["objectId"]) } }
        }
    }

    @Test
    fun aKitchenOpensFromItsCardABannerOrAnOffer() {
        freshUser()
        val feed = Feed()
        // The screen is composed only after all five loads have finished, and in right-to-left
        // layout.
        rule.waitUntil(15_000) { feed.loaded() }
        showHome(direction = LayoutDirection.Rtl, feed = feed)
        for (text in listOf("Um Ali Kitchen", "SAVE10", "Oriental sweets every morning")) rule.waitForText(text)
        // The card opens kit1 and the banner opens kit2.
        rule.onNodeWithText("Um Ali Kitchen").performClick()
        rule.onNodeWithText("Oriental sweets every morning").performClick()
        // The offer is tapped through the node that has the kitchen's name as its content
        // description and a click action but not the name as text, so the card's text node is not
        // matched again.
        rule.onNode(hasContentDescriptionExactly("Um Ali Kitchen") and hasClickAction() and !hasText("Um Ali Kitchen")).performClick()
        assertEquals(listOf("kitchen:kit1", "kitchen:kit2", "kitchen:kit1"), opened)
    }

    @Test
    fun anOfferOpensItsKitchenLeftToRight() {
        freshUser()
        showHome()
        rule.waitForText("SAVE10")
        // The offer's click target is a sibling of the 10% off text; the code text itself is
        // excluded because tapping it copies the code instead.
        rule.onNode(hasClickAction() and hasAnySibling(hasText("10% off")) and !hasText("SAVE10")).performClick()
        assertEquals(listOf("kitchen:kit1"), opened)
    }

    @Test
    fun aBannerWithABlankUrlLoadsTheImageOfItsId() {
        // A blank URL is passed with an object id; the test passes once AdsScreen logs a message
        // containing "ban1_mainImage.png".
        rule.setContent { Box(Modifier.size(300.dp, 200.dp)) { AdsScreen(page = 0, imageUrl = "", imageObjectId = "ban1_mainImage") } }
        rule.waitUntil(15_000) { ShadowLog.getLogsForTag("AdsScreen").any { it.msg.contains("ban1_mainImage.png") } }
    }

    @Test
    fun anOffersCouponCodeIsCopied() {
        freshUser()
        showHome()
        rule.waitForText("SAVE10")
        rule.onNodeWithText("SAVE10").performClick()
        rule.waitForText("Copied")
        // The clipboard is Robolectric's system service; the first item of its primary clip must
        // hold the code.
        val clipboard = ApplicationProvider.getApplicationContext<Context>().getSystemService(ClipboardManager::class.java)!!
        assertEquals("SAVE10", clipboard.primaryClip?.getItemAt(0)?.text?.toString())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun scrollToKitchensShowsTheKitchens() {
        freshUser()
        showHome(scrollToKitchens = true)
        rule.waitUntil(15_000) { rule.onAllNodesWithText("All Kitchens").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("All Kitchens").assertIsDisplayed()
        rule.onNodeWithText("Deliver to:").assertDoesNotExist()
    }

    @Test
    fun theHeaderShowsTheDefaultAddressLetsAnotherBePickedAndCountsUnreadNotifications() {
        val user = freshUser()
        // The first address the user adds is the one the header shows, as the wait for Home A
        // below checks.
        user.call("addClientAddress", "addressName" to "Home A", "type" to "home", "address" to "Baghdad street")
        // The second address's objectId comes from the data map of the function's answer.
        val work = (user.call("addClientAddress", "addressName" to "Work B", "type" to "work", "address" to "Mezzeh") as Map<*, *>)["data"] as Map<*, *>
        // Two notifications, o0 and o1, are stored for this user with status 4, so the badge
        // counts 2.
        synchronized(stub.store) { repeat(2) { stub.store.notify(rec("user" to user["objectId"], "orderNumber" to 7, "objectId" to "o$it", "kitchen" to "kit1"), 4) } }
        showHome()
        rule.waitForText("Home A")
        // The badge is a single node that has both the Notifications description and the text 2.
        rule.waitUntil(15_000) { rule.onAllNodes(hasContentDescriptionExactly("Notifications") and hasText("2")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Notifications").performClick()
        // Tapping the shown address opens the picker; picking Work B replaces Home A in the
        // header.
        rule.onNodeWithText("Home A").performClick()
        rule.waitForText("Work B")
        rule.onNodeWithText("Work B").performClick()
        rule.waitUntil(15_000) { rule.onAllNodesWithText("Home A").fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Work B").assertIsDisplayed()
        // The choice is saved on the stub as the address record's "isDefult" field.
        assertEquals(true, synchronized(stub.store) { stub.store.addresses[work["objectId"]]?.get("isDefult") })
        assertEquals(listOf("notifications"), opened)
    }
}
