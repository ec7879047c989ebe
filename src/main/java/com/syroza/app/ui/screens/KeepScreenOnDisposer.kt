/*
 * Compose effect cleanup that turns the view's keepScreenOn flag off when the effect is disposed.
 */
package com.syroza.app.ui.screens

import android.view.View
import androidx.compose.runtime.DisposableEffectResult

class KeepScreenOnDisposer(private val view: View) : DisposableEffectResult {
    override fun dispose() { view.keepScreenOn = false }
}
