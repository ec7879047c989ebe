/*
 * Exposes the current DharmaColors from LocalDharmaColors through a read-only composable getter.
 */
package com.syroza.app.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

object DharmaTheme {
    val colors: DharmaColors
        @Composable
        @ReadOnlyComposable
        get() = LocalDharmaColors.current
}
