/*
 * Shows a kitchens title above a list whose items and loading states come from the kitchens,
 * isLoading and isLoadingMore flows of KitchenViewModel. A keyed effect requests the list, and the
 * view then only reflects the resulting state: a skeleton during the main load, otherwise one card
 * per kitchen with a spinner after them while more items load.
 */
package com.example.telneren.ui.kitchen

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.data.models.Kitchen
import com.example.telneren.ui.components.skeleton.KitchenSectionSkeleton
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.KitchenViewModel

@Composable
fun KitchenSection(
    /**
     * Optional kitchen ID passed to the kitchen list request.
     */
    selectedKitchenId: String? = null,

    /**
     * Called when the user clicks on a kitchen card.
     */
    onKitchenClick: (String) -> Unit = {},

    /**
     * ViewModel responsible for kitchen data.
     */
    viewModel: KitchenViewModel
) {
    // Each collectAsState subscription recomposes this section whenever its flow emits.
    val kitchens by viewModel.kitchens.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val isLoadingMore by viewModel.isLoadingMore.collectAsState()

    // Load kitchens whenever the selected kitchen changes
    LaunchedEffect(selectedKitchenId) {
        // A null ID is sent as an empty string, so the request always gets a non-null argument.
        // The effect also runs on first composition, and a key change cancels the previous run.
        viewModel.getKitchenList(kitchenClassificationId = selectedKitchenId ?: "")
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        // Section title
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp),
            contentAlignment = Alignment.CenterStart
        ) {
            Text(
                text = stringResource("kitchens"),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )
        }

        // Skeleton while loading
        if (isLoading) {
            // The skeleton replaces the whole list, so cards that are already loaded stay hidden
            // while isLoading is true.
            KitchenSectionSkeleton(false)
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {

                // Every kitchen is composed at once in a plain Column, and an empty list leaves
                // only the title.
                kitchens.forEach { kitchen ->
                    KitchenCard(kitchen = kitchen, onKitchenClick = onKitchenClick)
                }

                // Load-more indicator
                if (isLoadingMore) {
                    // Sitting in the else branch, this spinner can show only when isLoading is
                    // false, below the existing cards.
                    CircularProgressIndicator(
                        modifier = Modifier
                            .padding(vertical = 20.dp)
                            .size(28.dp),
                        strokeWidth = 3.dp
                    )
                }
            }
        }
    }
}
