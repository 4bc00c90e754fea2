/*
 * Shows an app-update notice as a modal bottom sheet. Its title and body come from the first
 * update point with any non-blank text, or else from built-in Arabic or English strings picked by
 * the current app language. Layout switches to right-to-left for Arabic, and colors follow the
 * system dark setting. A required update cannot be swiped hidden. The single button passes the
 * update URL to openUpdateUrl, which opens a viewer only for http or https links.
 */
package com.example.telneren.update

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.data.models.MobileAppVersionData
import com.example.telneren.utils.AppLanguage
import com.example.telneren.utils.LocalLanguageManager

@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
@Composable
fun AppUpdateDialog(
    update: MobileAppVersionData,
    onDismiss: () -> Unit,
) {
    val context = LocalContext.current

    val systemDark = isSystemInDarkTheme()
    val languageManager = LocalLanguageManager.current
    val isArabic = languageManager.currentLanguage == AppLanguage.ARABIC
    // `required` chooses the fallback body text and keeps the sheet from hiding itself.
    val required = update.requiredUpdate

    // A point qualifies if either its title or its content is non-blank, so a point with only a
    // title supplies that title while the body falls back.
    val firstPoint = update.updatePoints.firstOrNull { !it.title.isNullOrBlank() || !it.displayContent.isNullOrBlank() }
    val fallbackTitle = if (isArabic) "يتوفر تحديث جديد" else "Update available"
    val fallbackBody = if (required) {
        if (isArabic) "يلزم تحديث التطبيق للمتابعة باستخدام TelneRen." else "A new version is required to continue using TelneRen."
    } else {
        if (isArabic) "يتوفر تحديث جديد لتطبيق TelneRen." else "A new version of TelneRen is available."
    }

    // Title and body fall back independently after trimming; a title of "  " trims to empty and so
    // uses fallbackTitle.
    val title = firstPoint?.title?.trim()?.takeIf { it.isNotEmpty() } ?: fallbackTitle
    val body = firstPoint?.displayContent?.trim()?.takeIf { it.isNotEmpty() } ?: fallbackBody
    val primaryLabel = if (isArabic) "تحديث" else "Update"

    val layoutDirection = if (isArabic) LayoutDirection.Rtl else LayoutDirection.Ltr

    // In dark mode the colors are fixed values; in light mode they come from the Material theme,
    // except the white container.
    val containerColor = if (systemDark) Color(0xFF2A2A2A) else Color.White
    val contentColor = if (systemDark) Color(0xFFD9DEE9) else MaterialTheme.colorScheme.onSurface
    val secondaryColor = if (systemDark) Color(0xFFB8BEC9) else MaterialTheme.colorScheme.onSurfaceVariant
    val scrimColor = if (systemDark) {
        Color.Black.copy(alpha = 0.55f)
    } else {
        MaterialTheme.colorScheme.scrim.copy(alpha = 0.32f)
    }

    // Providing the direction around the whole sheet mirrors its layout and text start for Arabic.
    CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
        // skipPartiallyExpanded opens the sheet fully. confirmValueChange returns false only when
        // required is true and the target is Hidden, so a required update rejects a swipe down
        // while an optional one allows it.
        val modalSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = { !required || it != SheetValue.Hidden })

        ModalBottomSheet(
            onDismissRequest = onDismiss,
            sheetState = modalSheetState,
            shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
            containerColor = containerColor,
            contentColor = contentColor,
            scrimColor = scrimColor,
            dragHandle = {
                Spacer(
                    modifier = Modifier
                        .padding(top = 12.dp, bottom = 8.dp)
                        .width(36.dp)
                        .height(4.dp)
                        .background(secondaryColor.copy(alpha = 0.45f), RoundedCornerShape(50))
                )
            },
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .navigationBarsPadding()
                    .padding(horizontal = 24.dp)
                    .padding(top = 8.dp, bottom = 32.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.titleLarge,
                    color = contentColor,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(8.dp))
                Text(
                    text = body,
                    style = MaterialTheme.typography.bodyMedium,
                    color = secondaryColor,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(24.dp))
                // Keyed on context and update, so recompositions reuse the same click lambda until
                // one of them changes.
                val onOpenUpdate = remember(context, update) {
                    { openUpdateUrl(context, update.updateUrl) }
                }
                PrimaryButton(
                    text = primaryLabel,
                    onClick = onOpenUpdate,
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                )
            }
        }
    }
}

private fun openUpdateUrl(context: Context, updateUrl: String?) {
    // A null or blank URL ends the call without any effect.
    val url = updateUrl?.takeIf { it.isNotBlank() } ?: return
    val uri = url.runCatching { Uri.parse(this) }.getOrNull()
    // Any parse failure or scheme other than http or https also returns silently, so nothing but
    // web links is launched.
    if (uri == null || uri.scheme !in listOf("http", "https")) return
    val intent = Intent(Intent.ACTION_VIEW, uri).apply {
        // NEW_TASK lets the activity start even when the context is not an activity.
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    // If starting fails, for example when no app can handle the link, the error is printed rather
    // than thrown. onDismiss is not called, so the sheet stays open.
    runCatching { context.startActivity(intent) }
        .onFailure { println("Unable to open update URL: ${it.message}") }
}
