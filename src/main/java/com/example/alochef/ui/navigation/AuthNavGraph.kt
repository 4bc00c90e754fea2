/*
 * Hosts the app's top-level navigation, which starts at a splash screen and then routes either
 * into the main graph or through the login, OTP, register and terms screens. One AuthViewModel and
 * one PrefManager are remembered here and handed to the screens that take them, so registration
 * and OTP state carry across destinations. Session expiry comes from a counter in SessionManager,
 * and each rise past the last handled value runs logout cleanup once. Most transitions use popUpTo
 * so that finished auth screens leave the back stack.
 */
package com.example.alochef.ui.navigation

import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.example.telneren.AndroidPushNotificationManager
import com.example.telneren.MyApplication
import com.example.telneren.data.local.PrefManager
import com.example.telneren.data.network.SessionManager
import com.example.telneren.navigation.MainNavGraph
import com.example.telneren.ui.screen.auth.LoginOtpScreen
import com.example.telneren.ui.screen.auth.LoginScreen
import com.example.telneren.ui.screen.auth.RegisterScreen
import com.example.telneren.ui.screen.auth.TermsAndConditionsScreen
import com.example.telneren.ui.screen.auth.VerifyOtpScreen
import com.example.telneren.ui.screen.splash.SplashScreen
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.AuthViewModel
import android.net.Uri

