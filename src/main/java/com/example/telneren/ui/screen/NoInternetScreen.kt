/*
 * Shows a full-screen offline notice with a floating illustration, a title, a subtitle and a retry
 * button, with colors and the image picked from the system dark-theme setting. The caller owns the
 * retry: it passes isRetrying and onRetry, and the screen keeps only a local buttonPressed flag
 * for a press-scale animation. A tap sets that flag and calls onRetry. While isRetrying is true,
 * the button is disabled and shows a spinner. Once it turns false, the effect clears the flag so
 * the button springs back to full size.
 */
package com.example.telneren.ui.screen

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.core.EaseInOut
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telneren.R
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.utils.stringResource

@Composable
fun NoInternetScreen(
    isRetrying: Boolean = false,
    onRetry: () -> Unit
) {
    // Read once per composition, this choice drives the three colors below and which drawable the
    // image loads.
    val isDarkTheme = isSystemInDarkTheme()

    val backgroundColor = if (isDarkTheme) Color(0xFF121212) else Color.White
    val titleColor = if (isDarkTheme) Color(0xFFD9DEE9) else Color(0xFF2B3241)
    val subtitleColor = if (isDarkTheme) Color(0xFF9E9E9E) else Color(0xFF6B7280)

    val infiniteTransition = rememberInfiniteTransition(label = "bounce")
    // Runs from 0 to -12 over 1000 ms and then reverses, so the image rises 12 dp and settles back
    // forever; it is negative because upward on screen is negative y.
    val offsetY by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = -12f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = EaseInOut),
            repeatMode = RepeatMode.Reverse
        ),
        label = "offsetY"
    )

    // Not tied to the touch gesture: only onClick sets it, and only the LaunchedEffect below
    // clears it.
    var buttonPressed by remember { mutableStateOf(false) }
    // A damping ratio of 0.5 is underdamped, so the scale overshoots and wobbles on release; at
    // 0.96 the 56 dp button draws about 53.8 dp tall, but layout still reserves the full 56 dp.
    val buttonScale by animateFloatAsState(
        targetValue = if (buttonPressed) 0.96f else 1f,
        animationSpec = spring(dampingRatio = 0.5f),
        label = "buttonScale"
    )

    // Release the pressed state once the retry has finished, or at once when no retry started
    LaunchedEffect(isRetrying, buttonPressed) {
        // While isRetrying stays true the flag stays set, so the button remains shrunk for the
        // whole retry.
        if (!isRetrying) buttonPressed = false
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // contentDescription is null, so accessibility services treat the image as decorative.
            // The offset moves only where it draws, so the 32 dp spacer below never shifts while
            // it bounces.
            Image(
                painter = painterResource(
                    if (isDarkTheme) R.drawable.no_internet_dark
                    else R.drawable.no_internet_light
                ),
                contentDescription = null,
                modifier = Modifier
                    .size(200.dp)
                    .offset(y = offsetY.dp)
            )

            Spacer(Modifier.height(32.dp))

            Text(
                text = stringResource("no_internet_title"),
                color = titleColor,
                fontSize = 16.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                lineHeight = 26.sp
            )

            Spacer(Modifier.height(8.dp))

            Text(
                text = stringResource("no_internet_subtitle"),
                color = subtitleColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )

            Spacer(Modifier.height(36.dp))

            // Disabling during a retry stops repeated taps from calling onRetry again before the
            // first retry ends.
            Button(
                onClick = {
                    buttonPressed = true
                    onRetry()
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .scale(buttonScale),
                enabled = !isRetrying,
                shape = RoundedCornerShape(28.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(AuthTheme.BrandOrange),
                    disabledContainerColor = Color(AuthTheme.BrandOrange).copy(alpha = AuthTheme.ButtonDisabledOpacity)
                )
            ) {
                // The lambda reads its own retrying parameter rather than isRetrying, so during
                // the transition the outgoing content keeps showing its old state while the new
                // one animates in.
                AnimatedContent(
                    targetState = isRetrying,
                    label = "retryButtonContent"
                ) { retrying ->
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        if (retrying) {
                            // At 20 dp the spinner fits well inside the 56 dp button, and it uses
                            // the label's dark color so both states match on the orange
                            // background.
                            CircularProgressIndicator(
                                modifier = Modifier.size(20.dp),
                                strokeWidth = 2.dp,
                                color = Color(0xFF191917)
                            )
                        } else {
                            Text(
                                text = stringResource("retry"),
                                color = Color(0xFF191917),
                                fontSize = 14.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
