/*
 * Shows the terms and conditions loaded through SettingsViewModel, with a back button in the top
 * bar and an accept button fixed below the content. On first composition it starts loadSettings,
 * then collects the settings, loading and error flows and picks the text for the current language
 * with TermsContentResolver. The body shows a spinner, an error message, or a scrolling Android
 * TextView that renders the text as HTML. Back and accept only call the caller's lambdas; this
 * screen stores nothing about acceptance.
 */
package com.example.telneren.ui.screen.auth

import android.graphics.Color
import android.text.method.LinkMovementMethod
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utils.LocalLanguageManager
import com.example.telneren.utils.TermsContentResolver
import com.example.telneren.viewmodel.SettingsViewModel

/**
 * The default view model sits in remember, so recomposition reuses the same instance rather than
 * building a new one and loading again.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TermsAndConditionsScreen(
    onBack: () -> Unit,
    onAccept: () -> Unit,
    viewModel: SettingsViewModel = remember { SettingsViewModel() }
) {
    val settingsState by viewModel.settingsData.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val error by viewModel.error.collectAsState()
    val languageManager = LocalLanguageManager.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    // These hex strings go to Color.parseColor in the TextView update; dark theme gets the lighter
    // color so the text stays readable on a dark background.
    val textColor = if (isSystemInDarkTheme()) "#D9DEE9" else "#333333"

    // The Unit key runs the load once when the screen enters composition, not again on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSettings()
    }

    // Keyed on both the settings and the language, so the text is resolved again when the settings
    // arrive or the language changes; with no keys it would keep the first result.
    val termsText = remember(settingsState, languageManager.currentLanguage) {
        TermsContentResolver.forLanguage(settingsState, languageManager.currentLanguage)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource("terms_screen_title")) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // In right-to-left layouts "back" points to the right, so the forward
                        // arrow is used there.
                        Icon(
                            if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack,
                            contentDescription = stringResource("terms_button_back"),
                            tint = MaterialTheme.colorScheme.primary
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = MaterialTheme.colorScheme.surface)
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .background(MaterialTheme.colorScheme.background)
        ) {
            // weight(1f) gives this box all the height the button leaves, which keeps the accept
            // button at the bottom.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The spinner and the error show only while no settings exist yet. If settings are
                // already loaded, then with isLoading true or error set the else branch still
                // shows the existing text.
                if (isLoading && settingsState == null) {
                    CircularProgressIndicator()
                } else if (error != null && settingsState == null) {
                    Text(
                        stringResource("terms_load_error"),
                        modifier = Modifier.padding(24.dp),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center
                    )
                } else {
                    val scrollState = rememberScrollState()
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(scrollState)
                            .padding(horizontal = 24.dp, vertical = 16.dp)
                    ) {
                        // factory builds the TextView once; update runs again whenever termsText,
                        // textColor or isRtl change, so all text and styling are applied there.
                        // Each newline becomes <br> before parsing, because HTML parsing turns raw
                        // newlines into spaces and the line breaks would be lost.
                        AndroidView(
                            factory = { context ->
                                TextView(context).apply {
                                    // Full width makes lines wrap to the column; wrapped height
                                    // lets the outer verticalScroll do the scrolling instead of
                                    // the TextView.
                                    layoutParams = ViewGroup.LayoutParams(
                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                    )
                                    // Makes links in the parsed HTML respond to taps.
                                    movementMethod = LinkMovementMethod.getInstance()
                                }
                            },
                            update = { textView ->
                                textView.text = HtmlCompat.fromHtml(
                                    termsText.replace("\n", "<br>"),
                                    HtmlCompat.FROM_HTML_MODE_COMPACT
                                )
                                textView.setTextColor(Color.parseColor(textColor))
                                textView.textSize = 15f
                                textView.setLineSpacing(0f, 1.5f)
                                textView.textDirection = if (isRtl) {
                                    // Text direction is set from the layout direction, not guessed
                                    // from the content, so mixed-script terms follow the screen's
                                    // direction.
                                    android.view.View.TEXT_DIRECTION_RTL
                                } else {
                                    android.view.View.TEXT_DIRECTION_LTR
                                }
                            }
                        )
                    }
                }
            }

            // Accept button
            PrimaryButton(
                text = stringResource("terms_button_accept"),
                onClick = onAccept,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
            )
        }
    }
}
