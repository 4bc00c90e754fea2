/*
 * Draws the bottom navigation bar. Each tab pairs a route with a localised label and an icon. The
 * tab matching the current destination is tinted orange, and a tap switches tabs with saved
 * back-stack state.
 */
package com.example.telneren.navigation

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.example.telneren.R
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth

/**
 * Used for the selected icon and label only. The indicator is transparent, so colour alone marks
 * the selection.
 */
private val BrandOrange = Color(0xFFFE5E1E)

/** The four tabs of MainNavGraph: home, cart, orders ("order") and profile. */
@Composable
fun BottomBar(navController: NavHostController) {
    // Anything after '?' is cut off, so a route with arguments still selects its tab. The value is
    // null before the first destination, and no tab is selected then.
    val currentRoute = navController.currentBackStackEntryAsState().value?.destination?.route?.substringBefore('?')
    // Rebuilt on every recomposition. The route strings must equal the graph's tab routes, or no
    // tab ever shows as selected.
    val tabs: List<Triple<String, String, Painter>> = listOf(
        Triple("home", stringResource("home"), painterResource(R.drawable.ic_home)),
        Triple("cart", stringResource("your_cart"), rememberVectorPainter(Icons.Filled.ShoppingCart)),
        Triple("order", stringResource("my_orders"), painterResource(R.drawable.order)),
        Triple("profile", stringResource("profile"), painterResource(R.drawable.icons_pearson))
    )
    NavigationBar {
        tabs.forEach { (route, label, icon) ->
            NavigationBarItem(
                selected = currentRoute == route,
                onClick = {
                    if (currentRoute != route) {
                        // Only reached for a different tab, so tapping the current one leaves its
                        // stack as it is.
                        navController.navigate(route) {
                            // One copy of each tab above home, each tab keeping its own state.
                            popUpTo("home") { saveState = true }
                            // launchSingleTop stops a second copy when the tab is already on top.
                            launchSingleTop = true
                            // restoreState brings back the stack that popUpTo saved when this tab
                            // was last left.
                            restoreState = true
                        }
                    }
                },
                icon = { Icon(icon, contentDescription = null, modifier = Modifier.size(adaptiveWidth(22))) },
                label = { Text(label, fontSize = adaptiveSp(11)) },
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = BrandOrange,
                    selectedTextColor = BrandOrange,
                    indicatorColor = Color.Transparent
                )
            )
        }
    }
}
