/*
 * Shows a screen that edits one saved address and sends the changes through AddressViewModel. On
 * entry it asks the ViewModel to prefill the location selection from the given address. It then
 * reads the selected text and coordinates back from the ViewModel's flows, and falls back to the
 * address's own values while those are empty or null. Text fields, the type choice and an optional
 * newly picked image are held in local saveable state and are sent only when save is pressed.
 * Success comes back through a flag flow, which is cleared before onSuccess is called.
 */
package com.example.telneren.ui.screen.address

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Add
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Edit
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.LocationOn
import androidx.compose.material.icons.outlined.Work
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.data.models.Address
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utils.UiText
import com.example.telneren.utils.toBase64
import com.example.telneren.viewmodel.AddressViewModel
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Accent colour shared by the selected type chip (fill and border) and the add-image icon.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * Lets the error value be turned into display text inside composition by calling resolveUiText.
 * The error block near the end of the screen uses it.
 */
@Composable
private fun UiText.asString(): String = resolveUiText(this)

/**
 * The address parameter supplies the initial field values and the fallback location. The objectId
 * sent on save also comes from it, so later changes to the same object after first composition do
 * not reset the saveable fields.
 */
@Composable
fun EditAddressScreen(
    address: Address,
    viewModel: AddressViewModel,
    onBack: () -> Unit,
    onNavigateToSelectLocation: () -> Unit,
    onSuccess: () -> Unit
) {
    // Used only inside the save handler, where the picked image URI is read and encoded.
    val context = LocalContext.current

    // These collectAsState reads recompose the screen whenever the ViewModel emits. The selected
    // text and coordinates are expected to change after returning from the location picker reached
    // by onNavigateToSelectLocation.
    val selectedAddressText by viewModel.selectedAddressText.collectAsState()
    val selectedLatitude by viewModel.selectedLatitude.collectAsState()
    val selectedLongitude by viewModel.selectedLongitude.collectAsState()
    val isUpdatingAddress by viewModel.isUpdatingAddress.collectAsState()
    val updateAddressSuccess by viewModel.updateAddressSuccess.collectAsState()
    val error by viewModel.error.collectAsState()
    val addressList by viewModel.addressList.collectAsState()
    // Outlined.ArrowBack is not mirrored automatically, so the back icon below swaps to
    // ArrowForward in right-to-left layouts to keep pointing toward the leading edge.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // Editable fields prefilled from the address
    var street by rememberSaveable { mutableStateOf(address.street ) }
    // Floor is edited as text. An address floor of 3 starts as "3", and the save handler converts
    // it back to a number.
    var floor by rememberSaveable { mutableStateOf(address.floor.toString()) }
    var details by rememberSaveable { mutableStateOf(address.address_details ) }
    var addressName by rememberSaveable { mutableStateOf(address.addressName) }
    // Holds one of "home", "work" or "other" once a chip is tapped. If the stored address has any
    // other value, no chip shows as selected until the user picks one.
    var type by rememberSaveable { mutableStateOf(address.type ) }

    // Image selection
    var imageUri by rememberSaveable { mutableStateOf<Uri?>(null) }
    // Server-side image of the address, shown only while no new image has been picked.
    val existingImageUrl: String? = address.image?.url
    // GetContent returns null when the picker is cancelled. Because onResult assigns the result
    // directly, cancelling also clears an image picked earlier.
    val launcher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent(),
        onResult = { uri -> imageUri = uri }
    )

    // Prefill the location selection from this address and load the address list
    LaunchedEffect(Unit) {
        // Both calls run once when this composable enters composition, and not on recomposition.
        // They run again only if the screen leaves and re-enters composition.
        viewModel.prefillLocationForEdit(address)
        viewModel.getMyAddressList()
    }

    // Reset the success flag and notify the caller
    LaunchedEffect(updateAddressSuccess) {
        // The effect restarts on each change of the flag, so a false-to-true transition calls
        // onSuccess once. Resetting first matters: if the flag were still true when this effect
        // next started, onSuccess would fire again at once.
        if (updateAddressSuccess) {
            viewModel.resetUpdateAddressSuccess()
            onSuccess()
        }
    }

    // Map camera tracks prefilled/updated coordinates
    val mapLat = selectedLatitude ?: address.latitude
    // The ViewModel coordinates may still be null on the first frame, before the prefill has
    // emitted. During that frame the address's own latitude and longitude keep the map on a valid
    // point.
    val mapLng = selectedLongitude ?: address.longitude
    val mapCenter = LatLng(mapLat, mapLng)
    // The initializer runs only on the first composition, so later coordinate changes reach the
    // camera only through the effect below, at the same zoom of 14.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(mapCenter, 14f)
    }
    // Keyed on both coordinates, so it animates whenever either changes. It also runs once at
    // start, animating to the spot the camera already shows.
    LaunchedEffect(mapLat, mapLng) {
        cameraPositionState.animate(
            CameraUpdateFactory.newLatLngZoom(LatLng(mapLat, mapLng), 14f)
        )
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back does not touch the ViewModel or the local field values. It only calls
                // onBack.
                IconButton(onClick = onBack) {
                    Icon(
                        if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface
                    )
                }
                Text(
                    text = stringResource("edit_address_title"),
                    fontSize = adaptiveSp(18),
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onSurface
                )
                // A 48 dp spacer matches the default IconButton touch size, so with SpaceBetween
                // the title stays centred between two equally wide ends.
                Spacer(Modifier.size(48.dp))
            }
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // ── Map preview with current marker ──
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(160.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .border(
                        1.dp,
                        MaterialTheme.colorScheme.outlineVariant,
                        RoundedCornerShape(16.dp)
                    )
            ) {
                // Scrolling is turned off and zoom buttons are hidden, so the camera follows only
                // the animate calls. Moving the point is done through the change-location button
                // instead.
                GoogleMap(
                    modifier = Modifier.fillMaxSize(),
                    cameraPositionState = cameraPositionState,
                    uiSettings = MapUiSettings(
                        scrollGesturesEnabled = false,
                        zoomControlsEnabled = false
                    )
                ) {
                    // A new MarkerState is built from mapCenter on each recomposition, so the pin
                    // follows the same coordinates the camera animates to.
                    Marker(state = MarkerState(position = mapCenter))
                }
            }

            Spacer(Modifier.height(16.dp))

            // ── Current location text + change ──
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(Modifier.weight(1f)) {
                    // The ViewModel text wins once it is non-empty. An empty string falls back to
                    // the address's stored text.
                    val displayText = selectedAddressText.ifEmpty { address.address }
                    // Splits on the Arabic comma to show a bold first part and a smaller
                    // remainder. For "A، B، C", the title is "A" and the subtitle is "B، C". Text
                    // without that comma gives a single part, so no subtitle is shown.
                    val lines = displayText.split("،").map { it.trim() }
                    Text(
                        lines.firstOrNull() ?: displayText,
                        fontSize = adaptiveSp(15),
                        fontWeight = FontWeight.Bold
                    )
                    if (lines.size > 1) {
                        Text(
                            lines.drop(1).joinToString("، "),
                            fontSize = adaptiveSp(12),
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
                // This only navigates away. The new location is expected to come back through the
                // ViewModel's selected text and coordinate flows collected above.
                TextButton(onClick = onNavigateToSelectLocation) {
                    Text(stringResource("edit_location"))
                }
            }

            HorizontalDivider(
                modifier = Modifier.padding(16.dp),
                color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
            )

            // ── Editable fields ──
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Each field writes straight into its saveable variable. Nothing is checked per
                // keystroke; the save button's enabled condition does the only check.
                CustomTextField(
                    value = addressName,
                    onValueChange = { addressName = it  },
                    label = stringResource("address_name_label")
                )
                CustomTextField(
                    value = street,
                    onValueChange = { street = it },
                    label = stringResource("street_label")
                )
                // The number keyboard is only a hint, so the text can still hold non-digits. The
                // save handler maps anything unparsable to 0.
                CustomTextField(
                    value = floor,
                    onValueChange = { floor = it },
                    label = stringResource("floor_label"),
                    keyboardType = KeyboardType.Number
                )
                CustomTextField(
                    value = details,
                    onValueChange = { details = it },
                    label = stringResource("address_details_label"),
                    placeholder = stringResource("address_details_placeholder")
                )
            }

            Spacer(Modifier.height(20.dp))

            // ── Address type ──
            Text(
                stringResource("address_type_label"),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = adaptiveSp(14),
                fontWeight = FontWeight.SemiBold
            )
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The three chips share one type variable, so tapping one deselects the others.
                // The weights split the row into three equal widths.
                AddressTypeChip(
                    label = stringResource("address_home"),
                    icon = Icons.Outlined.Home,
                    selected = type == "home",
                    onClick = { type = "home" },
                    modifier = Modifier.weight(1f)
                )
                AddressTypeChip(
                    label = stringResource("address_work"),
                    icon = Icons.Outlined.Work,
                    selected = type == "work",
                    onClick = { type = "work" },
                    modifier = Modifier.weight(1f)
                )
                AddressTypeChip(
                    label = stringResource("address_other"),
                    icon = Icons.Outlined.LocationOn,
                    selected = type == "other",
                    onClick = { type = "other" },
                    modifier = Modifier.weight(1f)
                )
            }

            Spacer(Modifier.height(24.dp))

            // ── Image ──
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource("attach_image_label"),
                    fontSize = adaptiveSp(14),
                    fontWeight = FontWeight.SemiBold
                )
                Spacer(Modifier.height(10.dp))
                // The branches are checked in order, so a new pick hides the existing image.
                // Clearing the pick brings back the existing image or, if there is none, the empty
                // placeholder.
                when {
                    // Newly picked image takes priority
                    imageUri != null -> {
                        // This branch's box has no click handler, so replacing a new pick means
                        // clearing it first with the close badge.
                        Box(modifier = Modifier.size(90.dp)) {
                            Image(
                                painter = rememberAsyncImagePainter(imageUri),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Crop
                            )
                            // The offset pushes the close badge 4 dp outward past the top-end
                            // corner. Tapping it only drops the local pick and does not touch the
                            // stored image.
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.TopEnd)
                                    .size(22.dp)
                                    .offset(4.dp, (-4).dp)
                                    .clickable { imageUri = null },
                                shape = CircleShape,
                                color = Color.Black.copy(alpha = 0.7f)
                            ) {
                                Icon(
                                    Icons.Outlined.Close,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.padding(4.dp)
                                )
                            }
                        }
                    }
                    // Existing image from the address, tappable to change
                    !existingImageUrl.isNullOrEmpty() -> {
                        // Tapping the existing image opens the same picker, and a chosen file
                        // switches the display to the first branch.
                        Box(modifier = Modifier
                            .size(90.dp)
                            .clickable { launcher.launch("image/*") }) {
                            Image(
                                painter = rememberAsyncImagePainter(existingImageUrl),
                                contentDescription = null,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .clip(RoundedCornerShape(12.dp)),
                                contentScale = ContentScale.Crop
                            )
                            // A translucent strip along the rounded bottom edge holds the edit
                            // icon, with its bottom corners clipped to match the image's 12 dp
                            // radius.
                            Surface(
                                modifier = Modifier
                                    .align(Alignment.BottomCenter)
                                    .fillMaxWidth()
                                    .clip(
                                        RoundedCornerShape(
                                            bottomEnd = 12.dp,
                                            bottomStart = 12.dp
                                        )
                                    ),
                                color = Color.Black.copy(alpha = 0.5f)
                            ) {
                                Icon(
                                    Icons.Outlined.Edit,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.padding(4.dp)
                                )
                            }
                        }
                    }
                    // Nothing to show, tap to pick
                    else -> {
                        // Shown when there is neither a new pick nor a non-empty existing URL. A
                        // null URL and an empty string are treated the same here.
                        Surface(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(90.dp)
                                .clickable { launcher.launch("image/*") },
                            shape = RoundedCornerShape(12.dp),
                            color = MaterialTheme.colorScheme.surface,
                            border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
                        ) {
                            Icon(
                                Icons.Outlined.Add,
                                contentDescription = null,
                                tint = BrandOrange
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(24.dp))

            // ── Save ──
            PrimaryButton(
                text = stringResource("save_location"),
                onClick = {
                    val id = address.objectId
                    val floorInt = floor.toIntOrNull() ?: 0
                    if (imageUri != null) {
                        // The image is encoded here, inside the click handler, and only when a new
                        // image was picked. The returned pair is the Base64 data and the MIME type.
                        val (base64, mimeType) = imageUri!!.toBase64(context)
                        // Taken only when a new image was picked. The encoded data and its MIME
                        // type go with the same field values as the plain update.
                        viewModel.updateClientAddressWithImage(
                            imageBase64 = base64,
                            imageMimeType = mimeType,
                            addressId = id,
                            street = street,
                            floor = floorInt,
                            addressDetails = details,
                            type = type,
                            addressName = addressName
                        )
                    } else {
                        // With no new pick, no image data is sent at all. Removing a local pick
                        // therefore leaves whatever image the server already has.
                        viewModel.updateClientAddress(
                            addressId = id,
                            street = street,
                            floor = floorInt,
                            addressDetails = details,
                            type = type,
                            addressName = addressName
                        )
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .height(52.dp),
                enabled = street.isNotEmpty() && details.isNotEmpty() && addressName.isNotEmpty(),
                isLoading = isUpdatingAddress
            )

            // error is a delegated property, so the null check cannot smart-cast it. The non-null
            // assertion on the next line relies on that check having just passed in the same
            // composition.
            if (error != null) {
                Text(
                    error!!.asString(),
                    modifier = Modifier.padding(16.dp),
                    color = MaterialTheme.colorScheme.error,
                    fontSize = adaptiveSp(13),
                    textAlign = TextAlign.Center
                )
            }
            // Bottom spacing keeps the error text or the button clear of the end of the scrolling
            // column.
            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Draws one selectable type option. The caller owns the selection state and passes selected and
 * onClick, so this chip holds no state of its own.
 */
@Composable
private fun AddressTypeChip(
    label: String,
    icon: ImageVector,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When selected, the fill and border both switch to the accent colour. Unselected chips use
    // the surface colour with an outline.
    Surface(
        onClick = onClick,
        modifier = modifier.height(46.dp),
        shape = RoundedCornerShape(12.dp),
        color = if (selected) BrandOrange else MaterialTheme.colorScheme.surface,
        border = BorderStroke(
            1.dp,
            if (selected) BrandOrange else MaterialTheme.colorScheme.outlineVariant
        )
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            // Icon and label both turn white on the accent fill so they stay readable, and go back
            // to theme colours when unselected.
            Icon(
                icon,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = if (selected) Color.White else MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.width(6.dp))
            Text(
                label,
                fontSize = adaptiveSp(12),
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium,
                color = if (selected) Color.White else MaterialTheme.colorScheme.onSurface
            )
        }
    }
}
