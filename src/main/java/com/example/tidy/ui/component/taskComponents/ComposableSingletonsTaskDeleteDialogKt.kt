package com.example.tidy.ui.component.taskComponents

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Shared content lambdas of the delete-task dialog: the title and the two button labels.
object ComposableSingletonsTaskDeleteDialogKt {
    /**
     * The JvmName annotations fix each getter's JVM name, so renaming a property here leaves those
     * names unchanged.
     */
    @get:JvmName("getLambda\$_1786873210\$app")
    val deleteButtonContent: @Composable RowScope.() -> Unit = {
        Text(
            text = "Delete",
            color = MaterialTheme.colorScheme.error
        )
    }

    @get:JvmName("getLambda\$_2051520700\$app")
    val cancelButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = "Cancel")
    }

    /**
     * The title takes no RowScope receiver, unlike the two button lambdas.
     */
    @get:JvmName("getLambda\$456460959\$app")
    val titleContent: @Composable () -> Unit = {
        Text(text = "Delete Task")
    }
}
