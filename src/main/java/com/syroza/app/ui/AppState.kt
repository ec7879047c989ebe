package com.syroza.app.ui

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import com.syroza.app.data.ContentRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The navigation action, reachable from any screen. */
val LocalNavigate = staticCompositionLocalOf<(String) -> Unit> { {} }

/** Every dependency the app shares, handed down by the root. */
val LocalDeps = staticCompositionLocalOf<AppDeps> { error("AppDeps not provided") }

/** Remembers and loads one piece of content for [keys], showing [Load.Loading] while it runs. A load
 *  that throws becomes [Load.Failed] with a retry action; a load that finds nothing becomes
 *  [Load.Missing]. A completed load is kept in the content cache, so repeat visits are instant. */
@Composable
fun <T> rememberContent(vararg keys: Any?, load: (ContentRepository) -> T?): State<Load<T>> {
    val deps = LocalDeps.current
    // A list compares by content, so equal keys passed again find the same cache entry; a vararg
    // array would compare by identity.
    val cacheKey = keys.toList()
    @Suppress("UNCHECKED_CAST")
    val cached = deps.contentCache[cacheKey] as T?
    // Retry must re-run the load, so the attempt counter is appended to the effect keys. It is only
    // ever bumped by Retry, so it stays zero on first composition.
    var attempt by remember(*keys) { mutableIntStateOf(0) }
    // The initial value is already Ready on a cache hit, so a cached item never flashes Loading.
    return produceState(
        cached?.let { Load.Ready(it) } ?: Load.Loading,
        *keys, attempt,
    ) {
        if (cached != null) { value = Load.Ready(cached); return@produceState }
        // Reset explicitly, because a key change or Retry keeps the previous state, which may
        // still be Failed.
        value = Load.Loading
        // The load runs on the IO dispatcher, off the main thread. Only non-null results are
        // cached, so Missing is looked up again on each visit.
        withContext(Dispatchers.IO) { runCatching { load(deps.repository) } }
            .onFailure { Log.w("SyroZa", "Could not load $cacheKey", it) }   // keep the reason visible in logcat
            .fold(
                onSuccess = {
                    if (it != null) { deps.contentCache[cacheKey] = it; value = Load.Ready(it) }
                    else value = Load.Missing
                },
                onFailure = {
                    value = Load.Failed { attempt++ }
                },
            )
    }
}
