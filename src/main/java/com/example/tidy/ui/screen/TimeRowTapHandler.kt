/*
 * Pointer handler that clears the time by reporting null whenever the time row is tapped.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class TimeRowTapHandler(
    private val onTimeChange: (Long?) -> Unit
) : PointerInputEventHandler {
    /**
     * Suspends for the pointer scope's lifetime, handling each tap in turn.
     */
    override suspend fun PointerInputScope.invoke(): Unit = detectTapGestures(onTap = { onTimeChange(null) })
}
