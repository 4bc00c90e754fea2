// Stand-in for the Places SDK's entry point (com.google.android.libraries.places.api.Places). Google's
// Places servers can't be reached here; the client it makes searches a list of places kept in
// net/KnownPlaces.kt. As with the real SDK, createClient fails until initialize has been called.
package com.google.android.libraries.places.api

import android.content.Context
import com.google.android.libraries.places.api.net.PlacesClient

object Places {
    @Volatile
    private var apiKey: String? = null

    @JvmStatic
    fun initialize(context: Context, apiKey: String) {
        this.apiKey = apiKey
    }

    @JvmStatic
    fun createClient(context: Context): PlacesClient {
        checkNotNull(apiKey) { "Places.initialize must be called before Places.createClient" }
        return PlacesClient()
    }
}
