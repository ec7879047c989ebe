package com.syroza.app.ui.screens

import android.view.View
import androidx.compose.runtime.m
import com.syroza.app.ui.AppDeps

class ReaderScaffoldDispose(
    private val view: View,
    private val deps: AppDeps,
) : m {
    /**
     * Clears keep-screen-on and both reading flags so none of them stays set after disposal.
     */
    override fun dispose() {
        view.setKeepScreenOn(false)
        deps.readingMode.value = false
        deps.autoScrolling.value = false
    }
}
