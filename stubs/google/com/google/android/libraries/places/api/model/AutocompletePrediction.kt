// Stand-in for the Places SDK's AutocompletePrediction (com.google.android.libraries.places.api.model):
// one place that matches a search, by its id and its name.
package com.google.android.libraries.places.api.model

import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle

class AutocompletePrediction internal constructor(
    val placeId: String,
    private val primaryText: String,
    private val matched: IntRange?,
) {
    /** The place's name; [style], when given, marks the part that matched the query. */
    fun getPrimaryText(style: CharacterStyle?): SpannableString = SpannableString(primaryText).apply {
        if (style != null && matched != null) {
            setSpan(CharacterStyle.wrap(style), matched.first, matched.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
