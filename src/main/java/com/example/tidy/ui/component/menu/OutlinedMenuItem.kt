/*
 * Renders a labeled, tappable menu row as a flat card with a faint rounded outline. The caller's
 * content sits in the same row as the label, pushed to the far end by a weighted spacer unless
 * removeSpacer is set, and a tap anywhere on the card calls onClick.
 */
package com.example.tidy.ui.component.menu

import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

@Composable
fun OutlinedMenuItem(
    menuName: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit = {},
    removeSpacer: Boolean = false,
    containerColor: Color = Color.Transparent,
    content : @Composable () -> Unit
) {
    // Integer form gives a percent: corners are rounded to 25% of the shorter side, shared by the
    // border and card so they line up.
    val shape = RoundedCornerShape(25)
    val cardColors = CardDefaults.cardColors(containerColor = containerColor)
    // Zero elevation keeps the card flat so only the outline marks its edge.
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 0.dp)
    Card(
        modifier = modifier.border(
            width = 1.dp,
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.3f),
            shape = shape
        ).pointerInput(Unit) { detectTapGestures { onClick() } },
        content = {
            Row(
                modifier = Modifier.padding(
                    horizontal = 16.dp,
                    vertical = 8.dp
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = menuName,
                    modifier = Modifier.padding(4.dp),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontWeight = FontWeight.Medium,
                    style = MaterialTheme.typography.bodyLarge
                )
                // The weighted spacer takes all leftover width, so content lands at the right end;
                // without it content follows the label directly.
                if (!removeSpacer)
                    Spacer(modifier = Modifier.weight(1f))
                content()
            }
        },
        shape = shape,
        colors = cardColors,
        elevation = cardElevation
    )
}
