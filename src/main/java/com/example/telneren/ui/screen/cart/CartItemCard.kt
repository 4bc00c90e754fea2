package com.example.telneren.ui.screen.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.telneren.data.models.CartItem
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utils.fixImageUrl
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.formatWithCommas

/** One cart line: image, name, extras, notes, line total, quantity stepper, edit and remove. */
@Composable
fun CartItemCard(
    item: CartItem,
    onRemove: () -> Unit,
    onIncrease: () -> Unit,
    onDecrease: () -> Unit,
    onEdit: () -> Unit
) {
    val singletons = CartComposableSingletons.CartScreen
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        verticalAlignment = Alignment.Top
    ) {
        AsyncImage(
            model = item.mealImage.fixImageUrl(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.size(64.dp).clip(RoundedCornerShape(12.dp))
                .background(BrandOrange.copy(alpha = 0.12f))
        )
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(item.mealName, fontSize = adaptiveSp(15), fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onSurface)
            if (item.selectedExtras.isNotEmpty()) {
                Text(item.selectedExtras.joinToString(", ") { it.name }, fontSize = adaptiveSp(12),
                    color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (item.notes.isNotBlank()) {
                Text(item.notes, fontSize = adaptiveSp(12), color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            Text("${item.totalPrice.formatWithCommas()} ${stringResource("currency")}",
                fontSize = adaptiveSp(14), fontWeight = FontWeight.Bold, color = BrandOrange)
            TextButton(onClick = onEdit, contentPadding = PaddingValues(0.dp), content = singletons.editButtonContent)
        }
        Column(horizontalAlignment = Alignment.End) {
            val deleteLabel = stringResource("delete")
            IconButton(onClick = onRemove, modifier = Modifier.size(32.dp).semantics { contentDescription = deleteLabel }) {
                singletons.closeIconWithTint()
            }
            QuantityStepper(item.quantity, onDecrease, onIncrease)
        }
    }
}

/** "−  n  +" stepper shared by the card and the edit dialog. */
@Composable
internal fun QuantityStepper(quantity: Int, onDecrease: () -> Unit, onIncrease: () -> Unit) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier.background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(20.dp))
    ) {
        IconButton(onClick = onDecrease, modifier = Modifier.size(32.dp)) {
            Text("−", color = BrandOrange, fontWeight = FontWeight.Bold)
        }
        Text("$quantity", fontSize = adaptiveSp(14), fontWeight = FontWeight.SemiBold)
        IconButton(onClick = onIncrease, modifier = Modifier.size(32.dp)) {
            CartComposableSingletons.CartScreen.plusText()
        }
    }
}
