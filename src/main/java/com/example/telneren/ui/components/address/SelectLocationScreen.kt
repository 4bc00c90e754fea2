/*
 * Lets the user choose a place by moving a map under a fixed center pin. Each time the camera
 * stops, its center is reverse-geocoded into two address lines. A debounced search field lists
 * Places autocomplete predictions, and picking one moves the camera there. A locate button, and a
 * silent check on first composition when permission is already held, moves the camera to the
 * device's last known location. The camera position is the one shared input: search, locate and
 * manual panning all move the camera. Confirming hands the last stopped center and the joined
 * address lines to the view model, then calls onConfirm.
 */
package com.example.telneren.ui.components.address

import android.Manifest
import android.content.pm.PackageManager
import android.location.Geocoder
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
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
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import androidx.core.content.ContextCompat
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.R
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.viewmodel.AddressViewModel
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.MapUiSettings
import com.google.maps.android.compose.rememberCameraPositionState
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared tint for the map pin, the locate button's icon and spinner, and the geocoding spinner.
 */
private val BrandOrange = Color(0xFFE8622A)

/**
 * The view model receives the confirmed point through setSelectedLocation before onConfirm is
 * called. onBack is wired only to the header's back button. All state below is remembered, so it
 * lasts only while this screen stays in composition.
 */
