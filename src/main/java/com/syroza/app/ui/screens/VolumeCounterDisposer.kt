/*
 * Compose effect cleanup that sets the shared volumeCounter in deps to null when the effect leaves
 * composition.
 */
package com.syroza.app.ui.screens

import androidx.compose.runtime.DisposableEffectResult
import com.syroza.app.ui.AppDeps

class VolumeCounterDisposer(private val deps: AppDeps) : DisposableEffectResult {
    override fun dispose() { deps.volumeCounter.value = null }
}
