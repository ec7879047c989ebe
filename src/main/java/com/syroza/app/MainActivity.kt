package com.syroza.app

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.syroza.app.data.DailyWidget
import com.syroza.app.ui.AppDeps
import com.syroza.app.ui.AppNavigation
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.screens.OnboardingScreen
import com.syroza.app.ui.stringsFor
import com.syroza.app.ui.theme.LocalReadingStyles
import com.syroza.app.ui.theme.SyroZaTheme

class MainActivity : ComponentActivity() {
    private lateinit var deps: AppDeps

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ScreenScaffold paints its own status-bar strip.
        enableEdgeToEdge()
        deps = AppDeps(this)
        // On a fresh start only: a recreated activity restores its own back stack.
        if (savedInstanceState == null) deps.pendingRoute.value = intent.getStringExtra("route")
        setContent {
            val settings = deps.settings
            // The widget speaks the app's language: redraw it when that changes.
            LaunchedEffect(settings.language) { DailyWidget.refresh(applicationContext) }
            SyroZaTheme(settings.themeMode, settings.designVariant) {
                val reading = LocalReadingStyles.current
                val scale = settings.textScale
                CompositionLocalProvider(
                    LocalDeps provides deps,
                    LocalStrings provides stringsFor(settings.language),
                    LocalReadingStyles provides remember(reading, scale) { reading.scaled(scale) },
                ) {
                    if (settings.onboarded) AppNavigation() else OnboardingScreen()
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getStringExtra("route")?.let { deps.pendingRoute.value = it }
    }

    /** While Naam Jaap is open, each press of a volume key counts one chant. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val counter = deps.volumeCounter.value
        if (counter != null && (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
            counter()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }
}