@Composable
fun SelectLocationScreen(
    viewModel: AddressViewModel,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
) {
    val context = LocalContext.current
    // Tied to this composition, so debounced searches and camera moves launched from Task
    // listeners are cancelled when the screen leaves.
    val scope = rememberCoroutineScope()

    // Texts are looked up by string key through the project's own stringResource helper.
    val title = stringResource("select_location_title")
    val searchPlaceholder = stringResource("search_address_placeholder")
    val confirmText = stringResource("confirm_location")
    val pickHint = stringResource("pick_location_hint")

    // Starting point before any device or search location is known. The camera-stop effect below
    // runs once at start with isMoving false, so this point is geocoded right away even if the
    // user never pans.
    val defaultLatLng = LatLng(33.5138, 36.2765)
    // Every camera move in this screen uses zoom 14, so the pin's scale stays the same after
    // search or locate.
    val cameraPositionState = rememberCameraPositionState {
        position = CameraPosition.fromLatLngZoom(defaultLatLng, 14f)
    }

    // Written only by the camera-stop effect, so it is the center that the shown address lines
    // were looked up for.
    var selectedLatLng by remember { mutableStateOf(defaultLatLng) }
    var addressLine1 by remember { mutableStateOf("") }
    var addressLine2 by remember { mutableStateOf("") }
    var query by remember { mutableStateOf("") }
    // While true, the bottom panel shows a spinner instead of the address, and confirmation is
    // blocked.
    var isGeocoding by remember { mutableStateOf(false) }
    // Guards against repeated taps on the locate button and shows the button's spinner. Every path
    // that sets it has a matching path that clears it.
    var isLocating by remember { mutableStateOf(false) }
    var suggestions by remember { mutableStateOf<List<AutocompletePrediction>>(emptyList()) }
    // Kept apart from the list so the card can be hidden without losing the predictions. The card
    // needs both to be set.
    var showSuggestions by remember { mutableStateOf(false) }
    // Held as a plain MutableState rather than a delegate, so the text-change lambda can cancel
    // the previous debounce job through .value.
    val suggestionsJob = remember { mutableStateOf<Job?>(null) }

    // Expects location permission to be granted already
    fun fetchCurrentLocation() {
        // Uses the cached last fix instead of requesting a new one. lastLocation can yield null
        // when the device has no recent fix; the camera then stays where it is.
        val client: FusedLocationProviderClient =
            LocationServices.getFusedLocationProviderClient(context)

        client.lastLocation
            .addOnSuccessListener { location ->
                if (location == null) {
                    // The null, failure and cancel paths each clear isLocating, so the locate
                    // button never keeps spinning after a lookup ends.
                    isLocating = false
                    return@addOnSuccessListener
                }

                val latLng = LatLng(location.latitude, location.longitude)
                // The camera is set inside the composition scope. isLocating is cleared only after
                // the move has been issued.
                scope.launch {
                    cameraPositionState.position =
                        CameraPosition.fromLatLngZoom(latLng, 14f)
                    isLocating = false
                }
            }
            .addOnFailureListener { isLocating = false }
            .addOnCanceledListener { isLocating = false }
    }

    // The result maps each requested permission to whether it was granted. Any single grant is
    // enough: coarse only, for example, still fetches the location. Denying both clears the
    // isLocating set by getCurrentLocation.
    val permissionLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { granted ->
            val ok = granted.values.any { it }
            if (ok) fetchCurrentLocation() else isLocating = false
        }

    // Handler for the locate button. isLocating is set before the permission check, so a second
    // tap while the permission dialog is open returns early. The launcher callback or the
    // fetchCurrentLocation listeners clear it again.
    fun getCurrentLocation() {
        if (isLocating) return
        isLocating = true

        val hasFine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // The request goes out only when neither permission is held. The flow then continues in
        // the launcher callback rather than here.
        if (!hasFine && !hasCoarse) {
            permissionLauncher.launch(
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
            )
            return
        }

        fetchCurrentLocation()
    }

    // Runs once when the screen enters composition. Unlike getCurrentLocation, it never asks for
    // permission. It only jumps to the device location when a permission is already granted.
    LaunchedEffect(Unit) {
        val hasFine = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        val hasCoarse = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        if (hasFine || hasCoarse) {
            isLocating = true
            fetchCurrentLocation()
        }
    }

    // Keyed on isMoving, so the block restarts whenever a move starts or stops, and each restart
    // cancels the previous run. For example: the camera stops at A and a lookup begins, the user
    // pans again, A's run is cancelled, and a new run starts when the camera stops at B.
    LaunchedEffect(cameraPositionState.isMoving) {
        if (!cameraPositionState.isMoving) {
            val target = cameraPositionState.position.target
            // Updated before the lookup, so the stored coordinates always follow the stopped
            // center. Confirmation is blocked until the matching lines arrive.
            selectedLatLng = target
            isGeocoding = true
            // Reverse-geocode the map center into the address lines
            withContext(Dispatchers.IO) {
                try {
                    // The blocking getFromLocation overload is deprecated on newer Android
                    // versions in favour of a listener form. It asks for at most one result. A
                    // null or empty list leaves both lines empty.
                    @Suppress("DEPRECATION")
                    val address = Geocoder(context, Locale.getDefault())
                        .getFromLocation(target.latitude, target.longitude, 1)
                        ?.firstOrNull()
                    // A newer map center cancelled this lookup while it blocked: the lines and
                    // the flag are left to the newer lookup.
                    if (!isActive) return@withContext
                    // Line one is the first formatted address line and line two is the locality. A
                    // null field becomes an empty string. An empty line one shows the hint and
                    // blocks confirmation.
                    addressLine1 = address?.getAddressLine(0).orEmpty()
                    addressLine2 = address?.locality.orEmpty()
                } catch (e: Exception) {
                    // A failed lookup clears both lines, so the previous center's address is not
                    // shown for the new one. Cancellation also arrives here as an Exception, and
                    // the isActive check leaves that case to the newer lookup.
                    if (!isActive) return@withContext
                    addressLine1 = ""
                    addressLine2 = ""
                } finally {
                    // Runs on both the success and failure paths, so the spinner and the disabled
                    // button never stick; a cancelled lookup leaves the flag to the newer one.
                    if (isActive) isGeocoding = false
                }
            }
        }
    }

    // Asks only for the coordinates, name and address of the prediction's place. If the place has
    // no coordinates, nothing changes and the list stays open. A failure is only logged.
    fun pickSuggestion(item: AutocompletePrediction) {
        val placeId = item.placeId
        val fields = listOf(
            Place.Field.LAT_LNG,
            Place.Field.NAME,
            Place.Field.ADDRESS
        )
        val request = FetchPlaceRequest.newInstance(placeId, fields)
        val client = Places.createClient(context)

        client.fetchPlace(request)
            .addOnSuccessListener { response: FetchPlaceResponse ->
                val place = response.place
                val ll = place.latLng ?: return@addOnSuccessListener
                // Setting query directly does not pass through onValueChange, so no new search
                // starts. Pending autocomplete callbacks compare against this new text.
                query = item.getPrimaryText(null).toString()

                suggestions = emptyList()
                showSuggestions = false

                scope.launch {
                    cameraPositionState.position =
                        CameraPosition.fromLatLngZoom(ll, 14f)
                }
            }
            .addOnFailureListener { e ->
                Log.e("PLACES", "❌ FetchPlace Error: ${e.message}", e)
            }
    }

    // The header and search area take their natural height. The map box takes the remaining height
    // through weight, and the address panel sits at the bottom.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
    ) {


        Row(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(horizontal = 16.dp, vertical = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(
                onClick = onBack,
                modifier = Modifier
                    .size(40.dp)
                    .background(MaterialTheme.colorScheme.surfaceContainer, CircleShape),
            ) {
                Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
            }

            Text(
                text = title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )

            // Same width as the back button, so the weighted title is centered across the full
            // row.
            Spacer(modifier = Modifier.size(40.dp))
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .zIndex(10f)
        ) {
            Column {
                // Each keystroke cancels the previous debounce job. Text shorter than two
                // characters clears the list without searching. For example, if "ab" is typed and
                // then "abc" within 300 ms, the first job is cancelled during its delay and only
                // "abc" is sent.
                OutlinedTextField(
                    value = query,
                    onValueChange = { txt ->
                        query = txt
                        suggestionsJob.value?.cancel()

                        if (txt.length < 2) {
                            suggestions = emptyList()
                            showSuggestions = false
                            return@OutlinedTextField
                        }

                        suggestionsJob.value = scope.launch {
                            // The delay is the only point where cancelling the job takes effect.
                            // Once the request is sent, the Task still completes, so the listeners
                            // compare query with txt instead.
                            delay(300)
                            try {
                                val request =
                                    FindAutocompletePredictionsRequest.builder()
                                        .setQuery(txt)
                                        .build()

                                // A new Places client is created for each request.
                                val client = Places.createClient(context)

                                client.findAutocompletePredictions(request)
                                    .addOnSuccessListener { response: FindAutocompletePredictionsResponse ->
                                        // A response for text since changed, cleared or picked is dropped.
                                        if (query != txt) return@addOnSuccessListener
                                        suggestions = response.autocompletePredictions
                                        showSuggestions = suggestions.isNotEmpty()
                                    }
                                    .addOnFailureListener { e ->
                                        if (query != txt) return@addOnFailureListener
                                        suggestions = emptyList()
                                        showSuggestions = false
                                        Log.e("PLACES", "❌ Error: ${e.message}", e)
                                    }
                            } catch (e: Exception) {
                                // Catches only exceptions thrown while building or sending the
                                // request. A failed Task is reported through the failure listener
                                // above.
                                Log.e("PLACES", "❌ Exception: ${e.message}", e)
                            }
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = {
                        Text(
                            text = searchPlaceholder,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            fontSize = 14.sp
                        )
                    },
                    leadingIcon = {
                        Icon(imageVector = Icons.Filled.Search, contentDescription = null)
                    },
                    trailingIcon = {
                        Icon(imageVector = Icons.Filled.LocationOn, contentDescription = null)
                    },
                    singleLine = true,
                    shape = RoundedCornerShape(50.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedContainerColor = MaterialTheme.colorScheme.surfaceContainer,
                        unfocusedContainerColor = MaterialTheme.colorScheme.surfaceContainer,
                        focusedBorderColor = Color.Transparent,
                        unfocusedBorderColor = Color.Transparent
                    )
                )

                // Both conditions are checked because the flag and the list are set in separate
                // steps.
                if (showSuggestions && suggestions.isNotEmpty()) {
                    Card(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 4.dp),
                        shape = RoundedCornerShape(20.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = MaterialTheme.colorScheme.surface
                        ),
                        elevation = CardDefaults.cardElevation(defaultElevation = 12.dp)
                    ) {
                        // Capped at 280 dp, so a long prediction list scrolls inside the card.
                        LazyColumn(modifier = Modifier.heightIn(max = 280.dp)) {
                            itemsIndexed(suggestions) { _, item ->
                                Text(
                                    text = item.getPrimaryText(null).toString(),
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clickable { pickSuggestion(item) }
                                        .padding(horizontal = 16.dp, vertical = 12.dp)
                                )
                            }
                        }
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(12.dp))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .padding(horizontal = 16.dp)
                .clip(RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center
        ) {
            // This is the same camera state that search, locate and the camera-stop effect read
            // and write.
            GoogleMap(
                modifier = Modifier.fillMaxSize(),
                cameraPositionState = cameraPositionState,
                uiSettings = MapUiSettings(zoomControlsEnabled = false)
            )

            // The Box centers the 48 dp pin on the map, then shifts it up by half its height. Its
            // bottom edge, rather than its middle, then rests on the map center that is geocoded.
            Icon(
                painter = painterResource(R.drawable.pin),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .offset(y = (-24).dp),
                tint = BrandOrange
            )

            FloatingActionButton(
                onClick = { getCurrentLocation() },
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(12.dp)
                    .size(44.dp),
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.surface,
                elevation = FloatingActionButtonDefaults.elevation(defaultElevation = 4.dp)
            ) {
                // Shows the spinner while isLocating is set. Taps during that time return early in
                // getCurrentLocation.
                if (isLocating) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(22.dp),
                        color = BrandOrange,
                        strokeWidth = 2.5.dp
                    )
                } else {
                    Icon(
                        imageVector = Icons.Filled.MyLocation,
                        contentDescription = null,
                        modifier = Modifier.size(22.dp),
                        tint = BrandOrange
                    )
                }
            }
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Replaces both address lines while a lookup runs, so lines from the previous center
            // are never shown next to the spinner.
            if (isGeocoding) {
                CircularProgressIndicator(
                    modifier = Modifier.size(28.dp),
                    color = BrandOrange,
                    strokeWidth = 2.5.dp
                )
                Spacer(modifier = Modifier.height(8.dp))
            } else {
                // When line one is empty (no result, a failure, or before the first lookup), the
                // pick hint is shown in the muted colour.
                Text(
                    text = addressLine1.ifEmpty { pickHint },
                    color = if (addressLine1.isEmpty()) {
                        MaterialTheme.colorScheme.onSurfaceVariant
                    } else {
                        MaterialTheme.colorScheme.onSurface
                    },
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold
                )
                if (addressLine2.isNotEmpty()) {
                    Spacer(modifier = Modifier.height(4.dp))
                    Text(
                        text = addressLine2,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontSize = 13.sp
                    )
                }
            }

            Spacer(modifier = Modifier.height(16.dp))

            // The last argument is true only when line one is non-empty and no lookup is running.
            PrimaryButton(
                confirmText,
                {
                    // Empty lines are dropped before joining with the separator string. A lone
                    // line one, for example, is passed on with no trailing separator.
                    val address = listOf(addressLine1, addressLine2)
                        .filter { it.isNotEmpty() }
                        .joinToString("\u060c ")
                    // The coordinates are the last stopped camera center. The view model is
                    // updated before onConfirm runs.
                    viewModel.setSelectedLocation(
                        selectedLatLng.latitude,
                        selectedLatLng.longitude,
                        address
                    )
                    onConfirm()
                },
                Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                addressLine1.isNotEmpty() && !isGeocoding
            )
        }
    }
}
