/*
 * Shows a full-width horizontally scrolling lazy list whose left and right edges fade into the
 * theme's surface color through two gradient overlays drawn over the items.
 */
package com.example.tidy.ui.component.list

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun FadingLazyRow(content: LazyListScope.() -> Unit) {
    val fadeColor: Color = MaterialTheme.colorScheme.surface
    val modifier = Modifier
        .fillMaxWidth()
        .drawWithContent {
            // Items are drawn first so both gradients lie over them.
            drawContent()
            // Right fade: on a 400px width, clear up to 364px, fully surface color at 400px.
            drawRect(
                Brush.horizontalGradient(
                    listOf(Color.Transparent, fadeColor),
                    startX = size.width * 0.91f,
                    endX = size.width
                )
            )
            // Gradient runs right to left, so the left 9% fades to surface color at x = 0.
            drawRect(
                brush = Brush.horizontalGradient(
                    listOf(Color.Transparent, fadeColor),
                    startX = size.width * 0.09f,
                    endX = size.width * 0f
                ),
            )
        }
    LazyRow(
        modifier = modifier,
        contentPadding = PaddingValues(horizontal = 20.dp),
        content = content
    )
}
