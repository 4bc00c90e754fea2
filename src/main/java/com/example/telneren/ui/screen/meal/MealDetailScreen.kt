package com.example.telneren.ui.screen.meal

import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ArrowBack
import androidx.compose.material.icons.outlined.ArrowForward
import androidx.compose.material.icons.outlined.Favorite
import androidx.compose.material.icons.outlined.FavoriteBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import coil.compose.AsyncImage
import com.example.alchefandroid.ui.components.button.PrimaryButton
import com.example.telneren.data.models.CartItem
import com.example.telneren.data.models.ExtraOption
import com.example.telneren.ui.components.meal.MealDetailDiscountPriceBadge
import com.example.telneren.ui.utils.resolveUiText
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.formatWithCommas
import com.example.telneren.viewmodel.CartViewModel
import com.example.telneren.viewmodel.FavoritesViewModel
import com.example.telneren.viewmodel.MealViewModel

private val BrandOrange = Color(0xFFFE5E1E)

/**
 * A meal's page: image, price, extras, quantity and notes, added to the cart as one line. The
 * meal view model belongs to this screen and is disposed when it leaves composition.
 */
@Composable
fun MealDetailScreen(
    mealId: String,
    onBack: () -> Unit,
    cartViewModel: CartViewModel,
    favoritesViewModel: FavoritesViewModel,
) {
    val mealViewModel = remember { MealViewModel() }
    DisposableEffect(mealViewModel) { onDispose { mealViewModel.dispose() } }

    val meal by mealViewModel.mealDetail.collectAsStateWithLifecycle()
    val error by mealViewModel.detailError.collectAsStateWithLifecycle()
    val showKitchenConflict by cartViewModel.showKitchenConflict.collectAsStateWithLifecycle()
    val context = LocalContext.current
    val isRtl = LocalLayoutDirection.current == LayoutDirection.Rtl

    LaunchedEffect(mealId) { mealViewModel.getMealById(mealId) }

    Box(Modifier.fillMaxSize().background(MaterialTheme.colorScheme.background)) {
        val m = meal
        when {
            m == null && error != null -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(resolveUiText(error!!), color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(12.dp))
                    Button(
                        onClick = { mealViewModel.getMealById(mealId) },
                        colors = ButtonDefaults.buttonColors(containerColor = BrandOrange),
                        content = retryButtonLabel
                    )
                }
            }

            m == null -> Box(Modifier.fillMaxSize(), Alignment.Center) {
                CircularProgressIndicator(color = BrandOrange)
            }

            else -> {
                var quantity by remember(m.objectId) { mutableIntStateOf(1) }
                var notes by remember(m.objectId) { mutableStateOf("") }
                var selectedExtras by remember(m.objectId) { mutableStateOf(emptyList<ExtraOption>()) }
                var isSaved by remember(m.objectId) { mutableStateOf(m.isSaved ?: false) }
                val total = ((m.price ?: 0.0) + selectedExtras.sumOf { it.price }) * quantity

                Column(
                    Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(bottom = 96.dp)
                ) {
                    Box(Modifier.fillMaxWidth().height(adaptiveHeight(240))) {
                        AsyncImage(
                            model = m.mainImage?.url,
                            contentDescription = m.name,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                        Box(Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.25f)))
                        IconButton(
                            onClick = onBack,
                            modifier = Modifier
                                .align(Alignment.TopStart)
                                .statusBarsPadding()
                                .padding(12.dp)
                                .background(Color.Black.copy(alpha = 0.4f), CircleShape)
                        ) {
                            Icon(if (isRtl) Icons.Outlined.ArrowForward else Icons.Outlined.ArrowBack, null, tint = Color.White)
                        }
                        Row(
                            modifier = Modifier.align(Alignment.TopEnd).statusBarsPadding().padding(12.dp),
                            horizontalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            IconButton(
                                onClick = {
                                    isSaved = !isSaved
                                    favoritesViewModel.toggleSavedMeal(m.objectId)
                                },
                                modifier = Modifier.background(Color.Black.copy(alpha = 0.4f), CircleShape)
                            ) {
                                Icon(
                                    if (isSaved) Icons.Outlined.Favorite else Icons.Outlined.FavoriteBorder,
                                    contentDescription = stringResource("favorites"),
                                    tint = if (isSaved) BrandOrange else Color.White
                                )
                            }
                            IconButton(
                                onClick = {
                                    val intent = Intent(Intent.ACTION_SEND).apply {
                                        type = "text/plain"
                                        putExtra(Intent.EXTRA_TEXT, "🍽 ${m.name}\nhttps://app.example/meal/${m.objectId}")
                                    }
                                    context.startActivity(Intent.createChooser(intent, null))
                                },
                                modifier = Modifier.background(Color.Black.copy(alpha = 0.4f), CircleShape),
                                content = shareIcon
                            )
                        }
                    }

                    Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                        Text(m.name, fontSize = adaptiveSp(22), fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface)
                        MealDetailDiscountPriceBadge(originalPrice = m.originalPrice, currentPrice = m.price)
                        val description = m.description ?: m.shortDescription
                        if (!description.isNullOrBlank()) {
                            Text(description, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = adaptiveSp(14))
                        }
                        m.forPersonsCount?.let {
                            Text("${stringResource("serves")} $it", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = adaptiveSp(13))
                        }

                        val extras = m.extraOptions.orEmpty()
                        if (extras.isNotEmpty()) {
                            Text(stringResource("extras_optional"), fontWeight = FontWeight.Bold, fontSize = adaptiveSp(16))
                            extras.forEach { extra ->
                                val checked = selectedExtras.any { it.objectId == extra.objectId }
                                val toggle = {
                                    selectedExtras = if (checked) selectedExtras.filter { it.objectId != extra.objectId } else selectedExtras + extra
                                }
                                Row(
                                    Modifier.fillMaxWidth().clickable(onClick = toggle),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Checkbox(checked, { toggle() }, colors = CheckboxDefaults.colors(checkedColor = BrandOrange))
                                    Text(extra.name, modifier = Modifier.weight(1f))
                                    Text("+${extra.price.formatWithCommas()} ${stringResource("currency")}", color = MaterialTheme.colorScheme.onSurfaceVariant)
                                }
                            }
                        }

                        Text(stringResource("notes_optional"), fontWeight = FontWeight.Bold, fontSize = adaptiveSp(16))
                        OutlinedTextField(
                            value = notes,
                            onValueChange = { notes = it },
                            modifier = Modifier.fillMaxWidth(),
                            placeholder = { Text(stringResource("add_notes")) },
                            shape = RoundedCornerShape(12.dp)
                        )

                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource("quantity"), fontWeight = FontWeight.Bold, fontSize = adaptiveSp(16), modifier = Modifier.weight(1f))
                            TextButton(onClick = { if (quantity > 1) quantity-- }, content = { minusLabel() })
                            Text("$quantity", fontSize = adaptiveSp(18), fontWeight = FontWeight.Bold)
                            TextButton(onClick = { quantity++ }, content = { plusLabel() })
                        }
                    }
                }

                PrimaryButton(
                    text = stringResource("add_to_cart"),
                    onClick = {
                        cartViewModel.addToCart(
                            CartItem(
                                id = "",
                                mealId = m.objectId,
                                mealName = m.name,
                                mealImage = m.mainImage?.url,
                                basePrice = m.price ?: 0.0,
                                quantity = quantity,
                                selectedExtras = selectedExtras,
                                notes = notes,
                                kitchenId = m.kitchenId?.objectId ?: "",
                                kitchenName = m.kitchenName ?: m.kitchenId?.name ?: "",
                                forPersonsCount = m.forPersonsCount,
                                description = m.description,
                                shortDescription = m.shortDescription,
                                availableExtras = m.extraOptions.orEmpty()
                            )
                        )
                        // A meal of another kitchen waits for the dialog below.
                        if (!cartViewModel.showKitchenConflict.value) onBack()
                    },
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding()
                        .padding(horizontal = 16.dp, vertical = 12.dp),
                    subtitle = "${total.formatWithCommas()} ${stringResource("currency")}"
                )
            }
        }
    }

    if (showKitchenConflict) {
        AlertDialog(
            onDismissRequest = { cartViewModel.dismissKitchenConflict() },
            title = newCartTitle,
            text = newCartMessage,
            confirmButton = {
                TextButton(onClick = { cartViewModel.confirmNewCart(); onBack() }, content = confirmNewCartLabel)
            },
            dismissButton = {
                TextButton(onClick = { cartViewModel.dismissKitchenConflict() }, content = cancelLabel)
            }
        )
    }
}
