/*
 * Checks the panchang screen for the default city, for a city picked on screen and for an unknown
 * city. launchAt stores English and the city before opening the panchang route; a null city
 * removes the key. waitFor polls for an exact number of nodes with a text, because a city name
 * shows once as a chip and again as the card title. Expected end times come from PanchangEngine
 * itself, run on the main thread through onMain.
 */
package com.syroza.app.ui

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.MainActivity
import com.syroza.app.data.Language
import com.syroza.app.data.PanchangEngine
import com.syroza.app.data.indiaToday
import com.syroza.app.launch
import com.syroza.app.onMain
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PanchangScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val prefs = context.getSharedPreferences("syroza_settings", 0)
    private val s = stringsFor(Language.EN)

    private fun launchAt(city: String?): ActivityScenario<MainActivity> {
        prefs.edit().putString("language", Language.EN.name).putString("panchang_city", city).commit()
        return launch(Routes.PANCHANG)
    }

    /**
     * Waits up to 10 s until exactly count nodes carry the text, so a second appearance is waited
     * for as well.
     */
    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size == count
    }

    @Test
    fun showsTodayForNewDelhiThenForAChosenCity() {
        launchAt(null).use {
            // The chip and the card's title.
            waitFor("New Delhi", 2)
            compose.onNodeWithText(s.secTithi).assertIsDisplayed()
            // Each end with its time; one on another day than today with its date too.
            val p = onMain { PanchangEngine(context).today("new-delhi") }!!
            listOf(p.tithi, p.nakshatra, p.yoga, p.karana, p.masa).forEach { part ->
                val end = Instant.parse(part.end).atZone(ZoneId.of("Asia/Kolkata"))
                // The date prefix appears only when the end falls on a different India date. An
                // end on 5 March shows as "5 Mar, " before the time.
                val date = if (end.toLocalDate() == indiaToday()) "" else DateTimeFormatter.ofPattern("d MMM, ", Locale.ENGLISH).format(end)
                // Each row reads: name, separator, the until word, the optional date, then the
                // time as PanchangEngine formats it.
                compose.onNodeWithText("${part.en} · ${s.panUntil} $date${PanchangEngine.time(part.end, Language.EN)}").assertExists()
            }
            // After scrolling to moonset, sunrise must still be displayed.
            compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(s.panMoonset))
            compose.onNodeWithText(s.panSunrise).assertIsDisplayed()

            compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(s.panCity))
            compose.onNodeWithText("Mumbai").performClick()
            waitFor("Mumbai", 2)
            // After Mumbai is picked it appears twice, and New Delhi only once, as its chip.
            compose.onAllNodesWithText("New Delhi").assertCountEquals(1)
            // The pick is saved under the city's id.
            assertEquals("mumbai", prefs.getString("panchang_city", null))
        }
    }

    @Test
    fun aCityTheEngineDoesNotKnowShowsTheUnavailableState() {
        launchAt("atlantis").use {
            // An id the engine does not know gives the unavailable message and no tithi section.
            waitFor(s.panUnavailable)
            compose.onAllNodesWithText(s.secTithi).assertCountEquals(0)
        }
    }
}