@Composable
fun AuthNavGraph() {
    val navController = rememberNavController()
    // Remember the ViewModel so it isn't recreated if the graph recomposes
    val authViewModel = remember { AuthViewModel() }

    val prefManager = remember { PrefManager() }
    val context = LocalContext.current
    val sessionExpirationCount by SessionManager.expirationCount.collectAsState()
    // Seeded with the count at first composition, so an expiry counted before this graph appeared
    // is ignored and only later increments act; e.g. starting at 3, a change to 4 passes the
    // guard, records 4 and logs out.
    val lastHandledExpirationCount = remember { mutableLongStateOf(sessionExpirationCount) }
    val sessionExpiredMessage = stringResource("session expired")

    // Keyed on the count, so the effect restarts on each change, and the guard below skips any
    // value not above the last handled one.
    LaunchedEffect(sessionExpirationCount) {
        if (sessionExpirationCount <= lastHandledExpirationCount.longValue) {
            return@LaunchedEffect
        }

        lastHandledExpirationCount.longValue = sessionExpirationCount
        // Cleanup runs in this order: push notifications are turned off, the shared cart is
        // emptied, auth state is cleared, and only then is the message shown and login opened.
        AndroidPushNotificationManager.disableAfterLogout(context.applicationContext)
        MyApplication.cartViewModel.clearCart()
        authViewModel.logout()

        Toast.makeText(context, sessionExpiredMessage, Toast.LENGTH_LONG).show()

        // launchSingleTop keeps a second login entry from being pushed when login is already on
        // top.
        navController.navigate("login") {
            popUpTo("main") { inclusive = true }
            launchSingleTop = true
        }
    }

    NavHost(navController = navController, startDestination = "splash") {

        composable("splash") {
            // Both exits pop splash inclusively, so Back from main or login never returns to it.
            SplashScreen(
                prefManager = prefManager,
                onNavigateToMap = { navController.navigate("main") { popUpTo("splash") { inclusive = true } } },
                onNavigateToLogin = { navController.navigate("login") { popUpTo("splash") { inclusive = true } } }
            )
        }

        composable("main") {
            // Shared cart view model from the application
            val cartViewModel = MyApplication.cartViewModel
            // The onLogout path turns off notifications and logs out like the expiry path, but it
            // neither clears the cart nor shows a message.
            MainNavGraph(
                onNavigateToLogin = { navController.navigate("login") { popUpTo("main") { inclusive = true } } },
                onLogout = {
                    AndroidPushNotificationManager.disableAfterLogout(navController.context.applicationContext)
                    authViewModel.logout(); navController.navigate("login") { popUpTo("main") { inclusive = true } } },
                onNavigateToRegister = {
                    navController.navigate("register")
                },
                cartViewModel = cartViewModel
            )
        }

        // Both exits lead to "main", but only onLoginSuccess turns push notifications back on.
        composable("login") {
            LoginScreen(
                viewModel = authViewModel,
                onLoginSuccess = {
                    AndroidPushNotificationManager.enableAfterLogin()
                    navController.navigate("main") { popUpTo("login") { inclusive = true } }
                },
                onLoginWithOtp = { navController.navigate("login_otp") },
                onNavigateToRegister = { navController.navigate("register") },
                onContinueAsGuest = { navController.navigate("main") { popUpTo("login") { inclusive = true } } }
            )
        }

        composable("login_otp") {
            // This screen passes false as the isFromRegister segment, so backing out of
            // verification just pops back here.
            LoginOtpScreen(
                viewModel = authViewModel,
                onOtpSent = { phone ->
                    navController.navigate("verify_otp/${Uri.encode(phone)}/false")
                },
                onLoginWithPassword = { navController.popBackStack() },
                onNavigateToRegister = { navController.navigate("register") },
                onContinueAsGuest = { navController.navigate("main") { popUpTo("login") { inclusive = true } } }
            )
        }

        composable(
            route = "verify_otp/{phoneNumber}/{isFromRegister}",
            arguments = listOf(
                navArgument("phoneNumber") { type = NavType.StringType },
                navArgument("isFromRegister") { type = NavType.BoolType; defaultValue = true }
            )
        ) { backStackEntry ->
            // The number was URL-encoded when navigating and navigation has already decoded it.
            val rawPhone = backStackEntry.arguments?.getString("phoneNumber") ?: ""
            // Falls back to true when arguments are missing, which matches the declared default of
            // the argument.
            val isFromRegister = backStackEntry.arguments?.getBoolean("isFromRegister") ?: true
            val registeredPhone by authViewModel.registeredPhone.collectAsState()

            // A blank or bare "+" segment falls back to the number stored by the view model, e.g.
            // "verify_otp/%2B/true" decodes to "+" and registeredPhone is shown instead.
            val phoneToUse = if (rawPhone.isBlank() || rawPhone == "+" || rawPhone == "+ ") {
                registeredPhone
            } else {
                rawPhone
            }

            // On success, popUpTo(0) inclusive clears the whole back stack, so main becomes its
            // only root.
            VerifyOtpScreen(
                viewModel = authViewModel,
                phoneNumber = phoneToUse,
                isFromRegister = isFromRegister,
                onVerificationSuccess = { AndroidPushNotificationManager.enableAfterLogin(); navController.navigate("main") { popUpTo(0) { inclusive = true } } },
                onNavigateBack = {
                    if (isFromRegister) {
                        authViewModel.clearRegisterData() // Clear data when backing out of OTP during registration
                        // Return to register, keeping login on the back stack
                        navController.navigate("register") {
                            popUpTo("login") { inclusive = false }
                        }
                    } else {
                        // When the OTP came from login_otp, popping returns to that screen with
                        // the phone input intact.
                        navController.popBackStack()
                    }
                }
            )
        }

        composable("terms") {
            // Terms sits above register, so accepting pops back with the entered registration data
            // kept, while declining clears that data first.
            TermsAndConditionsScreen(
                onAccept = { navController.popBackStack() },
                onBack = {
                    authViewModel.clearRegisterData() // Clear registration data on decline
                    navController.popBackStack()
                }
            )
        }

        // Opened from the main graph (a guest's profile), "login" is not on the back stack, so
        // onNavigateToLogin then opens it in place of "main".
        composable("register") {
            // On success, register is replaced by verify_otp, so Back from verification goes
            // through its onNavigateBack, which opens register again with cleared data.
            RegisterScreen(
                viewModel = authViewModel,
                onRegisterSuccess = { phone ->
                    navController.navigate("verify_otp/${Uri.encode(phone)}/true") {
                        // Remove register from the back stack
                        popUpTo("register") { inclusive = true }
                    }
                },
                onNavigateToLogin = {
                    if (!navController.popBackStack("login", inclusive = false)) {
                        // popBackStack returns false when login is not on the stack; login is then
                        // opened in place of main.
                        navController.navigate("login") { popUpTo("main") { inclusive = true } }
                    }
                },
                onNavigateToTerms = { navController.navigate("terms") },
                onContinueAsGuest = { navController.navigate("main") { popUpTo("login") { inclusive = true } } }
            )
        }
    }
}
