package com.syroza.app.ui

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import com.syroza.app.data.AppSettings
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.JaapStore
import com.syroza.app.data.PanchangEngine

/** Every dependency the app shares: built once by MainActivity and handed down as [LocalDeps]. */
class AppDeps(context: Context) {
    val settings = AppSettings(context)
    val repository = ContentRepository(context.assets)
    /** Completed loads of [rememberContent], by their keys. */
    val contentCache = mutableMapOf<List<Any?>, Any>()
    /** A route to open once, from the launch intent's "route" extra. */
    val pendingRoute = mutableStateOf<String?>(null)
    val readingMode = mutableStateOf(false)
    val autoScrolling = mutableStateOf(false)
    val jaap = JaapStore(context)
    /** Set while Naam Jaap is open: the volume keys count a chant through it. */
    val volumeCounter = mutableStateOf<(() -> Unit)?>(null)
    val panchang = PanchangEngine(context)
    /** No screen keeps the display awake outside the readers. */
    val keepScreenOnDefault = false

    fun onAutoScrollActiveChange(active: Boolean) {
        autoScrolling.value = active
    }
}

/** The state of a content load. */
sealed interface Load<out T> {
    data object Loading : Load<Nothing>
    data object Missing : Load<Nothing>
    class Failed(val retry: () -> Unit) : Load<Nothing>
    data class Ready<T>(val value: T) : Load<T>
}
