/*
 * Copies each emitted Boolean into deps.autoScrolling, so the most recent emission always
 * overwrites earlier ones.
 */
package com.syroza.app.ui.screens

import com.syroza.app.ui.AppDeps
import kotlinx.coroutines.flow.FlowCollector

internal class ReaderAutoScrollCollector(private val deps: AppDeps) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        deps.autoScrolling.value = value
    }
}
