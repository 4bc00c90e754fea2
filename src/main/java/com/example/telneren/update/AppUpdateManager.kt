/*
 * Checks the server once for a newer Android build and shows AppUpdateDialog when one is reported.
 * The repository and the popup state are held with remember, so they survive recomposition.
 * LaunchedEffect, keyed on that repository, sends the installed version name and code to the
 * server. A successful result is stored only if an update is available; a failure clears the
 * state. Rendering reads that state and builds a dismiss callback that respects requiredUpdate.
 */
package com.example.telneren.update

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import com.example.telneren.BuildConfig
import com.example.telneren.data.api.MobileAppVersionApi
import com.example.telneren.data.models.MobileAppVersionData
import com.example.telneren.data.network.Endpoints
import com.example.telneren.data.network.HttpClientFactory
import com.example.telneren.data.repository.MobileAppVersionRepository

private const val TAG = "AppUpdate"

@Composable
fun AppUpdateManager() {
    // One repository per composition; since it is also the LaunchedEffect key, a new instance
    // would restart the version check.
    val repository = remember {
        MobileAppVersionRepository(
            MobileAppVersionApi(HttpClientFactory.create())
        )
    }
    // Null means no dialog; any non-null value is the update data the dialog renders.
    val popupData = remember { mutableStateOf<MobileAppVersionData?>(null) }

    LaunchedEffect(repository) {
        // Cleared first so a restarted check shows no stale dialog while the request is in flight.
        popupData.value = null
        val platform = "android"
        val currentVersion = BuildConfig.VERSION_NAME
        val currentBuildNumber = BuildConfig.VERSION_CODE
        val functionUrl = Endpoints.GET_LATEST_MOBILE_APP_VERSION

        Log.i(TAG, "APP_UPDATE_TRACE | Manager started | endpoint=$functionUrl | platform=$platform, version=$currentVersion, build=$currentBuildNumber")
        println("APP_UPDATE_TRACE | Manager started | endpoint=$functionUrl | platform=$platform | version=$currentVersion | build=$currentBuildNumber")
        repository.getLatestVersion(
            currentVersionNumber = currentVersion,
            currentBuildNumber = currentBuildNumber,
            platform = platform
        ).onSuccess { data ->
            Log.i(TAG, "APP_UPDATE_TRACE | Manager success | updateAvailable=${data.updateAvailable}, serverBuild=${data.buildNumber}, clientBuild=$currentBuildNumber, required=${data.requiredUpdate}")
            // takeIf stores null when updateAvailable is false, so a reply of "no update" renders
            // nothing.
            popupData.value = data.takeIf { it.updateAvailable }
            println("APP_UPDATE_TRACE | State decision | updateAvailable=${data.updateAvailable} | willShowPopup=${popupData.value != null}")
        }.onFailure { throwable ->
            popupData.value = null
            Log.e(TAG, "APP_UPDATE_TRACE | Manager failure | type=${throwable::class.simpleName} | message=${throwable.message}", throwable)
            println("APP_UPDATE_TRACE | Manager failure | type=${throwable::class.simpleName} | message=${throwable.message}")
        }
    }

    val state = popupData.value
    if (state != null && state.updateAvailable) {
        Log.w(TAG, "APP_UPDATE_TRACE | Rendering popup | updateAvailable=${state.updateAvailable} | required=${state.requiredUpdate}")
        println("APP_UPDATE_TRACE | Rendering popup | updateAvailable=${state.updateAvailable} | required=${state.requiredUpdate}")
        // A required update cannot be dismissed
        val onDismiss = remember(state) {
            {
                // Clearing the state removes the dialog on the next recomposition; when
                // requiredUpdate is true the call changes nothing.
                if (!state.requiredUpdate) popupData.value = null
            }
        }
        AppUpdateDialog(
            update = state,
            onDismiss = onDismiss
        )
    }
}
