/*
 * Pointer input handler that hides the software keyboard on any tap in the modified area. When the
 * keyboard controller is null, taps do nothing.
 */
package com.example.tidy.ui.screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.SoftwareKeyboardController

internal class AddTaskTapHandler(
    private val keyboardController: SoftwareKeyboardController?
): PointerInputEventHandler {
    override suspend operator fun PointerInputScope.invoke() {
        // detectTapGestures suspends and keeps handling taps for as long as this pointer input
        // block stays active.
        detectTapGestures(onTap = {
            keyboardController?.hide()
        })
    }
}
