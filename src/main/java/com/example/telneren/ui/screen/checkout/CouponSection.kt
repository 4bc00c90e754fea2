/*
 * Renders a discount-code row, made of a text field and a button, with a feedback line beneath it.
 * The caller's parameters drive every state. A non-null couponData means the coupon was accepted,
 * a non-null couponError means it was rejected, and isCouponLoading disables the button and swaps
 * its label for a spinner. Edits go back through onCodeChange. The button calls onApply until a
 * coupon is accepted and onClear afterwards, and the field's clear icon also calls onClear. When
 * both couponData and couponError are set, the success state wins in every branch.
 */
package com.example.telneren.ui.screen.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.alchefandroid.ui.components.input.CustomTextField
import com.example.telneren.data.models.CheckCouponData
import com.example.telneren.ui.theme.AuthTheme
import com.example.telneren.ui.utils.stringResource
import com.example.telneren.utilis.adaptiveHeight
import com.example.telneren.utilis.adaptiveSp
import com.example.telneren.utilis.adaptiveWidth

@Composable
fun CouponSection(
    couponCode: String,
    couponData: CheckCouponData?,
    couponError: String?,
    isCouponLoading: Boolean,
    onCodeChange: (String) -> Unit,
    onApply: () -> Unit,
    onClear: () -> Unit,
) {
    // Acceptance depends only on whether couponData is present, not on the typed couponCode, so an
    // accepted coupon stays shown even if the text changes.
    val isValid = couponData != null
    val hasError = couponError != null

    // Border and background tints for the current state (computed but not applied)
    val borderColor = when {
        // The success branch is checked before the error branch, so a leftover error never tints
        // an accepted coupon.
        isValid -> SuccessBorderGreen
        hasError -> ErrorBorderOrange
        else -> null
    }
    val backgroundColor = when {
        isValid -> SuccessGreenLight
        hasError -> ErrorRedLight
        else -> null
    }

    Column(
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Text field (flexible width)
            CustomTextField(
                value = couponCode,
                onValueChange = onCodeChange,
                placeholder = stringResource("enter_discount_code"),
                modifier = Modifier
                    .weight(1f)
                    .height(52.dp),
                trailingIcon = if (couponCode.isNotEmpty() && !isValid) {
                    {
                        // The clear icon appears only while text is present and no coupon is
                        // accepted. For example, typing "ABC" with couponData null shows it. After
                        // acceptance the icon is removed, isClearField receives true, and the
                        // button's cancel action takes over clearing.
                        IconButton(
                            onClick = onClear,
                            modifier = Modifier.size(36.dp)
                        ) {
                            CouponSectionSingletons.clearCouponIcon()
                        }
                    }
                } else {
                    null
                },
                isClearField = isValid
            )

            // The field has weight 1f, so it takes whatever width remains after this 8dp gap and
            // the button's fixed adaptive width of 93.
            Spacer(modifier = Modifier.width(8.dp))

            // Apply / cancel button
            Button(
                onClick = if (isValid) onClear else onApply,
                enabled = !isCouponLoading,
                modifier = Modifier
                    .width(93.adaptiveWidth())
                    .height(38.adaptiveHeight())
                    .background(
                        brush = Brush.horizontalGradient(listOf(Color(AuthTheme.BrandOrangeDark), brandOrange)),
                        shape = RoundedCornerShape(AuthTheme.ButtonCornerRadius.dp)
                    ),
                shape = RoundedCornerShape(AuthTheme.ButtonCornerRadius.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent
                ),
                contentPadding = PaddingValues(horizontal = 12.dp)
            ) {
                // While loading, the button is disabled and shows a 16dp spinner instead of its
                // label, so taps cannot trigger onApply or onClear during a pending check.
                if (isCouponLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = Color.White,
                        strokeWidth = 2.dp
                    )
                } else {
                    // The label follows the same isValid choice as onClick, so the text always
                    // names the action the tap will run.
                    Text(
                        text = if (isValid) stringResource("cancel_coupon") else stringResource(
                            "apply_coupon"
                        ),
                        fontWeight = FontWeight.SemiBold,
                        fontSize = 13.adaptiveSp(),
                        color = Color.White
                    )
                }
            }
        }

        // Feedback messages
        if (isValid && couponData != null) {
            // The amount is truncated toward zero by toInt. For example, a discountAmount of 12.9
            // is shown as "12", followed by the currency string and the suffix, with single spaces
            // between the parts.
            Text(
                text = stringResource("coupon_valid_message")
                        + " ${couponData.discountAmount.toInt()} ${stringResource("currency")} "
                        + stringResource("coupon_valid_suffix"),
                color = SuccessBorderGreen,
                fontSize = 12.adaptiveSp(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)

            )
        } else if (hasError) {
            // This branch runs only when hasError is true, so couponError is non-null here and the
            // empty-string fallback is never the shown text.
            Text(
                text = couponError ?: "",
                color = ErrorBorderOrange,
                fontSize = 12.adaptiveSp(),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),

                )
        }
    }
}
