/*
 * Keeps the support screen's fixed slot content as composable lambdas held in fields of a single
 * object: icons, button labels, prompt text and a loading placeholder. Each lambda is created once
 * and captures nothing, so callers pass the same instance on every recomposition instead of
 * allocating a new one. Text comes from stringResource with string keys. Sizes mix fixed sp values
 * with adaptiveSp for the body text. The receiver type on each field decides where it fits:
 * RowScope for button content, ColumnScope for column slots, and none for icon slots.
 */
package com.example.telneren.ui.screen.support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.outlined.CloudUpload
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp

/**
 * Fields are internal, so only code in the same module can use them.
 */
object ComposableSingletonsSupportScreen {
    /**
     * contentDescription is null, so this icon carries no spoken label of its own, and any label
     * must come from the enclosing control.
     */
    internal val backIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.AutoMirrored.Outlined.ArrowBack, contentDescription = null)
    }

    /**
     * The RowScope receiver matches the content slot of a Material button.
     */
    internal val retryButtonText: @Composable RowScope.() -> Unit = {
        Text(text = stringResource("retry"))
    }

    /**
     * The plus sign is joined in front of the localized text at runtime rather than stored in the
     * resource, so a resolved "Create request" shows as "+ Create request".
     */
    internal val createRequestButtonText: @Composable RowScope.() -> Unit = {
        Text(
            text = "+ " + stringResource("create_support_request"),
            color = Color.White,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
        )
    }

    /**
     * Three close glyphs share the same character and size. This one differs from the other two
     * only by using the primary colour instead of onSurfaceVariant.
     */
    internal val createTicketCloseIcon: @Composable () -> Unit = {
        Text(text = "\u2715", color = MaterialTheme.colorScheme.primary, fontSize = 18.sp)
    }

    internal val replySoonText: @Composable ColumnScope.() -> Unit = {
        Text(
            text = stringResource("reply_soon"),
            modifier = Modifier.padding(16.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = adaptiveSp(13),
            textAlign = TextAlign.End,
        )
    }

    /**
     * This is identical to orderPickerCloseIcon, but the two are separate fields, so changing one
     * leaves the other as it is.
     */
    internal val ticketDetailsCloseIcon: @Composable () -> Unit = {
        Text(text = "\u2715", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 18.sp)
    }

    internal val orderPickerCloseIcon: @Composable () -> Unit = {
        Text(text = "\u2715", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 18.sp)
    }

    /**
     * The Box centres the glyph in whatever size its parent gives it. The white glyph has no
     * background of its own here, so its contrast depends on what the caller draws beneath it.
     */
    internal val removeImageIcon: @Composable () -> Unit = {
        Box(contentAlignment = Alignment.Center) {
            Text(text = "\u00D7", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }

    /**
     * Nests a full-width Column inside the given ColumnScope so the padding and centred alignment
     * apply to the prompt alone.
     */
    internal val attachImagePrompt: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // BrandOrange is referenced without an import, so it is declared in this same package.
            Icon(Icons.Outlined.CloudUpload, null, Modifier.size(28.dp), tint = BrandOrange)
            Text(stringResource("attach_image_support"), fontSize = adaptiveSp(14), fontWeight = FontWeight.Medium)
            Text(stringResource("attach_image_hint_support"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = adaptiveSp(12))
        }
    }

    // Placeholder bars shown while content is loading
    internal val ticketCardSkeleton: @Composable ColumnScope.() -> Unit = {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
            // The first row holds a 140 dp bar and a 60 dp bar, pushed to opposite ends by
            // SpaceBetween.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The colour is read inside the composable, so it follows the current theme. The 7
                // dp corner radius is half the 14 dp height, which gives fully rounded ends.
                val shimmerColor = MaterialTheme.colorScheme.surfaceVariant
                Box(modifier = Modifier
                    .width(140.dp)
                    .height(14.dp)
                    .background(shimmerColor, RoundedCornerShape(7.dp)))
                Box(modifier = Modifier
                    .width(60.dp)
                    .height(14.dp)
                    .background(shimmerColor, RoundedCornerShape(7.dp)))
            }
            // The same surfaceVariant colour is read again for the three body lines, and their 6
            // dp radius is half their 12 dp height, so their ends are round too.
            val lineShimmerColor = MaterialTheme.colorScheme.surfaceVariant
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(12.dp)
                .background(lineShimmerColor, RoundedCornerShape(6.dp)))
            // Widths step down from full width to 100 dp and then 80 dp, giving lines of
            // decreasing length.
            Box(modifier = Modifier
                .width(100.dp)
                .height(12.dp)
                .background(lineShimmerColor, RoundedCornerShape(6.dp)))
            Box(modifier = Modifier
                .width(80.dp)
                .height(12.dp)
                .background(lineShimmerColor, RoundedCornerShape(6.dp)))
        }
    }
}
