package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.components.BodyText
import com.syroza.app.ui.components.InfoCard
import com.syroza.app.ui.components.LabeledValue
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.components.openExternal

/** The app's website; the contact, privacy and terms pages live under it. */
internal const val SITE_URL = "https://devotional-site.example"

/**
 * The app, its version, and the ways to reach its makers and read its policies.
 */
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val s = LocalStrings.current
    val context = LocalContext.current
    // Null when the manifest names no version; LabeledValue then leaves the line out.
    val version = remember { context.packageManager.getPackageInfo(context.packageName, 0).versionName }
    val open = { url: String -> openExternal(context, url, s.onlineNote) }

    ScreenScaffold(title = s.aboutTitle, onBack = onBack) { pv ->
        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                .padding(top = pv.calculateTopPadding(), bottom = pv.calculateBottomPadding() + FloatingNavBarSpace),
        ) {
            InfoCard(title = s.appName) {
                BodyText(s.tagline)
                LabeledValue(s.appVersion, version)
            }
            InfoCard(title = s.aboutSyroZa) {
                BodyText(s.onbWelcomeSub)
                BodyText(s.offlineNote)
            }
            InfoCard(title = s.contactTitle) {
                BodyText(s.contactIntro)
                // No mail address is named anywhere, so contact goes through the website.
                TextButton(onClick = { open(SITE_URL) }) { Text(SITE_URL.removePrefix("https://")) }
                TextButton(onClick = { open("$SITE_URL/privacy") }) { Text(s.privacyTitle) }
                TextButton(onClick = { open("$SITE_URL/terms") }) { Text(s.termsTitle) }
            }
        }
    }
}
