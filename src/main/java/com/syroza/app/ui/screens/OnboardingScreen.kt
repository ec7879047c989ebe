/*
 * Runs a two-step first-launch flow: step 0 shows a welcome and a language picker, and step 1
 * offers a reminder hour before onboarding ends. The step and the chosen hour live in local
 * saveable state, while a language tap is written to settings at once. Ending by the start button
 * saves the reminder, syncs it through Reminders and then marks onboarding done, in that order. On
 * Android 13 and later without notification permission, the button first asks for it, and a denial
 * ends onboarding without enabling the reminder. Skip ends onboarding and leaves the reminder
 * settings untouched.
 */
package com.syroza.app.ui.screens

import android.Manifest
import android.os.Build
import android.content.pm.PackageManager
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.syroza.app.R
import com.syroza.app.data.Language
import com.syroza.app.data.Reminders
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.theme.DharmaTheme

@OptIn(ExperimentalLayoutApi::class)
@Composable
fun OnboardingScreen() {
    val strings = LocalStrings.current
    val settings = LocalDeps.current.settings
    val ctx = LocalContext.current
    // Saveable state keeps the current step across configuration changes, so rotating on step 1
    // does not send the user back to the welcome page.
    var step by rememberSaveable { mutableIntStateOf(0) } // 0: welcome+language, 1: reminder
    // Seeded from the stored reminder hour; if that hour is not one of the offered chips, no chip
    // appears selected, but finishing still saves that stored value.
    var hour by rememberSaveable { mutableIntStateOf(settings.reminderHour) }

    // The reminder is enabled and its hour written before Reminders.sync runs, so the sync sees
    // the new values; finishOnboarding is called last.
    fun finish() {
        settings.updateReminder(true, hour)
        Reminders.sync(ctx)
        settings.finishOnboarding()
    }

    // The callback gets true when the permission is granted; on false only finishOnboarding runs,
    // so the reminder is never enabled and the chosen hour is not saved.
    val permLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // Proceed regardless of grant outcome
        if (it) finish() else settings.finishOnboarding()
    }

    Column(
        Modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.systemBars)
            .padding(28.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo is treated as decorative; a tint is applied only when the theme supplies
        // logoTint, otherwise the drawable keeps its own colors.
        Image(
            painter = painterResource(R.drawable.ic_logo),
            contentDescription = null,
            modifier = Modifier.size(96.dp),
            colorFilter = DharmaTheme.colors.logoTint?.let { ColorFilter.tint(it) }
        )
        Spacer(Modifier.height(20.dp))

        if (step == 0) {
            Text(
                strings.onbWelcome,
                style = MaterialTheme.typography.headlineMedium,
                color = DharmaTheme.colors.heading,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(8.dp))
            Text(
                strings.onbWelcomeSub,
                style = MaterialTheme.typography.bodyLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(32.dp))
            Text(strings.onbLanguage, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(12.dp))
            // The current language is drawn as a filled button and the other as outlined; tapping
            // either one saves the choice immediately, even if the user later skips.
            listOf(Language.HI to "हिंदी", Language.EN to "English").forEach { (lang, label) ->
                val selected = settings.language == lang
                val mod = Modifier.fillMaxWidth().padding(vertical = 4.dp).height(52.dp)
                if (selected) {
                    Button(onClick = { settings.updateLanguage(lang) }, modifier = mod) {
                        Text(label)
                    }
                } else {
                    OutlinedButton(onClick = { settings.updateLanguage(lang) }, modifier = mod) {
                        Text(label)
                    }
                }
            }
            Spacer(Modifier.height(24.dp))
            // Next only flips the local step; nothing is persisted here.
            Button(
                onClick = { step = 1 },
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) { Text(strings.onbNext) }
        } else {
            Text(
                strings.dailyReminderTitle,
                style = MaterialTheme.typography.headlineSmall,
                color = DharmaTheme.colors.heading
            )
            Spacer(Modifier.height(8.dp))
            Text(
                strings.onbNotifyQ,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(20.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally)
            ) {
                // Labels use 12-hour time: 18 gives h12 6 and becomes "6:00 PM", 5 stays "5:00
                // AM", and an h12 of 0 would be shown as 12.
                listOf(5, 6, 7, 8, 18, 20).forEach { h ->
                    val h12 = h % 12
                    val label = "${if (h12 == 0) 12 else h12}:00 ${if (h < 12) "AM" else "PM"}"
                    FilterChip(
                        selected = hour == h,
                        onClick = { hour = h },
                        label = { Text(label) }
                    )
                }
            }
            Spacer(Modifier.height(28.dp))
            // The POST_NOTIFICATIONS runtime permission exists only from API 33 (TIRAMISU); on
            // older versions, or when it is already granted, finish runs directly.
            Button(
                onClick = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
                        ContextCompat.checkSelfPermission(
                            ctx, Manifest.permission.POST_NOTIFICATIONS
                        ) != PackageManager.PERMISSION_GRANTED
                    ) {
                        permLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                    } else finish()
                },
                modifier = Modifier.fillMaxWidth().height(52.dp)
            ) { Text(strings.onbStart) }
            // Skipping calls neither updateReminder nor Reminders.sync, so the picked hour is
            // discarded.
            TextButton(onClick = { settings.finishOnboarding() }) { Text(strings.onbSkip) }
        }
    }
}
