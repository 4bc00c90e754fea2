/*
 * Defines the orange "mark all read" label as row content, using adaptiveSp for size and text
 * fetched through stringResource.
 */
package com.example.telneren.ui.screen.Notifications

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

internal val markAllReadLabel: @Composable RowScope.() -> Unit = {
    Text(stringResource("mark_all_read"), color = BrandOrange, fontSize = adaptiveSp(13))
}
