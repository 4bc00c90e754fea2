/*
 * Gives the API host: system property telneren.host, else a default.
 */
package com.example.telneren.data.network

internal fun platformBaseHost(): String = System.getProperty("telneren.host") ?: "api.foodapp.example"
