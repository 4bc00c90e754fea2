/*
 * Draws a rounded, clickable banner card with a background image, a left-to-right dark gradient,
 * and an optional title and subtitle. The image URL comes from the direct imageUrl if it is not
 * blank. Otherwise it comes from the file-level cache keyed by imageObjectId. If neither gives a
 * URL, a coroutine fetches it by object ID and then writes it to both the cache and the remembered
 * state. That state write triggers recomposition: the card shows a skeleton until a URL exists,
 * then hands the URL to Coil. The cache is shared by every AdsScreen on screen and holds at most
 * 100 entries.
 */
package com.example.telneren.ui.ads

import android.util.Log
import android.util.LruCache
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.SubcomposeAsyncImage
import coil.request.ImageRequest
import com.example.telneren.data.api.OrderApi
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.OrderRepository
import com.example.telneren.ui.components.skeleton.SkeletonBox
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val ADS_SCREEN_TAG = "AdsScreen"
// Simple cache for resolved banner image URLs by object ID
private val bannerImageUrlCache = LruCache<String, String>(100)

/**
 * The card reacts to taps only when onClick is non-null. The title and subtitle are drawn only
 * when they are non-blank.
 */
@Composable
fun AdsScreen(
    page: Int,
    imageUrl: String? = null,
    imageObjectId: String? = null,
    title: String? = null,
    subTitle: String? = null,
    onClick: (() -> Unit)? = null,
) {
    // Read during composition because the Coil ImageRequest builder below needs a Context.
    val context = LocalContext.current
    // If no direct URL is provided, resolve from server by object ID with cache
    val cachedImageUrl = imageObjectId?.let { bannerImageUrlCache[it] }
    // Keyed on both inputs, so a new banner starts from its own direct URL or cached URL instead
    // of the previous one. A non-blank direct imageUrl always wins over the cache.
    val resolvedImageUrl = remember(imageUrl, imageObjectId) { 
        // Example: if imageUrl is "" and the cache has no entry, ifBlank turns it into null and
        // the start value is null, so the fetch below runs.
        mutableStateOf(imageUrl?.ifBlank { null } ?: cachedImageUrl)
    }
    
    // Only fetch if we don't have a URL and don't have it in cache
    if (resolvedImageUrl.value == null && !imageObjectId.isNullOrBlank()) {
        // Keyed on imageObjectId, so a new ID starts a new fetch. Once the URL state is set, the
        // enclosing if becomes false and the effect leaves composition.
        LaunchedEffect(imageObjectId) {
            // Any exception, including one thrown while building the client or repository, is
            // swallowed. The URL then stays null and the skeleton remains.
            try {
                // A new HTTP client and repository are built for each fetch.
                val repository = OrderRepository(OrderApi(HttpClientFactory.create()))
                // The call runs on the Default dispatcher, and execution returns to the effect's
                // dispatcher before the state is written.
                val result = withContext(Dispatchers.Default) {
                    repository.getImageById(imageObjectId)
                }
                // On a failed Result nothing is cached or set. No retry happens unless the object
                // ID changes.
                result.onSuccess { url -> 
                    // Cache the URL for this imageObjectId
                    bannerImageUrlCache.put(imageObjectId, url)
                    // Writing the state recomposes the card, which swaps the skeleton for the
                    // image and drops the fetch branch.
                    resolvedImageUrl.value = url
                }
            } catch (_: Exception) { }
        }
    }
    // Padding is applied before fillMaxSize, so the card fills the space left inside the
    // 16/26/16/10 dp margins.
    Card(
        modifier = Modifier
            .padding(start = 16.dp, top = 26.dp, end = 16.dp, bottom = 10.dp)
            .fillMaxSize()
            .clickable(enabled = onClick != null) { onClick?.invoke() },
        shape = RoundedCornerShape(14.dp)
    ) {
        Box(contentAlignment = Alignment.TopStart) {
            // Remote image; keep aspect ratio and crop to fill
            val url = resolvedImageUrl.value
            if (!url.isNullOrEmpty()) {
                val imageRequest = ImageRequest.Builder(context)
                    .data(url)
                    .crossfade(true)
                    .build()

                // The log callbacks read the state when they fire, so they log the URL current at
                // that moment.
                SubcomposeAsyncImage(
                    model = imageRequest,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    loading = {
                        SkeletonBox(
                            modifier = Modifier.fillMaxSize(),
                            shape = RoundedCornerShape(14.dp)
                        )
                    },
                    error = {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.LightGray)
                        )
                    },
                    contentScale = ContentScale.Crop,
                    onLoading = {
                        Log.d(ADS_SCREEN_TAG, "Loading banner image: ${resolvedImageUrl.value}")
                    },
                    onSuccess = {
                        Log.d(ADS_SCREEN_TAG, "Banner image loaded successfully: ${resolvedImageUrl.value}")
                    },
                    onError = { error ->
                        Log.e(ADS_SCREEN_TAG, "Failed to load banner image: ${resolvedImageUrl.value}", error.result.throwable)
                    }
                )
            } else {
                // Skeleton placeholder while waiting for banner URL
                SkeletonBox(
                    modifier = Modifier.fillMaxSize(),
                    shape = RoundedCornerShape(14.dp)
                )
            }

            // Left-to-right gradient overlay for text readability
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        brush = Brush.horizontalGradient(
                            colors = listOf(Color.Black.copy(alpha = 0.5f), Color.Transparent)
                        )
                    )
            )

            // The column is at most 220 dp wide, and End alignment pushes the narrower of the two
            // texts to the right edge of that width.
            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .padding(16.dp)
                    .widthIn(max = 220.dp),
                horizontalAlignment = Alignment.End
            ) {
                if (!title.isNullOrBlank()) {
                    Text(
                        text = title,
                        color = Color.White,
                        style = MaterialTheme.typography.titleLarge
                    )
                }
                // The gap is added only when both texts are shown, so a lone title or subtitle has
                // no trailing space.
                if (!title.isNullOrBlank() && !subTitle.isNullOrBlank()) {
                    Spacer(Modifier.height(8.dp))
                }
                if (!subTitle.isNullOrBlank()) {
                    Text(
                        text = subTitle,
                        color = Color.White,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }
        }
    }
}
