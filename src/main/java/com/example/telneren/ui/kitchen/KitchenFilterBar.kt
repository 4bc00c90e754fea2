/*
 * Draws a horizontal row of kitchen filters and reports which kitchen the user picks.
 * KitchenFilterBar asks the view model for the classifications once, shows a skeleton while they
 * load, then lists one KitchenFilterItem per kitchen plus a final "all" entry. The chosen entry is
 * kept as a saved index, where 0 is "all" and kitchen i is i + 1. The callback receives that
 * kitchen's objectId, or null for "all". KitchenFilterItem picks an image source, then stacks the
 * image, the label and an underline, all styled by isSelected.
 */
package com.example.telneren.ui.kitchen

import telneren.composeapp.generated.resources.Res
import telneren.composeapp.generated.resources.all
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.telneren.data.models.KitchenClassification
import com.example.telneren.ui.components.skeleton.KitchenFilterBarSkeleton
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.KitchenClassificationViewModel
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.painterResource

/**
 * Accent color used for both the selected label and the underline in KitchenFilterItem.
 */
val AppOrange = Color(0xFFFE5E1E)

/**
 * onKitchenSelected fires only on taps, not on first display, so the caller's initial filter is
 * its own default.
 */
@Composable
fun KitchenFilterBar(
    viewModel: KitchenClassificationViewModel,
    onKitchenSelected: (String?) -> Unit
) {
    // Collection pauses while the lifecycle is below STARTED, so the row shows the last emitted
    // list when it resumes.
    val kitchens by viewModel.kitchens.collectAsStateWithLifecycle()
    val loading by viewModel.isLoading.collectAsStateWithLifecycle()

    // 0 is the "all" entry, kitchens start at 1
    var selectedIndex by rememberSaveable { mutableStateOf(0) }
    // Label for the "all" entry, read during composition so it is ready inside the LazyRow item
    // lambda.
    val all = stringResource("all")

    // Keyed on Unit, so the fetch runs once each time the bar enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.getKitchenClassifications()
    }

    // The skeleton replaces the whole row, but selectedIndex lives above this branch and keeps its
    // value across reloads.
    if (loading) {
        KitchenFilterBarSkeleton()
    } else {
        // With reverseLayout, the first kitchen sits at the end edge (right in left-to-right
        // layout), and later items extend toward the start.
        LazyRow(
            modifier = Modifier
                .fillMaxWidth()
                .height(84.dp),
            contentPadding = PaddingValues(horizontal = 16.dp),
            reverseLayout = true,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Selection is stored by position: the third kitchen has index 2, is saved as 3, and
            // stays highlighted only while it keeps that position.
            itemsIndexed(kitchens) { index, classification: KitchenClassification ->
                KitchenFilterItem(
                    name = classification.name,
                    imageUrl = classification.logo?.url,
                    isSelected = selectedIndex == index + 1,
                    onClick = {
                        selectedIndex = index + 1
                        onKitchenSelected(classification.objectId)
                    }
                )
            }

            // Declared after the kitchens, so the reversed row places "all" at the far start edge,
            // past the last kitchen.
            item {
                KitchenFilterItem(
                    name = all,
                    imageUrl = null,
                    isSelected = selectedIndex == 0,
                    onClick = {
                        selectedIndex = 0
                        onKitchenSelected(null)
                    },
                    localImage = Res.drawable.all
                )
            }
        }
    }
}

/**
 * A non-null localImage wins over imageUrl, and a null or empty imageUrl falls back to a gray
 * placeholder tile.
 */
@Composable
fun KitchenFilterItem(
    name: String,
    imageUrl: String?,
    isSelected: Boolean,
    onClick: () -> Unit,
    localImage: DrawableResource? = null
) {
    // clickable comes before padding, so the padded area is also part of the tap target.
    Column(
        modifier = Modifier
            .clickable { onClick() }
            .padding(horizontal = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The clip crops every image source and the placeholder to the same 44dp rounded square.
        Box(
            modifier = Modifier
                .size(44.dp)
                .clip(RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            if (localImage != null) {
                Image(
                    painter = painterResource(localImage),
                    contentDescription = name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else if (!imageUrl.isNullOrEmpty()) {
                // Reached only when localImage is null and imageUrl has text, so an empty URL
                // never reaches the image loader.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = name,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            } else {
                // Both gradient stops are the same color, so this paints a flat light-gray tile.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            Brush.linearGradient(listOf(Color.LightGray, Color.LightGray))
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    // A single character written as a UTF-16 surrogate pair, centered as the
                    // fallback glyph.
                    Text(text = "\uD83C\uDF7D", fontSize = 24.sp)
                }
            }
        }

        Spacer(modifier = Modifier.height(4.dp))

        // Selection is shown only by color and weight here, so the label keeps its 12sp size when
        // selected.
        Text(
            text = name,
            color = if (isSelected) AppOrange else MaterialTheme.colorScheme.onSurface,
            fontSize = 12.sp,
            fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Normal
        )

        // Underline indicator
        Box(
            modifier = Modifier
                .padding(top = 2.dp)
                .height(2.dp)
                .width(52.dp)
                .background(
                    if (isSelected) AppOrange else Color.Transparent,
                    RoundedCornerShape(1.dp)
                )
        )
    }
}
