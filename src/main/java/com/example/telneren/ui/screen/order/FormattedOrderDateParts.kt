package com.example.telneren.ui.screen.order

// Time and date texts of an order, formatted for display.
data class FormattedOrderDateParts(
    val time: String,
    val date: String,
)
