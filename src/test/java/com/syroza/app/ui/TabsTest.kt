/*
 * Exercises the search, favourites and settings tabs and the about page, each reached by launching
 * the app and clicking a tab label in launchTab. Settings and favourites are checked both on
 * screen and through what AppSettings reads back afterwards. The reminder check also inspects the
 * shadow AlarmManager. Labels start in Hindi, and the settings test switches to English partway
 * and then uses the English strings.
 */
package com.syroza.app.ui

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.MainActivity
import com.syroza.app.data.AppSettings
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.ThemeMode
import com.syroza.app.data.favoriteKey
import com.syroza.app.launch
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = ContentRepository(context.assets)
    private val hi = stringsFor(Language.HI)
    private val en = stringsFor(Language.EN)

    /**
     * Clicks the tab by its visible label right after launch, so the label must be in the language
     * currently stored.
     */
    private fun launchTab(tab: String): ActivityScenario<MainActivity> =
        launch().also { compose.onNodeWithText(tab).performClick() }

    @Test
    fun searchFiltersItemsAndALineHitOpensTheReaderAtThatLine() {
        val aarti = repo.item(favoriteKey(Kind.AARTI, "om-jai-jagdish-hare"))!!
        val chalisa = repo.chalisa("hanuman-chalisa")!!
        launchTab(hi.navSearch).use {
            // A Latin query that must find the aarti's title but no Hanuman Chalisa title.
            compose.onNode(hasSetTextAction()).performTextReplacement("Jagdish")
            compose.onNodeWithText(aarti.titleHi).assertExists()
            compose.onAllNodesWithText(chalisa.item.titleHi).assertCountEquals(0)

            // A Devanagari query that must hit a line of the chalisa. Line results are waited for,
            // for up to 5 s, through their heading.
            compose.onNode(hasSetTextAction()).performTextReplacement("लंकेस्वर")
            compose.waitUntil(5_000) { compose.onAllNodesWithText(hi.searchLinesFound).fetchSemanticsNodes().isNotEmpty() }
            // Tapping the hit, the second line of block 18, opens the reader.
            compose.onNodeWithText(chalisa.blocks[18].lines[1]).performClick()
            compose.waitForIdle()
            // The reader shows the hit's block, with the opening doha scrolled away.
            compose.onAllNodesWithText(chalisa.blocks[18].lines[0]).onFirst().assertExists()
            // The first block's first line must not be composed, which shows that the reader
            // opened scrolled down.
            compose.onAllNodesWithText(chalisa.blocks[0].lines[0]).assertCountEquals(0)
        }
    }

    @Test
    fun aFavouriteShowsAndItsButtonRemovesIt() {
        val key = favoriteKey(Kind.CHALISA, "shiv-chalisa")
        // Favourites are stored as a JSON array of keys, and seeding it before launch gives the
        // tab one entry.
        context.getSharedPreferences("syroza_settings", 0).edit().putString("favorites", JSONArray(listOf(key)).toString()).commit()
        launchTab(hi.navFavorites).use {
            compose.onNodeWithText(repo.item(key)!!.titleHi).assertExists()
            compose.onNodeWithContentDescription(hi.favRemove).performClick()
            compose.onNodeWithText(hi.noFavorites).assertExists()
            // Removing the favourite must also empty the stored list.
            assertTrue(AppSettings(context).favorites.isEmpty())
        }
    }

    @Test
    fun settingsSwitchLanguageAtOnceSaveThemeAndTurnTheReminderOn() {
        launchTab(hi.navSettings).use { scenario ->
            compose.onNodeWithText("English").performClick()
            compose.onNodeWithText(en.navHome).assertExists()
            compose.onNodeWithText(en.themeDark).performClick()
            assertEquals(ThemeMode.DARK, AppSettings(context).themeMode)

            // Refused once, the notice shows; allowed later, turning the reminder on clears it.
            compose.onNodeWithText(en.dailyReminderSub).performScrollTo().performClick()
            scenario.onActivity { a ->
                val request = shadowOf(a).lastRequestedPermission
                // Replays the recorded request's code and permissions with a denial.
                a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
            }
            compose.onNodeWithText(en.permissionNeeded).assertExists()
            // Once the permission is granted, the second toggle must hide the notice, enable the
            // reminder and schedule an alarm.
            shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            compose.onNodeWithText(en.dailyReminderSub).performScrollTo().performClick()
            compose.onNodeWithText(en.permissionNeeded).assertDoesNotExist()
            assertTrue(AppSettings(context).reminderEnabled)
            assertNotNull(shadowOf(context.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm())
        }
    }

    @Test
    fun aboutOpensFromSettingsWithTheAppName() {
        launchTab(hi.navSettings).use {
            // The about entry lies below the visible area, so it is scrolled into view before the
            // click.
            compose.onNodeWithText(hi.aboutTitle).performScrollTo().performClick()
            compose.onNodeWithText(hi.appName).assertExists()
            compose.onNodeWithText(hi.aboutSyroZa).assertExists()
        }
    }
}
