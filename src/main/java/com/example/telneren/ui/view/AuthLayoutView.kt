/*
 * Builds the shared frame for authentication screens: an orange vertical gradient background, an
 * optional top bar, a logo with the app name, and a rounded card at the bottom that holds the
 * caller's content. The outer Box draws its children in the order they are declared, so the
 * gradient is at the back and the card is in front. The card and the header split the height
 * through cardHeightFraction: the card takes that share from the bottom, and the header takes the
 * rest from the top.
 */
package com.example.telneren.ui.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import telneren.composeapp.generated.resources.Res
import telneren.composeapp.generated.resources.logoauth1
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.theme.alkatraFamily
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth
import org.jetbrains.compose.resources.painterResource

/**
 * logoSize and textLogo are passed through adaptiveWidth and adaptiveSp before use. For example,
 * with cardHeightFraction 0.6 the card fills the bottom 60% and the header column the top 40%, so
 * the two meet without overlapping.
 */
@Composable
fun AuthLayoutView(
    modifier: Modifier = Modifier,
    topBar: (@Composable () -> Unit)? = null, // opcional
    cardHeightFraction: Float = AuthTheme.CardHeightFraction,
    logoSize: Int = AuthTheme.HeaderLogoSize,
    textLogo: Double = AuthTheme.HeaderLogoTextSize,
    content: @Composable () -> Unit
) {
    // imePadding shrinks this Box while the soft keyboard is shown. The bottom-anchored card then
    // rises above the keyboard, and both height fractions are applied to the smaller area.
    Box(
        modifier = modifier
            .fillMaxSize()
            .imePadding()
    ) {
        // Fondo
        Box(
            Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(AuthTheme.BrandOrange),
                            Color(AuthTheme.BrandOrangeDark)
                        )
                    )
                )
        )

        // Top bar (opcional)
        if (topBar != null) {
            // This is declared after the background and before the header and card, so those two
            // draw over the bar wherever they overlap it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.TopStart)
            ) {
                topBar()
            }
        }

        // Logo + nombre
        Column(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxHeight(1f - cardHeightFraction),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(Res.drawable.logoauth1),
                contentDescription = "App Logo",
                modifier = Modifier.size(adaptiveWidth(logoSize))
            )
            // Fixed gap from AuthTheme between the logo and the name; it is not scaled by the
            // adaptive helpers.
            Spacer(modifier = Modifier.height(AuthTheme.HeaderLogoSpacing.dp))
            Text(
                text = "TelneRen",
                color = Color.White,
                fontSize = adaptiveSp(textLogo),
                fontFamily = alkatraFamily()
            )

        }

        // Card de contenido (lo que tú le pases)
        Card(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .fillMaxHeight(cardHeightFraction),
            shape = RoundedCornerShape(topStart = AuthTheme.CardTopCornerRadius.dp, topEnd = AuthTheme.CardTopCornerRadius.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.background),
            elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
        ) {
            // Card content runs in the card's column, so several top-level children stack
            // vertically. No padding is added here.
            content()
        }
    }
}
