/*
 * Shows a circular kitchen logo for an image object id, or an orange restaurant-icon placeholder
 * when there is none. The image URL is fetched through the order repository and stored in a
 * file-level map shared by every call, so later compositions for the same id render at once. The
 * placeholder stays up while the id is null or empty, while the lookup runs, and after a failed
 * lookup.
 */
package com.example.telneren.ui.screen.order

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Restaurant
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import coil.compose.AsyncImage

import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Placeholder colour: drawn at 12% alpha for the circle background and at full alpha for the icon
 * tint.
 */
internal val BrandOrange = Color(0xFFFE5E1E)

/** Cache of logoObjectId → image URL để tránh gọi API lặp lại */
private val imageUrlCache = mutableMapOf<String, String>()

@Composable
fun KitchenLogoImage(
    logoObjectId: String?,
    size: Dp = 40.dp,
    modifier: Modifier = Modifier
) {
    if (logoObjectId.isNullOrEmpty()) {
        KitchenLogoPlaceholder(size, modifier)
        return
    }

    val cachedUrl = imageUrlCache[logoObjectId]
    // Keyed by the id, so passing a different id resets the state to that id's cached URL, or to
    // null.
    var imageUrl by remember(logoObjectId) { mutableStateOf(cachedUrl) }

    if (cachedUrl == null) {
        // Runs only when the URL is not cached yet; a change of id cancels the running lookup and
        // starts a new one.
        LaunchedEffect(logoObjectId) {
            try {
                val repo = OrderRepository(OrderApi(HttpClientFactory.create()))
                val result = withContext(Dispatchers.Default) {
                    repo.getImageById(logoObjectId)
                }
                // A failure result or a thrown exception leaves imageUrl null, so the placeholder
                // remains.
                result.onSuccess { url ->
                    imageUrlCache[logoObjectId] = url
                    imageUrl = url
                }
            } catch (_: Exception) { }
        }
    }

    if (imageUrl != null) {
        AsyncImage(
            model = imageUrl,
            contentDescription = null,
            modifier = modifier.size(size).clip(CircleShape),
            contentScale = ContentScale.Crop
        )
    } else {
        KitchenLogoPlaceholder(size, modifier)
    }
}

@Composable
private fun KitchenLogoPlaceholder(size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(size)
            .background(BrandOrange.copy(alpha = 0.12f), CircleShape),
        contentAlignment = Alignment.Center
    ) {
        // The icon takes half the circle's size; for example, a 40dp logo gets a 20dp icon.
        Icon(
            Icons.Outlined.Restaurant,
            contentDescription = null,
            modifier = Modifier.size(size * 0.5f),
            tint = BrandOrange
        )
    }
}
