/*
 * Forwards a chosen theme mode to AppSettings, acting as a (ThemeMode) -> Unit callback object.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.AppSettings
import com.syroza.app.data.ThemeMode

internal class SettingsThemeRef(private val settings: AppSettings) : (ThemeMode) -> Unit {
    override fun invoke(themeMode: ThemeMode) {
        settings.updateThemeMode(themeMode)
    }
}
