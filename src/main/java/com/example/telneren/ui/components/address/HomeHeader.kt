/*
 * Shows a header row with the user's default delivery address on one side and favorite and
 * notification icons on the other, and opens an address bottom sheet when the address area is
 * tapped. On first composition it asks the view model to fetch the default address, then reads
 * that view model's default-address and loading flows as lifecycle-aware state. The local
 * showSheet flag links the tap handler to the sheet, and the same view model instance is passed to
 * the sheet so both work on one shared address state.
 */
package com.example.telneren.ui.components.address

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.telneren.R
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.viewmodel.AddressViewModel

/**
 * If no view model is passed, one is created and remembered only while this header stays in
 * composition, so each HomeHeader built this way gets its own instance; the callbacks default to
 * doing nothing and the badge stays hidden at the default count of zero.
 */
@Composable
fun HomeHeader(
    viewModel:              AddressViewModel = remember { AddressViewModel() },
    onNotificationClick:   () -> Unit = {},
    onFavoriteClick:       () -> Unit = {},
    onAddNewAddress:       () -> Unit = {}, // Callback للإضافة
    unreadNotificationCount: Int = 0
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED by
    // default, so these values may lag while the screen is in the background.
    val defaultAddress by viewModel.defaultAddress.collectAsStateWithLifecycle()
    val isLoading      by viewModel.isLoadingDefault.collectAsStateWithLifecycle()
    // Held with plain remember, so the flag resets to false whenever this composition is
    // recreated, for example after the activity is recreated.
    var showSheet      by remember { mutableStateOf(false) }

    // Keyed on Unit, so the fetch runs once when the header enters composition and not on each
    // recomposition; it runs again only if the header leaves and re-enters composition.
    LaunchedEffect(Unit) {
        viewModel.getMyDefaultAddress()
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(adaptiveHeight(93))
            .padding(horizontal = 20.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // Weight 1f gives this tappable area all width left after the icons and spacer, so a long
        // address is squeezed here instead of pushing the icons off screen.
        Row(
            modifier = Modifier
                .weight(1f)
                .clickable { showSheet = true },
            verticalAlignment     = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            Icon(
                imageVector        = Icons.Outlined.LocationOn,
                contentDescription = null,
                modifier           = Modifier.size(22.dp),
                tint               = MaterialTheme.colorScheme.onSurface
            )

            // The column takes weight only when the loaded address has a non-null address field;
            // otherwise it wraps its content, so the chevron sits right after the text rather than
            // at the far end of the row.
            Column(
                modifier = Modifier.then(
                    if (defaultAddress?.address != null) Modifier.weight(1f) else Modifier
                ),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text       = stringResource("delivery_to"),
                    color      = MaterialTheme.colorScheme.inversePrimary,
                    fontSize   = adaptiveSp(13),
                    fontWeight = FontWeight.Normal,
                    maxLines   = 1
                )

                // While loading, the loading text replaces the address name entirely, even if an
                // older address is already held.
                if (isLoading) {
                    Text(
                        text       = stringResource("loading"),
                        color      = MaterialTheme.colorScheme.onSurface,
                        fontSize   = 14.sp,
                        fontWeight = FontWeight.Bold,
                        maxLines   = 1
                    )
                } else {
                    // Falls back to the localized current_address text when no default address is
                    // loaded or its addressName is null.
                    val addressText = defaultAddress?.addressName
                    ?: stringResource("current_address")

                    Text(
                        text       = addressText,
                        color      = MaterialTheme.colorScheme.onSurface,
                        fontSize   = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow   = TextOverflow.Ellipsis,
                        maxLines   = 1
                    )
                }
            }
            Icon(
                painter            = painterResource(R.drawable.ic_chevron_down),
                contentDescription = null,
                modifier           = Modifier.size(18.dp),
                tint               = MaterialTheme.colorScheme.onSurfaceVariant
            )
        }

        Spacer(Modifier.width(12.dp))

        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment     = Alignment.CenterVertically
        ) {
            Icon(
                painter            = painterResource(R.drawable.ic_favorite),
                contentDescription = stringResource("favorites"),
                modifier           = Modifier
                    .size(26.dp)
                    .clickable(onClick = onFavoriteClick),
                tint = MaterialTheme.colorScheme.onSurface
            )
            Box(
                modifier = Modifier
                    .size(26.dp)
                    .clickable(onClick = onNotificationClick)
            ) {
                Icon(
                    painter            = painterResource(R.drawable.ic_notification),
                    contentDescription = stringResource("notifications"),
                    modifier           = Modifier.fillMaxSize(),
                    tint               = MaterialTheme.colorScheme.onSurface
                )
                // The badge is drawn only for a positive count; zero or a negative count shows
                // nothing.
                if (unreadNotificationCount > 0) {
                    Box(
                        modifier = Modifier
                            .size(14.dp)
                            .background(BrandOrange, CircleShape)
                            .align(Alignment.TopEnd),
                        contentAlignment = Alignment.Center
                    ) {
                        // Counts above 9 are capped so the label fits the 14 dp circle: 12 shows
                        // "9+", while 7 shows "7".
                        Text(
                            text       = if (unreadNotificationCount > 9) "9+"
                            else unreadNotificationCount.toString(),
                            color      = Color.White,
                            fontSize   = 8.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }

    // The sheet exists only while showSheet is true; its onDismiss sets the flag back to false,
    // which removes it on the next recomposition.
    if (showSheet) {
        AddressBottomSheet(
            viewModel      = viewModel,
            onDismiss      = { showSheet = false },
            onAddNewAddress = onAddNewAddress
        )
    }
}

/**
 * Fill colour of the unread notification badge circle.
 */
private val BrandOrange = androidx.compose.ui.graphics.Color(0xFFFE5E1E)
