/*
 * Shows the ticket at the given index as a TicketCard. Tapping the card writes that ticket into
 * selectedTicketState, which replaces any earlier selection and recomposes every reader of that
 * state.
 */
package com.example.telneren.ui.screen.support

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.example.telneren.data.models.Ticket

@Composable
fun LazyItemScope.SupportScreenItemContent(
    index: Int,
    items: List<Ticket>,
    selectedTicketState: MutableState<Ticket?>,
) {
    val ticket = items[index]

    TicketCard(
        ticket = ticket,
        onClick = {
            selectedTicketState.value = ticket
        },
    )
}
