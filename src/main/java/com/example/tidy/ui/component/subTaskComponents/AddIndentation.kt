/*
 * Draws a subtask's tree connectors on a canvas that is 24 dp wide per ancestor level plus one
 * column for the card.
 */
package com.example.tidy.ui.component.subTaskComponents

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.dp

/**
 * The tree lines left of a nested card: one column per ancestor level, with a line where that
 * level still has siblings below ([indentationLevels]), then this card's own branch, which stops
 * at the card when it is the [last] child.
 */
@Composable
fun AddIndentation(last: Boolean, indentationLevels: List<Boolean>) {
    val color = MaterialTheme.colorScheme.outline
    Canvas(Modifier.width(24.dp * (indentationLevels.size + 1)).fillMaxHeight()) {
        val step = 24.dp.toPx()
        val stroke = 2.dp.toPx()
        // Each level's line sits in the middle of its 24 dp column. With [true, false], only the
        // first column gets a full-height line.
        indentationLevels.forEachIndexed { level, continues ->
            val x = step * level + step / 2
            if (continues) drawLine(color, Offset(x, 0f), Offset(x, size.height), stroke)
        }
        val x = step * indentationLevels.size + step / 2
        // The card's own branch runs from the top down to mid-height when it is the last child,
        // closing the tree, and the full height otherwise. A horizontal stub then runs half a
        // column to the right toward the card.
        drawLine(color, Offset(x, 0f), Offset(x, if (last) size.height / 2 else size.height), stroke)
        drawLine(color, Offset(x, size.height / 2), Offset(x + step / 2, size.height / 2), stroke)
    }
}
