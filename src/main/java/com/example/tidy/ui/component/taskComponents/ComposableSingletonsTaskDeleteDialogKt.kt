package com.example.tidy.ui.component.taskComponents

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared content lambdas of the delete-task dialog: the title and the two button labels.
object ComposableSingletonsTaskDeleteDialogKt {
    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error
        )
    }

    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * The title takes no RowScope receiver, unlike the two button lambdas.
     */
    val titleContent: @Composable () -> Unit = {
        Text(text = "Delete Task")
    }
}
