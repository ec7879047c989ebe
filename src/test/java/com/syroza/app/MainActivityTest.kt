/*
 * Drives MainActivity under Robolectric through the Compose test rule and finds screens by the
 * localized strings from stringsFor, so every lookup follows the language the app is showing. Each
 * test launches the activity, works the UI, then reads back what was stored through AppSettings
 * and the shadow AlarmManager, so one pass covers both the screen and the persisted state. The
 * first two tests start with onboarding not done, so the Hindi welcome appears first; the route
 * test marks onboarding done in the "syroza_settings" preferences before it builds the activity.
 */
package com.syroza.app

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.data.AppSettings
import com.syroza.app.data.Language
import com.syroza.app.ui.stringsFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The start and the first-run onboarding. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * An empty compose rule starts no activity itself; it attaches to whichever activity the test
     * launches, so each test launches one before looking up any node.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val hi = stringsFor(Language.HI)
    private val en = stringsFor(Language.EN)

    /**
     * Gives null when nothing is scheduled, which tells a set reminder apart from none.
     */
    private fun alarm() = shadowOf(context.getSystemService(AlarmManager::class.java)).nextScheduledAlarm

    @Test
    fun onboardingAppliesTheLanguageAtOnceAndNotNowFinishesWithoutReminder() {
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText(hi.onbWelcome).assertExists()
            // Choosing the language switches the visible strings at once, before onboarding ends,
            // so the next lookups use the English set.
            compose.onNodeWithText("English").performClick()
            compose.onNodeWithText(en.onbWelcome).assertExists()
            compose.onNodeWithText(en.onbNext).performClick()
            compose.onNodeWithText(en.onbSkip).performClick()
            compose.onNodeWithText(en.navHome).assertExists()
            val settings = AppSettings(context)
            assertTrue(settings.onboarded)
            assertEquals(Language.EN, settings.language)
            assertFalse(settings.reminderEnabled)
            // Skipping the reminder step must leave both the stored flag off and no alarm
            // scheduled.
            assertNull(alarm())
        }
        // Never shown again.
        ActivityScenario.launch(MainActivity::class.java).use { compose.onNodeWithText(en.onbWelcome).assertDoesNotExist() }
    }

    @Test
    fun onboardingReminderAtTheChosenHour() {
        // POST_NOTIFICATIONS is granted before launch, so the reminder path runs with the
        // permission already held.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.onNodeWithText(hi.onbNext).performClick()
            // The hour is picked by its displayed label; the stored reminder hour is then expected
            // to be 8.
            compose.onNodeWithText("8:00 AM").performClick()
            compose.onNodeWithText(hi.onbStart).performClick()
            compose.onNodeWithText(hi.navHome).assertExists()
            val settings = AppSettings(context)
            assertTrue(settings.reminderEnabled)
            assertEquals(8, settings.reminderHour)
            assertNotNull(alarm())
        }
    }

    @Test
    fun routeExtraOpensOnCreateAndOnNewIntent() {
        // Marks onboarding done, so the route extra alone decides the first screen.
        context.getSharedPreferences("syroza_settings", 0).edit().putBoolean("onboarded", true).commit()
        val intent = Intent(context, MainActivity::class.java).putExtra("route", "glossary")
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        compose.onNodeWithText(hi.glossaryTitle).assertExists()
        // Back to Home, then a recreation (a rotation) keeps Home: the extra is not applied again.
        controller.get().onBackPressedDispatcher.onBackPressed()
        controller.recreate()
        compose.onNodeWithText(hi.glossaryTitle).assertDoesNotExist()
        // A new intent reaches the running activity through onNewIntent, and its route opens just
        // as one given at creation does.
        controller.newIntent(Intent(context, MainActivity::class.java).putExtra("route", "naam-jaap"))
        compose.onNodeWithText(hi.naamJaapTitle).assertExists()
    }
}
