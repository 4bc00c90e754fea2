package com.example.telneren.data.network

internal actual fun platformBaseHost(): String = "api.foodapp.example"
