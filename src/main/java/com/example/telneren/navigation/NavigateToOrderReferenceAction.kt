package com.example.telneren.navigation

import androidx.navigation.NavHostController

import kotlinx.coroutines.CoroutineScope

// Coroutine body that opens the order detail screen for an already trimmed order id
internal fun navigateToOrderReferenceAction(
    trimmedOrderId: String,
    navController: NavHostController
): suspend CoroutineScope.() -> Unit = {
    navigateToOrderDetail(navController, trimmedOrderId)
}
