package com.example.tidy.ui.screen

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/*
* Tapping the date row switches it to the no date option
* */
internal class DateRowTapHandler(
    private val onDateChange: (Long?) -> Unit
) : PointerInputEventHandler {
    /**
     * Only onTap is given, so every tap reports null to onDateChange; the row never supplies a
     * date value itself.
     */
    override suspend fun PointerInputScope.invoke(): Unit = detectTapGestures(onTap = { onDateChange(null) })
}
