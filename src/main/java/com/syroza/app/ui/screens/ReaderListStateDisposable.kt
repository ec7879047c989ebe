/*
 * When the disposable effect ends, saves the list's first visible item index under key, so reading
 * can resume at that row later.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import com.syroza.app.data.AppSettings

class ReaderListStateDisposable(private val settings: AppSettings, private val key: String, private val state: LazyListState) : DisposableEffectResult {
  override fun dispose() {
    settings.saveReadingPosition(key, state.firstVisibleItemIndex)
  }
}
