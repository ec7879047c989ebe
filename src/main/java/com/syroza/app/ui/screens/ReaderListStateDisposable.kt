package com.syroza.app.ui.screens

import androidx.compose.foundation.lazy.f
import androidx.compose.runtime.m
import com.syroza.app.data.AppSettings

class ReaderListStateDisposable(private val settings: AppSettings, private val key: String, private val state: f) : m {
  override fun dispose() {
    // Stores the position under key each time this effect is disposed, on leaving composition or
    // on a key change.
    settings.saveReadingPosition(key, state.g())
  }
}
