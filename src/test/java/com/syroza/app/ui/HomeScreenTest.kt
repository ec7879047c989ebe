/*
 * Drives the home screen first in Hindi and then in English, checking that its sections show the
 * day's content and that its tiles navigate away. launchHome writes the language and a last-read
 * item into the settings preferences before launching, then waits for the daily-dharma heading.
 * shows scrolls to each text in turn, and tile finds a clickable node by its whole text. Expected
 * values come from ContentRepository, weekdayDevotion and indiaToday, so the test follows the
 * bundled data and today's date.
 */
package com.syroza.app.ui

import android.content.Context
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.MainActivity
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.indiaToday
import com.syroza.app.data.weekdayDevotion
import com.syroza.app.launch
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = ContentRepository(context.assets)

    /** A tappable node whose only text is [text]: a nitya-path tile or a shortcut chip. */
    private fun tile(text: String) = hasClickAction() and
        /**
         * Matches only when the node's text list is exactly [text], so a card that also holds
         * other text is not picked.
         */
        SemanticsMatcher("only text $text") { it.config.getOrNull(SemanticsProperties.Text)?.map { t -> t.text } == listOf(text) }

    /**
     * For each text in order, scrolls the first scrollable container to it and asserts that its
     * first match is displayed.
     */
    private fun shows(vararg texts: String) = texts.forEach { text ->
        compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))
        compose.onAllNodesWithText(text).onFirst().assertIsDisplayed()
    }

    /** The next festival under "upcoming"; with none still ahead, no such section above the popular row. */
    private fun showsNextFestival(s: Strings, title: String?) {
        // Returns early when a festival is still ahead. Otherwise the popular row must show and no
        // upcoming heading may exist.
        if (title != null) return shows(s.homeFestivals, title)
        shows(s.homePopular)
        compose.onAllNodesWithText(s.homeFestivals).assertCountEquals(0)
    }

    private fun launchHome(language: Language, s: Strings): ActivityScenario<MainActivity> {
        // commit writes synchronously, so the values are stored before the activity reads them.
        context.getSharedPreferences("syroza_settings", 0).edit()
            .putString("language", language.name).putString("last_read", "chalisa:shiv-chalisa").commit()
        return launch().also {
            // Waits up to 5 s for the home heading to be composed before any scrolling starts.
            compose.waitUntil(5_000) { compose.onAllNodesWithText(s.homeDailyDharma).fetchSemanticsNodes().isNotEmpty() }
        }
    }

    @Test
    fun homeShowsTheDayInBothLanguagesAndItsTilesOpenTheirRoutes() {
        val daily = repo.daily()
        val day = weekdayDevotion()
        // The next festival is the earliest one dated today or later, and null when all are past.
        val festival = repo.items(Kind.FESTIVAL).filter { it.date!! >= indiaToday().toString() }.minByOrNull { it.date!! }
        val hanuman = repo.item("chalisa:hanuman-chalisa")!!

        val hi = stringsFor(Language.HI)
        launchHome(Language.HI, hi).use {
            shows(
                hi.timesToday(0), hi.continueReading, daily.practice.titleHi, hi.homeReadMantra, hi.jMantra,
                hi.dailyDayPrayers(day.dayHi, day.deityHi), hi.homeLibrary, hi.homeExplore, hi.homePopular,
            )
            showsNextFestival(hi, festival?.titleHi)
            compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(hi.homeLibrary))
            // Scrolls the Hanuman Chalisa tile in the library section into view and taps it.
            compose.onNode(tile(hanuman.titleHi)).performScrollTo().performClick()
            // Home has been left: its heading is gone, and the reader's first line is shown
            // instead.
            compose.onAllNodesWithText(hi.homeDailyDharma).assertCountEquals(0)
            compose.onAllNodesWithText(repo.chalisa("hanuman-chalisa")!!.blocks.first().lines.first()).onFirst().assertIsDisplayed()
        }

        val en = stringsFor(Language.EN)
        // The second launch overwrites the stored language with English.
        launchHome(Language.EN, en).use {
            shows(en.timesToday(0), daily.practice.titleEn, en.dailyDayPrayers(day.dayEn, day.deityEn))
            showsNextFestival(en, festival?.titleEn)
            shows(en.homeExplore)
            // The chalisa kind tile opens a screen whose search hint is visible. The hint is found
            // in the unmerged tree.
            compose.onNode(tile(en.kindLabel(Kind.CHALISA))).performScrollTo().performClick()
            compose.onAllNodesWithText(en.homeDailyDharma).assertCountEquals(0)
            compose.onAllNodesWithText(en.searchHint, useUnmergedTree = true).onFirst().assertIsDisplayed()
        }
    }
}
