package com.syroza.app.ui.screens

import android.view.View
import androidx.compose.runtime.DisposableEffectResult
import com.syroza.app.ui.AppDeps

class ReaderScaffoldDispose(
    private val view: View,
    private val deps: AppDeps,
) : DisposableEffectResult {
    /**
     * Restores the keep-screen-on default and clears both reading flags so none of them stays set after disposal.
     */
    override fun dispose() {
        view.keepScreenOn = deps.keepScreenOnDefault
        deps.readingMode.value = false
        deps.autoScrolling.value = false
    }
}
