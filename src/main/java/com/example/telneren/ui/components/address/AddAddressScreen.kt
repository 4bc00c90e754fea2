/*
 * Collects a new delivery address. It reads the picked location and the saved-address list from
 * AddressViewModel as state, keeps the form fields in local Compose state, and submits everything
 * through one of two view-model calls when the save button is pressed. On entry it asks the view
 * model for the address list. When the view model reports a successful add, the screen clears that
 * flag and then calls onSuccess. The map is a fixed, non-interactive preview of the chosen
 * coordinates, and changing the location goes back through onBack. An optional image is picked
 * with the system content picker and encoded to base64 with its MIME type; AddressTypeChip draws
 * each radio-style type option.
 */
package com.example.telneren.ui.components.address

import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material.icons.outlined.Info
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utils.toBase64
import com.example.telneren.viewmodel.AddressViewModel
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState

/**
 * Accent colour used for the edit-location text, the selected chip's ring and the selected chip's
 * inner dot.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/**
 * Add-delivery-address screen:
 * - Map preview at top with marker.
 * - Selected-location label + change button.
 * - Fields: name / street / floor / additional details.
 * - Address-type radio chips: Home · Work · Other.
 * - "attach_image_label" with info icon.
 * - Full-width button "save_location".
 */
@Composable
fun AddAddressScreen(
    viewModel: AddressViewModel,
    onBack: () -> Unit,
    onSuccess: () -> Unit,
) {
    // Needed only by the save handler, which passes it to toBase64 so the picked image's content
    // can be read.
    val context = LocalContext.current
    // Each view-model flow below is observed as Compose state, so any new emission recomposes the
    // screen with the latest value.
    val selectedAddressText by viewModel.selectedAddressText.collectAsState()
    val latitude by viewModel.selectedLatitude.collectAsState()
    val longitude by viewModel.selectedLongitude.collectAsState()
    val isAdding by viewModel.isAddingAddress.collectAsState()
    val addSuccess by viewModel.addAddressSuccess.collectAsState()
    val addressList by viewModel.addressList.collectAsState()
    val error by viewModel.error.collectAsState()

    // Form values are held with remember, so they survive recomposition but, unlike
    // rememberSaveable, are not restored after the activity is recreated. Every text field starts
    // empty.
    var name by remember { mutableStateOf("") }
    var street by remember { mutableStateOf("") }
    var floor by remember { mutableStateOf("") }
    var additionalDetails by remember { mutableStateOf("") }
    // Starts as "other". The chips only ever write "home", "work" or "other", and the string is
    // passed unchanged as type to the view model.
    var addressType by remember { mutableStateOf("other") }
    // Once an image is picked, the attachment area switches from the wide picker to the thumbnail,
    // and save uses addClientAddressWithImage instead of addClientAddress.
    var selectedImageUri by remember { mutableStateOf<Uri?>(null) }
    var showImageInfoDialog by remember { mutableStateOf(false) }

    val focusManager = LocalFocusManager.current
    // Used only to choose the back arrow, because the plain ArrowBack vector is not mirrored
    // automatically in right-to-left layouts.
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    val hasHomeAddress = addressList.any { it.type == "home" }
    val hasWorkAddress = addressList.any { it.type == "work" }

    // GetContent delivers null when the picker is cancelled, and the callback stores that as-is.
    // So cancelling a replacement pick started from the thumbnail also clears the existing image.
    val pickImgLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? -> selectedImageUri = uri }

    // Keyed on Unit, so the address list is requested once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { viewModel.getMyAddressList() }
    // Re-runs whenever addSuccess changes. Resetting the flag before calling onSuccess makes the
    // next run see false and do nothing, so onSuccess fires once per successful add.
    LaunchedEffect(addSuccess) {
        if (addSuccess) { viewModel.resetAddAddressSuccess(); onSuccess() }
    }

    // Each axis falls back to its fixed coordinate on its own when the view model has no value.
    // With latitude 12.0 and longitude null, the point becomes (12.0, 36.2765).
    val initial = LatLng(latitude ?: 33.5138, longitude ?: 36.2765)
    // The initialiser lambda runs only when the camera state is first created. The camera
    // therefore centres on the first composition's point at zoom 14, while the marker below is
    // rebuilt from initial on every recomposition.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(initial, 14f)
    }

    // The dialog is shown while the flag is true, and both dismissing and the OK button set it
    // back to false. Only the info icon next to the attachment label sets it to true.
    if (showImageInfoDialog) {
        AlertDialog(
            onDismissRequest = { showImageInfoDialog = false },
            confirmButton = {
                TextButton(onClick = { showImageInfoDialog = false }) {
                    Text(stringResource("ok"))
                }
            },
            title = { Text(stringResource("attach_image_info_title")) },
            text = { Text(stringResource("attach_image_info_message")) },
        )
    }

    // In the body, the scrolling column clears focus on any tap, which closes the keyboard when
    // the user taps outside a field. The tap listener is applied before padding, so it also covers
    // the padded area.
    Scaffold(
        topBar = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(horizontal = 16.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The back icon and the edit-location button both call onBack.
                IconButton(onClick = onBack) {
                    Icon(
                        imageVector = if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.onSurface,
                    )
                }
                Text(
                    text = stringResource("add_address_title"),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = adaptiveSp(18),
                    fontWeight = FontWeight.SemiBold,
                )
                // An empty slot on the end side, so SpaceBetween keeps the title between it and
                // the back button instead of pushing the title to the edge.
                Spacer(Modifier.size(48.dp))
            }
        },
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }
                .padding(padding)
                .background(MaterialTheme.colorScheme.background)
                .verticalScroll(rememberScrollState()),
        ) {
            // Map preview
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .height(160.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .border(1.dp, MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(16.dp))
                    // Swallows taps on the preview
                    .pointerInput(Unit) { detectTapGestures { } },
            ) {
                // Every gesture and on-map control is switched off, so the map only shows the
                // selected point and cannot be moved by the user.
                GoogleMap(
                    modifier = Modifier.fillMaxSize(),
                    cameraPositionState = cameraPositionState,
                    uiSettings = MapUiSettings(
                        compassEnabled = false,
                        indoorLevelPickerEnabled = false,
                        mapToolbarEnabled = false,
                        myLocationButtonEnabled = false,
                        rotationGesturesEnabled = false,
                        scrollGesturesEnabled = false,
                        scrollGesturesEnabledDuringRotateOrZoom = false,
                        tiltGesturesEnabled = false,
                        zoomControlsEnabled = false,
                        zoomGesturesEnabled = false,
                    ),
                ) {
                    // A new MarkerState is created from initial on each recomposition, so the
                    // marker sits on the latest selected coordinates, or on the fallback point
                    // when none are set.
                    Marker(state = MarkerState(position = initial))
                }
            }

            Spacer(Modifier.height(16.dp))

            // Selected location row
            val displayText = if (selectedAddressText.isEmpty()) {
                // The placeholder is used only when the text is exactly empty. Its own pieces are
                // then split like a real address, but it is shown muted.
                stringResource("address_from_map_placeholder")
            } else selectedAddressText
            // Splits on the separator character, trims each piece and drops empty ones. For A, B
            // and C joined by that separator with spaces around it, parts is [A, B, C]: A becomes
            // the bold line and "B" plus separator plus " C" the small line.
            val parts = displayText.split("\u060c").map(String::trim).filter(String::isNotEmpty)
            // Uses isNotBlank rather than isEmpty. A whitespace-only address is still displayed as
            // raw text but treated as no location, so it gets the muted colour and no second line.
            val hasLocation = selectedAddressText.isNotBlank()
            // Falls back to the whole text when splitting leaves nothing, for example a
            // whitespace-only or separator-only string.
            val primaryLine = parts.firstOrNull() ?: displayText
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Column(Modifier.weight(1f)) {
                    Text(
                        text = stringResource("address_label"),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = adaptiveSp(12),
                        fontWeight = FontWeight.Medium,
                    )
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = primaryLine,
                        color = if (hasLocation) MaterialTheme.colorScheme.onSurface
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = adaptiveSp(15),
                        fontWeight = FontWeight.Bold,
                    )
                    // The second line appears only for a real location with more than one piece.
                    // The remaining pieces are joined back with the separator plus a space.
                    if (hasLocation && parts.size > 1) {
                        Text(
                            text = parts.drop(1).joinToString("\u060c "),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = adaptiveSp(12),
                        )
                    }
                }
                // Changing the location is done on the previous screen, so this button reuses
                // onBack rather than opening a picker here.
                TextButton(onClick = onBack) {
                    Text(
                        text = stringResource("edit_location"),
                        color = BrandOrange,
                        fontSize = adaptiveSp(13),
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            }

            HorizontalDivider(Modifier.padding(16.dp), color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))

            // Fields
            Column(Modifier.padding(horizontal = 16.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
                CustomTextField(
                    value = name,
                    onValueChange = { name = it },
                    hint = stringResource("address_name_label"),
                )
                CustomTextField(
                    value = street,
                    onValueChange = { street = it },
                    hint = stringResource("street_label"),
                )
                // The row holds a single weighted box, so the floor field currently takes the full
                // width.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    Box(Modifier.weight(1f)) {
                        // The numeric keyboard is only an input hint. On save the text is still
                        // converted with toIntOrNull.
                        CustomTextField(
                            value = floor,
                            onValueChange = { floor = it },
                            hint = stringResource("floor_label"),
                            keyboardType = KeyboardType.Number,
                        )
                    }
                }
                // Name, street and these details must all be non-empty for the save button to be
                // enabled; floor is not required.
                CustomTextField(
                    value = additionalDetails,
                    onValueChange = { additionalDetails = it },
                    hint = stringResource("address_details_label"),
                    placeholder = stringResource("address_details_placeholder"),
                )
            }

            Spacer(Modifier.height(20.dp))

            // Address type
            Text(
                text = stringResource("address_type_label"),
                modifier = Modifier.padding(horizontal = 16.dp),
                fontSize = adaptiveSp(14),
                fontWeight = FontWeight.SemiBold,
            )
            Spacer(Modifier.height(10.dp))
            // The three equal-weight chips act as one radio group. Each only assigns its own
            // value, and selected is derived from the single addressType string, so exactly one is
            // marked at a time.
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.Top,
            ) {
                AddressTypeChip(
                    label = stringResource("address_home"),
                    selected = addressType == "home",
                    onClick = { addressType = "home" },
                    modifier = Modifier.weight(1f),
                )
                AddressTypeChip(
                    label = stringResource("address_work"),
                    selected = addressType == "work",
                    onClick = { addressType = "work" },
                    modifier = Modifier.weight(1f),
                )
                AddressTypeChip(
                    label = stringResource("address_other"),
                    selected = addressType == "other",
                    onClick = { addressType = "other" },
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(24.dp))

            // Image attachment
            Column(Modifier.padding(horizontal = 16.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    Text(
                        text = stringResource("attach_image_label"),
                        fontSize = adaptiveSp(14),
                        fontWeight = FontWeight.SemiBold,
                    )
                    // A 20dp circular tap area around the 16dp info icon; tapping it opens the
                    // explanation dialog above.
                    Box(
                        modifier = Modifier
                            .size(20.dp)
                            .clip(androidx.compose.foundation.shape.CircleShape)
                            .clickable { showImageInfoDialog = true },
                        contentAlignment = Alignment.Center,
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Info,
                            contentDescription = stringResource("attach_image_info_title"),
                            modifier = Modifier.size(16.dp),
                            tint = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }
                Spacer(Modifier.height(10.dp))

                // Shows the picked image as a 90dp thumbnail, or a full-width picker when nothing
                // is chosen.
                if (selectedImageUri != null) {
                    // Thumbnail + overlay remove button
                    Box(Modifier.size(90.dp), contentAlignment = Alignment.TopStart) {
                        // Coil loads the image straight from the content URI. Tapping the
                        // thumbnail relaunches the picker to replace the image.
                        Image(
                            painter = rememberAsyncImagePainter(selectedImageUri),
                            contentDescription = null,
                            modifier = Modifier
                                .fillMaxSize()
                                .clip(RoundedCornerShape(12.dp))
                                .clickable { pickImgLauncher.launch("image/*") },
                            contentScale = androidx.compose.ui.layout.ContentScale.Crop,
                        )
                        // The remove button sits on the top-end corner, offset outward past the
                        // thumbnail. Clearing the URI brings back the wide picker and makes save
                        // use addClientAddress.
                        Surface(
                            modifier = Modifier
                                .align(Alignment.TopEnd)
                                .size(22.dp)
                                .offset(x = 4.dp, y = (-4).dp)
                                .clickable { selectedImageUri = null },
                            shape = androidx.compose.foundation.shape.CircleShape,
                            color = Color.Black.copy(alpha = 0.7f),
                        ) {
                            Box(contentAlignment = Alignment.Center) {
                                Icon(
                                    imageVector = Icons.Outlined.Close,
                                    contentDescription = null,
                                    tint = Color.White,
                                    modifier = Modifier.size(12.dp),
                                )
                            }
                        }
                    }
                } else {
                    // Full-width image picker
                    Surface(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(90.dp)
                            .clickable { pickImgLauncher.launch("image/*") },
                        shape = RoundedCornerShape(12.dp),
                        color = MaterialTheme.colorScheme.surface,
                        border = androidx.compose.foundation.BorderStroke(
                            width = 1.dp,
                            color = MaterialTheme.colorScheme.outlineVariant,
                        ),
                    ) {
                        Column(
                            Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            // Image stroke icon with a plus sign
                            val iconTint = MaterialTheme.colorScheme.onSurfaceVariant
                            // Draws the picture icon by hand in a 28dp canvas. Positions are
                            // fractions of the canvas size, but stroke widths, the sun radius and
                            // the plus arm length are raw pixels, so they look thinner on denser
                            // screens. At 3x density w = h = 84px, and the frame spans x 8.4 to
                            // 75.6 and y 21 to 75.6.
                            androidx.compose.foundation.Canvas(
                                modifier = Modifier.size(28.dp),
                            ) {
                                val w = size.width
                                val h = size.height
                                // Image frame
                                drawRoundRect(
                                    color = iconTint,
                                    topLeft = androidx.compose.ui.geometry.Offset(w * 0.1f, h * 0.25f),
                                    size = androidx.compose.ui.geometry.Size(w * 0.8f, h * 0.65f),
                                    cornerRadius = androidx.compose.ui.geometry.CornerRadius(4f, 4f),
                                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = 2f),
                                )
                                // Sun circle
                                drawCircle(
                                    color = iconTint,
                                    radius = 3f,
                                    center = androidx.compose.ui.geometry.Offset(w * 0.35f, h * 0.45f),
                                    style = androidx.compose.ui.graphics.drawscope.Stroke(width = 1.5f),
                                )
                                // Mountain peak
                                val mtnPath = androidx.compose.ui.graphics.Path().apply {
                                    // The mountain line starts at the frame's left edge (0.1 of
                                    // the width) and ends at its right edge (0.9), both at 0.75 of
                                    // the height. That keeps it above the frame's bottom at 0.9.
                                    moveTo(w * 0.1f, h * 0.75f)
                                    lineTo(w * 0.45f, h * 0.45f)
                                    lineTo(w * 0.65f, h * 0.60f)
                                    lineTo(w * 0.90f, h * 0.75f)
                                }
                                drawPath(mtnPath, color = iconTint, style = androidx.compose.ui.graphics.drawscope.Stroke(width = 2f))
                                // Plus at bottom-right
                                val cx = w * 0.78f; val cy = h * 0.82f; val arm = 3.5f
                                // The plus is centred at (0.78w, 0.82h) with arms reaching 3.5px
                                // each way. At 84px the centre is (65.52, 68.88), so the
                                // horizontal arm runs from x 62.02 to 69.02.
                                drawLine(iconTint, androidx.compose.ui.geometry.Offset(cx - arm, cy), androidx.compose.ui.geometry.Offset(cx + arm, cy), strokeWidth = 2f)
                                drawLine(iconTint, androidx.compose.ui.geometry.Offset(cx, cy - arm), androidx.compose.ui.geometry.Offset(cx, cy + arm), strokeWidth = 2f)
                            }
                            Text(
                                text = stringResource("attach_image_button"),
                                fontSize = adaptiveSp(11),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                            )
                        }
                    }
                }
            }

            // The save button below is enabled only when name, street and details are non-empty,
            // and whitespace counts as filled. isAdding drives its loading indicator while a
            // request is in progress.
            Spacer(Modifier.height(24.dp))

            // Save button
            PrimaryButton(
                text = stringResource("save_location"),
                onClick = {
                    if (selectedImageUri != null) {
                        // The !! is needed because a delegated state property cannot be
                        // smart-cast; the value was non-null when checked just above. toBase64
                        // returns a pair that is destructured into the encoded data and the MIME
                        // type.
                        val (base64, mimetype) = selectedImageUri!!.toBase64(context)
                        // Sends the same fields as the plain call plus the image. Floor is
                        // converted with toIntOrNull, so "3" gives 3, while "", "3a" or a number
                        // beyond Int range gives 0.
                        viewModel.addClientAddressWithImage(
                            imageBase64 = base64,
                            imageMimeType = mimetype,
                            street = street,
                            floor = floor.toIntOrNull() ?: 0,
                            addressDetails = additionalDetails,
                            type = addressType,
                            addressName = name,
                        )
                    } else {
                        // Without an image, the same field values and the same floor conversion go
                        // to the image-less call.
                        viewModel.addClientAddress(
                            street = street,
                            floor = floor.toIntOrNull() ?: 0,
                            addressDetails = additionalDetails,
                            type = addressType,
                            addressName = name,
                        )
                    }
                },
                modifier = Modifier.padding(horizontal = 16.dp).height(52.dp),
                enabled = name.isNotEmpty() && street.isNotEmpty() && additionalDetails.isNotEmpty() && name.isNotEmpty(),
                isLoading = isAdding,
            )

            error?.let {
                // Key errors are looked up as string resources, Raw errors are shown as given and
                // server messages are resolved to the current language.
                val msg = resolveUiText(it)
                // Shown under the save button whenever the view model's error is non-null, and
                // removed once the error becomes null.
                Text(msg, modifier = Modifier.padding(16.dp), color = MaterialTheme.colorScheme.error, fontSize = adaptiveSp(13))
            }

            Spacer(Modifier.height(32.dp))
        }
    }
}

