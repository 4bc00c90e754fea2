/*
 * Hosts every in-app screen of the shopper's side of the app in one Compose navigation graph, with
 * a bottom bar shown only on top-level destinations. View models that several screens share are
 * created once here with remember and passed into each destination, so list, cart, address and
 * favorites state carries across navigation. A route stored in MyApplication is consumed in two
 * places, on first composition after a short delay and on each ON_RESUME, and is cleared once
 * used. Guest-only restrictions are enforced here by checking the saved token and raising a shared
 * login dialog instead of navigating. Order references from notifications go through
 * navigateToOrderReference, which may resolve a numeric order number asynchronously before opening
 * the detail route.
 */
package com.example.telneren.navigation

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.telneren.MyApplication
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.models.Address
import com.example.telneren.ui.components.LoginRequiredDialog
import com.example.telneren.ui.screen.HomeScreen
import com.example.telneren.ui.screen.Notifications.NotificationsScreen
import com.example.telneren.ui.screen.address.EditAddressScreen
import com.example.telneren.ui.screen.address.ManageAddressesScreen
import com.example.telneren.ui.screen.cart.CartScreen
import com.example.telneren.ui.screen.checkout.CheckoutScreen
import com.example.telneren.ui.screen.favorites.FavoritesScreen
import com.example.telneren.ui.screen.kitchen.KitchenDetailScreen
import com.example.telneren.ui.screen.kitchen.KitchenJoinScreen
import com.example.telneren.ui.screen.meal.MealDetailScreen
import com.example.telneren.ui.screen.order.MyOrdersScreen
import com.example.telneren.ui.screen.order.OrderDetailsScreen
import com.example.telneren.ui.screen.order.OrderModificationReviewScreen
import com.example.telneren.ui.screen.profile.ProfileScreen
import com.example.telneren.ui.screen.profile.VerifyPhoneScreen
import com.example.telneren.ui.screen.support.SupportScreen
import com.example.telneren.viewmodel.AddressViewModel
import com.example.telneren.viewmodel.BannerViewModel
import com.example.telneren.viewmodel.CartViewModel
import com.example.telneren.viewmodel.CheckoutViewModel
import com.example.telneren.viewmodel.DiscountedMealsViewModel
import com.example.telneren.viewmodel.FavoritesViewModel
import com.example.telneren.viewmodel.KitchenClassificationViewModel
import com.example.telneren.viewmodel.KitchenViewModel
import com.example.telneren.viewmodel.MyOrdersViewModel
import com.example.telneren.viewmodel.NotificationViewModel
import com.example.telneren.viewmodel.OrderDetailsViewModel
import com.example.telneren.viewmodel.OrderModificationViewModel
import com.example.telneren.viewmodel.ProfileViewModel
import com.example.telneren.viewmodel.SupportViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// ─── Order reference navigation ──────────────────────────────────────────────

/**
 * Navigates to the order detail screen for the given reference.
 * A numeric reference is first resolved to the order's object id through
 * [MyOrdersViewModel.resolveOrderObjectId]; any other reference is used as
 * the detail id directly.
 */
private fun navigateToOrderReference(
    ordersViewModel: MyOrdersViewModel,
    controller: NavHostController,
    scope: CoroutineScope,
    orderId: String
) {
    // Surrounding whitespace is dropped first, so " 1042 " and "1042" take the same path.
    val raw = orderId.trim()
    // A blank reference is ignored and no navigation happens.
    if (raw.isEmpty()) return
    // A reference that parses as an Int, such as "1042", is treated as an order number and
    // resolved. Anything else, such as "a1b2", goes straight to the detail route. Leading zeros
    // are lost in parsing, so "0042" is resolved as 42.
    when (val orderNumber = raw.toIntOrNull()) {
        // The reference is already known not to be blank here.
        null -> navigateToOrderDetail(controller, raw)
        else -> ordersViewModel.resolveOrderObjectId(orderNumber) { detailId ->
            val resolved = detailId?.trim().orEmpty()
            // When the resolver returns null or a blank id, the callback ends without navigating,
            // so an unknown order number is silently ignored.
            if (resolved.isNotEmpty()) {
                // Navigation from the resolver callback is launched in the composition's coroutine
                // scope instead of being called inline.
                scope.launch {
                    // The resolved id is trimmed again inside navigateToOrderDetail before the
                    // route is built.
                    navigateToOrderDetail(controller, resolved)
                }
            }
        }
    }
}

