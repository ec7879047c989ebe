/*
 * Forwards a chosen language to AppSettings, acting as a (Language) -> Unit callback object.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.AppSettings
import com.syroza.app.data.Language

internal class SettingsLanguageRef(private val settings: AppSettings) : (Language) -> Unit {
    override fun invoke(language: Language) {
        settings.updateLanguage(language)
    }
}
