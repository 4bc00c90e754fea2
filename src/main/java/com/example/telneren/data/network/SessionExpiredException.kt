package com.example.telneren.data.network

/** Thrown when the server rejects the request's Parse session token. */
class SessionExpiredException : Exception("session expired")