/**
 * Opens "orderDetail/<id>" for a trimmed, non-blank id, for example "orderDetail/a1b2". A blank id
 * does nothing, so callers need no check of their own.
 */
internal fun navigateToOrderDetail(controller: NavHostController, orderId: String) {
    // Trimming keeps stray spaces out of the route argument that OrderDetailsViewModel later
    // receives.
    val raw = orderId.trim()
    // An empty id would otherwise build "orderDetail/", which has no argument value.
    if (raw.isNotEmpty()) {
        // No navigation options are set, so each call pushes a new detail entry on top of the
        // current one.
        controller.navigate("orderDetail/$raw")
    }
}

/**
 * The three callbacks leave this graph for the login, logout and register flows, which live
 * outside it. The caller supplies cartViewModel so the cart outlives this graph.
 */
@Composable
fun MainNavGraph(
    onNavigateToLogin: () -> Unit = {},
    onLogout: () -> Unit = {},
    onNavigateToRegister: () -> Unit = {},
    cartViewModel: CartViewModel
) {
    // The controller is remembered, so the same back stack persists across recompositions of this
    // composable.
    val navController = rememberNavController()
    // The hosting lifecycle drives the ON_RESUME check for pending routes below.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The scope is tied to this composition. Work launched in it, such as resolved order
    // navigation, is cancelled when MainNavGraph leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Keyed on both owner and controller, so a new owner or controller removes the old observer
    // and registers a fresh one.
    DisposableEffect(lifecycleOwner, navController) {
        // Consumes a pending route whenever the app comes back to the foreground.
        val observer = object : LifecycleEventObserver {
            // Called for every lifecycle event, and only ON_RESUME is acted on.
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                // A lifecycle that is already resumed replays ON_RESUME to an observer when it is
                // added, so a pending route can also be consumed right at registration.
                if (event == Lifecycle.Event.ON_RESUME) {
                    // The pending route is read fresh on each resume, so a route stored while the
                    // app was in the background is picked up when it returns.
                    val nav = MyApplication.pendingNavigation
                    // A null or empty route means nothing is pending.
                    if (!nav.isNullOrEmpty()) {
                        // launchSingleTop stops a second entry being stacked if the same route is
                        // already on top, for example when this observer and the first-composition
                        // effect both navigate to it.
                        navController.navigate(nav) {
                            launchSingleTop = true
                        }
                        // Clearing after navigating keeps a later resume from opening the same
                        // route again.
                        MyApplication.clearNavigation()
                    }
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // ── Deep-link / push-notification navigation ──────────────────────────
    // A route stored in MyApplication (e.g. from a tapped notification) is
    // consumed here after a short delay, then cleared.
    LaunchedEffect(Unit) {
        // Runs once per composition of this graph because the key is Unit. Only a route present at
        // that moment is handled here.
        val nav = MyApplication.pendingNavigation
        // Without a pending route, the effect ends at once.
        if (!nav.isNullOrEmpty()) {
            // The 300 ms wait delays the navigate call after first composition.
            delay(300)
            // The route string is used as given, so it must match one of the routes declared in
            // the NavHost below.
            navController.navigate(nav) {
                launchSingleTop = true
            }
            // Clearing here also keeps the resume observer from repeating the navigation.
            MyApplication.clearNavigation()
        }
    }

    // ── Shared view models ────────────────────────────────────────────────
    val addressViewModel = remember { AddressViewModel() }
    // This instance is shared by the home screen for the kitchen list.
    val kitchenViewModel = remember { KitchenViewModel() }
    // This instance is shared by the home screen for kitchen classifications.
    val kitchenClassificationViewModel = remember { KitchenClassificationViewModel() }
    // Two separate banner instances exist. This one is built with the "meals" and "kitchens" list
    // for the home banner.
    val bannerViewModel = remember {
        BannerViewModel(listOf("meals", "kitchens"))
    }
    // This one is built with only "coupon" and is passed to HomeScreen as
    // kitchenOffersBannerViewModel.
    val couponBannerViewModel = remember {
        BannerViewModel(listOf("coupon"))
    }
    // Remembered here, so discounted meals keep their state when the user leaves home and comes
    // back.
    val discountedMealsViewModel = remember { DiscountedMealsViewModel() }
    // Kitchen detail view models, one holder per back stack entry id.
    val kitchenHolders = remember { mutableMapOf<String, KitchenViewModelHolder>() }
    // Shared by kitchen detail, meal detail and favorites, so a favorite toggled on one screen is
    // seen by the others.
    val favoritesViewModel = remember { FavoritesViewModel() }
    // Shared by profile and verify_phone. After a successful OTP, the same instance reloads the
    // profile.
    val profileViewModel = remember { ProfileViewModel() }
    // One instance backs both the "order" tab and "orders_from_profile". Checkout, order
    // modification and push refreshes all refresh it.
    val myOrdersViewModel = remember { MyOrdersViewModel() }
    // Every accepted push (MyApplication.triggerOrdersRefresh) refreshes the orders without a spinner.
    LaunchedEffect(myOrdersViewModel) { MyApplication.ordersRefresh.collect { myOrdersViewModel.silentRefresh() } }
    // A null or empty token from getToken is treated as a guest user in the address and location
    // actions below.
    val prefManager = remember { PrefManager() }
    // Shared by the home screen badge and the notifications screen.
    val notificationViewModel = remember { NotificationViewModel() }
    // Holds the address chosen on manage_addresses so edit_address can read it. It is only set
    // there, right before navigating.
    var editingAddress by remember { mutableStateOf<Address?>(null) }
    // ── Auth gate ──────────────────────────────────────────────────────────
    // Shared "Login Required" dialog, triggered when a guest tries to access
    // profile-only actions like "Add New Address".
    var showLoginRequired by remember { mutableStateOf(false) }

    // Observing the back stack as state recomposes this graph on every navigation, so the
    // bottom-bar decision below is always recomputed.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // This is the destination's route pattern, such as "kitchenDetail/{kitchenId}", not the
    // filled-in route. The prefix checks below rely on that.
    val currentRoute = navBackStackEntry?.destination?.route

    // Track the previous back stack entry so we can hide the bottom bar on
    // sub-pages (e.g., Cart opened directly from kitchen detail).
    val previousBackStackEntry = navController.previousBackStackEntry
    // The previous entry is read directly during each recomposition that the back stack state
    // above triggers.
    val previousRoute = previousBackStackEntry?.destination?.route

    // A route should show the bottom bar only if:
    // - It is NOT a sub-page (kitchenDetail/..., mealDetail, checkout, orderDetail)
    // - It is NOT reached from a sub-page (e.g., Cart opened from kitchen detail)
    val showBottomBar = when {
        // "kitchenDetail/{kitchenId}" matches this prefix, so every kitchen detail hides the bar.
        currentRoute?.startsWith("kitchenDetail/") == true -> false
        // Meal details also hide the bar.
        currentRoute?.startsWith("mealDetail/") == true -> false
        // Checkout hides the bar.
        currentRoute?.startsWith("checkout") == true -> false
        // Order details hide the bar.
        currentRoute?.startsWith("orderDetail/") == true -> false
        // The order modification review hides the bar.
        currentRoute?.startsWith("orderModificationReview/") == true -> false
        // Phone verification hides the bar.
        currentRoute?.startsWith("verify_phone") == true -> false
        // These routes have no arguments, so an exact match is used.
        currentRoute in listOf(
            "orders_from_profile",
            "manage_addresses",
            "edit_address",
            "edit_select_location",
            "support",
            "notifications"
        ) -> false
        // The cart is treated as a sub-page only when the entry below it is a kitchen detail. Cart
        // reached from the bottom bar keeps the bar. Home's pattern
        // "home?scrollToKitchens={scrollToKitchens}" matches none of these branches, so it falls
        // through to true.
        currentRoute == "cart" && previousRoute != null && previousRoute.startsWith("kitchenDetail/") -> false
        else -> true
    }

    // The dialog is part of this graph's composition, so it can appear over whichever destination
    // raised the flag.
    if (showLoginRequired) {
        // Both choices reset the flag. Going to login then hands off to the caller.
        LoginRequiredDialog(
            onDismiss = { showLoginRequired = false },
            onGoToLogin = {
                showLoginRequired = false
                onNavigateToLogin()
            }
        )
    }

    // The Scaffold padding reserves space only for the bottom bar when it is shown.
    Scaffold(
        bottomBar = {
            if (showBottomBar) {
                // The bar is simply not composed when hidden, so the content padding shrinks to
                // zero.
                BottomBar(navController = navController)
            }
        },
        contentWindowInsets = WindowInsets(0),
        containerColor = Color.Transparent
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = "home",
            modifier = Modifier.padding(padding)
        ) {
            // Home takes an optional query argument, so "home" and "home?scrollToKitchens=true"
            // both resolve to this destination.
            composable(
                route = "home?scrollToKitchens={scrollToKitchens}",
                arguments = listOf(
                    navArgument("scrollToKitchens") {
                        // A boolean argument with a default value can be omitted from the route.
                        type = NavType.BoolType
                        // Plain "home" therefore opens without scrolling.
                        defaultValue = false
                    }
                )
            ) { entry ->
                val scrollToKitchens =
                    entry.arguments?.getBoolean("scrollToKitchens") ?: false
                // Kitchen and meal taps push detail routes. Favorites and notifications push their
                // own screens.
                HomeScreen(
                    onNavigateToLogin = onNavigateToLogin,
                    onNavigateToKitchenDetail = { kitchenId -> navController.navigate("kitchenDetail/$kitchenId") },
                    onNavigateToMealDetail = { mealId    -> navController.navigate("mealDetail/$mealId") },
                    addressViewModel  = addressViewModel,
                    onNavigateToSelectLocation = {
                        if (prefManager.getToken().isNullOrEmpty()) {
                            // Guests get the login dialog instead of the map screen.
                            showLoginRequired = true
                        } else {
                            // Signed-in users open the map to start adding an address.
                            navController.navigate("select_location")
                        }
                    },
                    kitchenViewModel  = kitchenViewModel,
                    kitchenClassificationViewModel = kitchenClassificationViewModel,
                    bannerViewModel   = bannerViewModel,
                    kitchenOffersBannerViewModel = couponBannerViewModel,
                    discountedMealsViewModel = discountedMealsViewModel,
                    onFavoriteClick   = { navController.navigate("favorites") },
                    onNavigateToNotifications = { navController.navigate("notifications") },
                    notificationViewModel = notificationViewModel,
                    scrollToKitchens  = scrollToKitchens
                )
            }
            // Order actions from a notification use the shared resolver, so both numeric order
            // numbers and object ids open the detail screen.
            composable("notifications") {
                // Back pops one entry, returning to wherever notifications was opened from.
                NotificationsScreen(
                    viewModel = notificationViewModel,
                    onBack = { navController.popBackStack() },
                    onOrderAction = { orderReference ->
                        navigateToOrderReference(
                            ordersViewModel = myOrdersViewModel,
                            controller = navController,
                            scope = coroutineScope,
                            orderId = orderReference
                        )
                    }
                )
            }


            // Each kitchen detail back stack entry gets its own view model holder, so two kitchen
            // details stacked on each other do not share state.
            composable("kitchenDetail/{kitchenId}") { backStackEntry ->
                val kitchenId = backStackEntry.arguments?.getString("kitchenId") ?: ""
                // The back stack entry id, not the kitchen id, keys the cache, so the same kitchen
                // opened twice gets two holders.
                val entryId = backStackEntry.id
                // getOrPut returns the cached holder when this entry comes back into composition,
                // for example after returning from meal detail, so its state is kept while the
                // entry stays on the back stack.
                val holder = remember(backStackEntry) {
                    kitchenHolders.getOrPut(entryId) { KitchenViewModelHolder() }
                }
                // Keyed on the entry, so the observer is registered once per back stack entry
                // shown here.
                DisposableEffect(backStackEntry, entryId) {
                    // Removes the holder from the cache and disposes its view models when its back
                    // stack entry is destroyed.
                    val observer = KitchenHoldersObserver(kitchenHolders, entryId)
                    // The observer watches the entry's own lifecycle, which outlasts this
                    // composable while the entry stays on the stack.
                    backStackEntry.lifecycle.addObserver(observer)
                    // Its result is returned as the effect's dispose result.
                    BackStackObserverRemoval(backStackEntry, observer)
                }
                // Cart, favorites and the per-entry holder's two view models are passed in, so
                // adding items here updates the shared cart.
                KitchenDetailScreen(
                    kitchenId       = kitchenId,
                    onBack          = { navController.popBackStack() },
                    onNavigateToMealDetail = { mealId -> navController.navigate("mealDetail/$mealId") },
                    onNavigateToCart = {
                        navController.navigate("cart") {
                            // Keep kitchen detail in back stack so back returns there.
                            popUpTo("kitchenDetail/$kitchenId") {
                                // Non-inclusive, so the kitchen detail itself stays and back from
                                // cart returns to it. Cart then sees kitchenDetail as its previous
                                // entry and hides the bottom bar.
                                inclusive = false
                            }
                            // A cart already on top is not duplicated.
                            launchSingleTop = true
                        }
                    },
                    cartViewModel   = cartViewModel,
                    viewModel       = holder.detailViewModel,
                    mealViewModel   = holder.mealViewModel,
                    favoritesViewModel = favoritesViewModel
                )
            }

            // The argument falls back to an empty string when it is missing.
            composable("mealDetail/{mealId}") { backStackEntry ->
                val mealId = backStackEntry.arguments?.getString("mealId") ?: ""
                // Shares the cart and favorites with kitchen detail, so changes made here show
                // there after going back.
                MealDetailScreen(
                    mealId = mealId,
                    onBack = { navController.popBackStack() },
                    cartViewModel = cartViewModel,
                    favoritesViewModel = favoritesViewModel
                )
            }

            // The entry below the cart decides whether the cart behaves as a sub-page or as a tab.
            composable("cart") {
                // Detect if Cart was opened directly from kitchen detail.
                // If so, hide bottom bar and show back button.
                val prevRoute = navController.previousBackStackEntry?.destination?.route
                // Compared by prefix against the route pattern, the same rule the bottom bar uses.
                val isFromKitchenDetail = prevRoute?.startsWith("kitchenDetail/") == true

                // A null onBack is passed when the cart is shown as a tab.
                CartScreen(
                    onBack = if (isFromKitchenDetail) {
                        { navController.popBackStack() }
                    } else null,
                    onLoginClick = onNavigateToLogin,
                    onKitchenClick = { kitchenId ->
                        // "Add More Items" — behaviour depends on whether the cart has a kitchen
                        if (kitchenId.isNotEmpty()) {
                            // Cart has a kitchen: navigate to that kitchen's detail page
                            navController.navigate("kitchenDetail/$kitchenId") {
                                // The cart entry is replaced by the kitchen detail, so back from
                                // that kitchen does not return to the cart.
                                popUpTo("cart") { inclusive = true }
                                // A matching entry already on top is reused.
                                launchSingleTop = true
                            }
                        } else {
                            // Cart is empty / no kitchen: go to home and scroll to kitchen list
                            navController.navigate("home?scrollToKitchens=true") {
                                // The existing home entry is removed so a fresh one carries
                                // scrollToKitchens=true.
                                popUpTo("home") { inclusive = true }
                                // Single-top is off so a new home entry is created even if home is
                                // on top, letting the new argument take effect.
                                launchSingleTop = false
                            }
                        }
                    },
                    onProceedToCheckout = {
                        navController.navigate("checkout")
                    },
                    hideBottomBar    = isFromKitchenDetail,
                    cartViewModel    = cartViewModel
                )
            }

            // Reached only from the cart's proceed action.
            composable("checkout") {
                // Created once from the current cart contents and remembered for this screen.
                val checkoutViewModel = remember {
                    // The cart's values are read once when the view model is created. Cart changes
                    // made while checkout is showing are not copied in.
                    CheckoutViewModel(
                        cartItems            = cartViewModel.cartItems.value,
                        subtotal             = cartViewModel.subtotal.value,
                        deliveryFee =0.0, // Initial delivery fee
                        commission           = cartViewModel.calculateCommission(),
                        kitchenId            = cartViewModel.currentKitchenId,
                        kitchenName          = cartViewModel.currentKitchenName,
                        onClearCart          = { cartViewModel.clearCart() }
                    )
                }
                // The view model is disposed whenever this destination leaves composition.
                DisposableEffect(checkoutViewModel) { onDispose { checkoutViewModel.dispose() } }
                // The address view model comes from the checkout view model, not the graph-wide
                // address view model.
                CheckoutScreen(
                    viewModel             = checkoutViewModel,
                    addressViewModel = checkoutViewModel.addressViewModel,
                    onBack                = { navController.popBackStack() },
                    onNavigateToOrderDetails = {
                        // Navigate to orders list
                        navController.navigate("order") {
                            // Popping up to and including the cart also removes checkout, so back
                            // from the orders list does not return to a submitted checkout.
                            popUpTo("cart") { inclusive = true }
                            // An "order" entry already on top is not duplicated.
                            launchSingleTop = true
                        }
                        myOrdersViewModel.refresh()
                    },
                    onMapClick            = {
                        if (prefManager.getToken().isNullOrEmpty()) {
                            // Guests get the login dialog instead of the map.
                            showLoginRequired = true
                        } else {
                            // Signed-in users open the same map flow used by home and manage
                            // addresses.
                            navController.navigate("select_location")
                        }
                    }
                )
            }

            // Both order list routes share myOrdersViewModel, so a refresh shows on both.
            composable("order") {
                // "My Orders" tab in bottom nav — no back button needed, handled by bottom bar
                MyOrdersScreen(
                    viewModel      = myOrdersViewModel,
                    onOrderClick   = { orderId ->
                        navController.navigate("orderDetail/$orderId")
                    },
                    onModifyClick  = { orderId ->
                        navController.navigate("orderModificationReview/$orderId")
                    }
                )
            }
            // ── Profile "My Orders" — pushes with back button ──────────────
            composable("orders_from_profile") {
                // The same list is pushed from the profile, with a back button instead of the tab
                // behaviour.
                MyOrdersScreen(
                    viewModel      = myOrdersViewModel,
                    onOrderClick   = { orderId ->
                        navController.navigate("orderDetail/$orderId")
                    },
                    onModifyClick  = { orderId ->
                        navController.navigate("orderModificationReview/$orderId")
                    },
                    onBack         = { navController.popBackStack() },
                    showBackButton = true
                )
            }

            // Any string after the slash is accepted. Numeric references are resolved before
            // reaching here only when navigateToOrderReference is used.
            composable("orderDetail/{orderId}") { backStackEntry ->
                val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
                // Keyed on orderId, so a different id yields a new view model while recomposition
                // keeps the current one.
                val orderViewModel = remember(orderId) { OrderDetailsViewModel(orderId) }
                // Reorder, support and modify actions all run from this detail screen.
                OrderDetailsScreen(
                    viewModel    = orderViewModel,
                    onBack       = { navController.popBackStack() },
                    onReorderClick = {
                        val order = orderViewModel.order.value
                        if (order != null) {
                            // Reorder runs only when the order has loaded. A null order makes the
                            // tap do nothing.
                            cartViewModel.reorder(order)
                            // Navigate to cart, removing this order detail from the back stack
                            navController.navigate("cart") {
                                // The detail entry is removed, so back from the cart skips it.
                                popUpTo("orderDetail/$orderId") { inclusive = true }
                                // A cart already on top is reused instead of stacked.
                                launchSingleTop = true
                            }
                        }
                    },
                    onContactSupport = {
                        navController.navigate("support")
                    },
                    onModifyClick = {
                    navController.navigate("orderModificationReview/$orderId")
  }
                )
            }

            // Opened from either the orders lists or an order detail. The pop rule below depends
            // on which.
            composable("orderModificationReview/{orderId}") { backStackEntry ->
                val orderId = backStackEntry.arguments?.getString("orderId") ?: ""
                // A new view model is built per order id, as on the detail screen.
                val modificationVm = remember(orderId) { OrderModificationViewModel(orderId) }

                // After a modification, back returns to the previous screen and the shared orders
                // list reloads.
                OrderModificationReviewScreen(
                    viewModel = modificationVm,
                    onBack = { navController.popBackStack() },
                    onModified = {
                        navController.popBackStack()
                        myOrdersViewModel.refresh()
                    },
                    onNavigateToOrders = {
                        navController.navigate("order") {
                            // The order detail (when the review was opened from it) and this
                            // review are both removed before the orders list is shown.
                            val from = if (navController.previousBackStackEntry?.destination?.route == "orderDetail/{orderId}") "orderDetail" else "orderModificationReview"
                            // For example, with id 42 opened from detail, "orderDetail/42" is
                            // popped inclusively, removing both screens. Otherwise only
                            // "orderModificationReview/42" is removed.
                            popUpTo("$from/$orderId") { inclusive = true }
                            // An orders list already on top is reused.
                            launchSingleTop = true
                        }
                        myOrdersViewModel.refresh()
                    }
                )
            }

            // Profile shares profileViewModel with verify_phone.
            composable("profile") {
                // Each profile action pushes a sub-page, and those sub-pages hide the bottom bar.
                ProfileScreen(
                    onNavigateToLogin = onNavigateToLogin,
                    onNavigateToRegister = onNavigateToRegister,
                    onLogout = onLogout,
                    onMyOrders = {
                        navController.navigate("orders_from_profile")
                    },
                    onManageAddress = {
                        navController.navigate("manage_addresses")
                    },
                    onSupport = {
                        navController.navigate("support")
                    },
                    onNavigateToKitchenJoin = {
                        navController.navigate("kitchen_join")
                    },
                    onNavigateToVerifyPhone = {
                        navController.navigate("verify_phone")
                    },
                    viewModel = profileViewModel
                )
            }

            // ── Verify phone via OTP ───────────────────────────────────────────
            composable("verify_phone") {
                // The number is collected from the shared profile view model, so the screen shows
                // the number being verified.
                val newPhoneDisplay by profileViewModel.newPhoneDisplay.collectAsState()
                // On success, every entry above profile is popped and the profile is reloaded to
                // show the new number.
                VerifyPhoneScreen(
                    viewModel = profileViewModel,
                    phoneNumber = newPhoneDisplay,
                    onSuccess = {
                        navController.popBackStack("profile", inclusive = false)
                        profileViewModel.loadProfile()
                    },
                    onBack = {
                        navController.popBackStack()
                    }
                )
            }

            // ── Support ────────────────────────────────────────────────────
            composable("support") {
                // Plain remember, so a new support view model is built each time this destination
                // enters composition.
                val supportViewModel = remember { SupportViewModel() }
                // Back pops to the screen that opened support, either order detail or profile.
                SupportScreen(
                    viewModel = supportViewModel,
                    onBack = { navController.popBackStack() }
                )
            }

            // ── Manage Addresses ───────────────────────────────────────────
            composable("manage_addresses") {
                // Edits and new addresses both go through the shared addressViewModel, so the
                // list, map and forms see the same state.
                ManageAddressesScreen(
                    viewModel    = addressViewModel,
                    onBack       = { navController.popBackStack() },
                    onAddNew     = {
                        if (prefManager.getToken().isNullOrEmpty()) {
                            // Guests get the login dialog instead of the map screen.
                            showLoginRequired = true
                        } else {
                            // Adding starts at the map and then continues to add_address.
                            navController.navigate("select_location")
                        }
                    },
                    onEditAddress = { address ->
                        // Populate location state before navigating to the edit screen.
                        addressViewModel.initializeLocationForEdit(address)
                        editingAddress = address
                        navController.navigate("edit_address")
                    }
                )
            }

            // ── Edit Existing Address ──────────────────────────────────────
            composable("edit_address") {
                // When editingAddress is null, this destination renders nothing.
                editingAddress?.let { address ->
                    EditAddressScreen(
                        address                = address,
                        viewModel              = addressViewModel,
                        onBack                 = { navController.popBackStack() },
                        onNavigateToSelectLocation = { navController.navigate("edit_select_location") },
                        onSuccess              = {
                            navController.popBackStack("manage_addresses", inclusive = false)
                        }
                    )
                }
            }

            // ── Select Location on Map (from Edit Address flow) ────────────
            composable("edit_select_location") {
                // Confirming only pops back, so the location chosen in addressViewModel is read by
                // the edit screen it returns to.
                com.example.telneren.ui.components.address.SelectLocationScreen(
                    viewModel = addressViewModel,
                    onBack    = { navController.popBackStack() },
                    onConfirm = { navController.popBackStack() }  // returns to EditAddressScreen
                )
            }

            // ── Customer Location Screen ───────────────────────────────────
            composable("select_location") {
                // Unlike the edit flow, confirming pushes add_address on top of the map.
                com.example.telneren.ui.components.address.SelectLocationScreen(
                    viewModel = addressViewModel,
                    onBack    = { navController.popBackStack() },
                    onConfirm = { navController.navigate("add_address") }
                )
            }

            // ── Add Address Screen ─────────────────────────────────────────
            composable("add_address") {
                // Saving pops everything above home, including the map and this form, whichever
                // screen started the flow.
                com.example.telneren.ui.components.address.AddAddressScreen(
                    viewModel = addressViewModel,
                    onBack    = { navController.popBackStack() },
                    onSuccess = {
                        // Pop back to home after save
                        navController.popBackStack("home", inclusive = false)
                    }
                )
            }


            // ── Favorites ─────────────────────────────────────────────────
            composable("favorites") {
                // Favorites opens the same detail routes as home, so those destinations behave the
                // same from either screen.
                FavoritesScreen(
                    viewModel      = favoritesViewModel,
                    onNavigateToKitchenDetail = { kitchenId -> navController.navigate("kitchenDetail/$kitchenId") },
                    onNavigateToMealDetail = { mealId    -> navController.navigate("mealDetail/$mealId") },
                    onBack         = { navController.popBackStack() }
                )
            }
            // Registered in the graph, and profile's kitchen join action navigates here.
            composable("kitchen_join") {
                // Only a back action is given. Leaving simply pops this entry.
                KitchenJoinScreen(
                    onBack = { navController.popBackStack() }
                )
            }
        }
    }
}
