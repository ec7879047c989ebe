package com.syroza.app.ui.components

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/** Auto-scroll of one reader, in snapshot state so effects and snapshotFlow follow it. */
@Stable
class AutoScrollState(initialSpeed: Float) {
    /** Lines per minute. */
    var speed by mutableFloatStateOf(initialSpeed)
    /** Scrolling now; false while paused or at the end. */
    var running by mutableStateOf(false)
    /** A finger is on the list. */
    var touching by mutableStateOf(false)
    /** The controls are shown. */
    var enabled by mutableStateOf(false)
        private set

    fun start() { enabled = true; running = true }

    fun stop() { enabled = false; running = false }
}
