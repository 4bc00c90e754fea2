/*
 * Shows a dialog that filters a country list as the user types and hands the tapped country to
 * onSelect. The query lives in remembered state, and each recomposition trims it, drops one
 * leading "+" and filters the full list again, so the rows always follow the text field. Picking a
 * country does not close the dialog by itself: closing is left to the caller's onSelect and
 * onDismiss, and both the close button and a dismiss request go to onDismiss.
 */
package com.example.telneren.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.data.Country
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utils.AppLanguage
import com.example.telneren.utils.LocalLanguageManager

/** Lists [countries] with a search over both names and the dial code; a tap picks one. */
@Composable
fun CountryPickerDialog(countries: List<Country>, onDismiss: () -> Unit, onSelect: (Country) -> Unit) {
    // Starts empty, so every country is listed when the dialog opens; the query is kept across
    // recompositions but lost once the dialog leaves composition.
    var query by remember { mutableStateOf("") }
    val isArabic = LocalLanguageManager.current.currentLanguage == AppLanguage.ARABIC
    // Typing "+12" becomes "12", so a query written with a plus still matches the bare dial code.
    val q = query.trim().removePrefix("+")
    // Recomputed on every recomposition rather than remembered. An empty q matches every country,
    // because contains("") and startsWith("") are both true.
    val shown = countries.filter {
        // The English name matches anywhere and ignores case, the Arabic name matches anywhere
        // with the default case-sensitive check, and the code must begin with q, so "12" matches
        // code "123" but not "312".
        it.name.contains(q, ignoreCase = true) || it.nameAr.contains(q) || it.code.startsWith(q)
    }
    Dialog(onDismissRequest = onDismiss) {
        Surface(shape = RoundedCornerShape(16.dp)) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource("select_country"), fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold)
                // The clear icon appears only while the query is non-empty, and tapping it resets
                // the query, which brings back the full list.
                CustomTextField(
                    value = query,
                    onValueChange = { query = it },
                    modifier = Modifier.padding(vertical = 12.dp),
                    leadingIcon = ComposableSingletonsCountryPicker.searchIcon,
                    trailingIcon = if (query.isEmpty()) null else {
                        { IconButton({ query = "" }, content = ComposableSingletonsCountryPicker.closeIcon) }
                    },
                )
                // The message is drawn above the list, which stays composed but has no rows.
                if (shown.isEmpty()) Text(stringResource("no_results"), Modifier.padding(vertical = 16.dp))
                // The height is capped at 360dp, so a long list scrolls inside the dialog instead
                // of growing it.
                LazyColumn(Modifier.heightIn(max = 360.dp)) {
                    items(shown) { country ->
                        Row(
                            Modifier.fillMaxWidth().clickable { onSelect(country) }.padding(vertical = 12.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(country.flag, fontSize = adaptiveSp(18))
                            // The language manager's current language decides which of the two
                            // names is shown; the search itself checks both names whatever the
                            // language.
                            Text(if (isArabic) country.nameAr else country.name, Modifier.weight(1f).padding(horizontal = 12.dp))
                            // Embedded left-to-right so the "+" stays before the digits in RTL.
                            Text("\u202A+${country.code}\u202C", color = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
                // End-aligned inside the column and wired to the same onDismiss as a tap outside
                // the dialog.
                TextButton(onDismiss, Modifier.align(Alignment.End)) { Text(stringResource("close")) }
            }
        }
    }
}
