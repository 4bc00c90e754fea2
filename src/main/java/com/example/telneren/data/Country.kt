/*
 * An immutable value holder for one country: two names, two code strings and a flag string.
 */
package com.example.telneren.data

data class Country(
    val name: String,
    val nameAr: String,
    val code: String,
    val countryCode: String,
    val flag: String
)
