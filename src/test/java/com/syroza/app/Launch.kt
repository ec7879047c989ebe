package com.syroza.app

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import org.robolectric.Shadows.shadowOf

/** Starts MainActivity with onboarding done, at [route] (none: Home), as the widget's intent does. */
fun launch(route: String? = null): ActivityScenario<MainActivity> {
    val context = ApplicationProvider.getApplicationContext<Context>()
    context.getSharedPreferences("syroza_settings", 0).edit().putBoolean("onboarded", true).commit()
    return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("route", route))
}

/** Runs [block] on the main dispatcher, as the screens do, idling the main looper until it ends. */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> onMain(block: suspend () -> T): T {
    val result = CoroutineScope(Dispatchers.Main).async { block() }
    repeat(10) { if (!result.isCompleted) shadowOf(Looper.getMainLooper()).idle() }
    return result.getCompleted()
}
