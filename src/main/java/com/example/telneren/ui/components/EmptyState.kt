/*
 * Draws a centred message for screens with nothing to list. The icon and the subtitle are skipped
 * entirely when null, so no space is kept for either.
 */
package com.example.telneren.ui.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.telneren.utilis.adaptiveSp

/** What an empty list shows instead: an optional icon, a bold title and an optional grey subtitle, centred. */
@Composable
fun EmptyState(title: String, subtitle: String?, modifier: Modifier = Modifier, icon: ImageVector? = null) {
    // Padding is chained after the caller's modifier, so the 32dp inset sits inside whatever size
    // or alignment the caller passes.
    Column(modifier = modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        if (icon != null) {
            // Decorative only, with no content description, and tinted with this file's own brand
            // colour.
            Icon(icon, null, Modifier.size(56.dp), tint = BrandOrange)
            // The gap is added only together with the icon, so without an icon the title sits at
            // the top of the padded area.
            Spacer(Modifier.height(12.dp))
        }
        Text(title, fontSize = adaptiveSp(16), fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        if (subtitle != null) Text(
            subtitle,
            fontSize = adaptiveSp(13),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Private to this file; other screens declare their own colour values.
 */
private val BrandOrange = Color(0xFFFE5E1E)