/**
 * Draws one radio-style option: a 46dp-high clickable row with a 22dp ring followed by the label.
 * When selected, the ring turns BrandOrange, a 12dp orange dot fills its centre, and the label is
 * bold in onSurface. Otherwise the ring uses outlineVariant and the label is normal weight in
 * onSurfaceVariant. The chip holds no state, so whether it is selected comes entirely from the
 * caller.
 */
@Composable
private fun AddressTypeChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val textColor = if (selected) MaterialTheme.colorScheme.onSurface
    else MaterialTheme.colorScheme.onSurfaceVariant
    // The whole row, label included, is the click target, not just the ring. Weighted rows share
    // the width equally with the other chips.
    Row(
        modifier = modifier
            .height(46.dp)
            .clickable { onClick() },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        Box(
            modifier = Modifier
                .size(22.dp)
                .border(
                    width = 2.dp,
                    color = if (selected) BrandOrange else MaterialTheme.colorScheme.outlineVariant,
                    shape = androidx.compose.foundation.shape.CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // The inner dot is drawn only for the selected chip, centred inside the 2dp ring by
            // the box's alignment.
            if (selected) {
                Box(
                    modifier = Modifier
                        .size(12.dp)
                        .background(BrandOrange, androidx.compose.foundation.shape.CircleShape),
                )
            }
        }
        Text(
            text = label,
            color = textColor,
            fontSize = adaptiveSp(13),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
        )
    }
}
