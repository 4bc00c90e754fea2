package com.example.telneren.ui.screen.splash

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.example.telneren.data.local.PrefManager
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.painterResource
import telneren.composeapp.generated.resources.Res
import telneren.composeapp.generated.resources.splash

/**
 * Shows the splash image, then opens the main graph ("map") when a session token is stored, login
 * otherwise.
 */
@Composable
fun SplashScreen(
    prefManager: PrefManager,
    onNavigateToMap: () -> Unit,
    onNavigateToLogin: () -> Unit
) {
    LaunchedEffect(Unit) {
        delay(1500)
        if (prefManager.getToken().isNullOrBlank()) onNavigateToLogin() else onNavigateToMap()
    }
    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        Image(
            painter = painterResource(Res.drawable.splash),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}
