/*
 * Wraps Material 3's TopAppBar in a same-named composable that pads the bar by 10 dp, stacks a
 * large title above an optional smaller subtitle, and passes the action slot through unchanged.
 */
package com.example.tidy.ui.component.topAppBar

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Inside the body, the call with a composable title lambda can only match the Material 3 overload,
 * because this function's title is a String.
 */
@Composable
fun TopAppBar(title: String, modifier: Modifier = Modifier, subtitle: String = "", actions: @Composable RowScope.() -> Unit = {}) {
    TopAppBar(
        modifier = modifier
            .padding(10.dp),
        title = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.headlineLarge
                )

                // An empty subtitle, the default, adds nothing below the title; a whitespace-only
                // string such as " " still adds the spacer and the subtitle line.
                if (subtitle != "") {
                    // Only added with a subtitle, so a title-only bar has no trailing gap.
                    Spacer(Modifier.height(5.dp))
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }

            }
        },
        actions = actions
    )
}
