/*
 * Forwards a chosen design variant to AppSettings, acting as a (DesignVariant) -> Unit callback
 * object.
 */
package com.syroza.app.ui.screens

import com.syroza.app.data.AppSettings
import com.syroza.app.data.DesignVariant

internal class SettingsDesignRef(private val settings: AppSettings) : (DesignVariant) -> Unit {
    override fun invoke(designVariant: DesignVariant) {
        settings.updateDesignVariant(designVariant)
    }
}
