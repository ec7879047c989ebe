/*
 * Compose UI tests, run under Robolectric, that open the app at a route through launch() and check
 * single screens: list filtering, revealing stotra meanings, reader text scaling, festival
 * grouping and the bottom navigation. Expected values come from the same ContentRepository the app
 * reads, so the tests follow the bundled content rather than fixed strings. All labels are the
 * Hindi set. Each scenario is closed by use, so every test starts with a fresh activity.
 */
package com.syroza.app.ui

import android.content.Context
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsNotSelected
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.data.AppSettings
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.indiaToday
import com.syroza.app.launch
import com.syroza.app.ui.screens.matches
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {
    /**
     * An empty rule: it attaches to whatever activity launch() starts instead of starting one
     * itself.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val repo = ContentRepository(context.assets)
    private val s = stringsFor(Language.HI)

    /**
     * Scrolls the first scrollable container until a node with the text is composed. It then
     * returns the first match, because the same text may appear more than once.
     */
    private fun scrollTo(text: String): SemanticsNodeInteraction {
        compose.onNode(hasScrollToNodeAction()).performScrollToNode(hasText(text))
        return compose.onAllNodesWithText(text).onFirst()
    }

    @Test
    fun listFiltersWithCountAndNoResults() {
        // The expected count uses the same matches predicate the list applies, with the query
        // typed below.
        val count = repo.items(Kind.CHALISA).count { it.matches("chalisa") }
        launch("list/chalisa").use {
            compose.onNode(hasSetTextAction()).performTextReplacement("chalisa")
            // The label is the computed number followed by a fixed suffix.
            compose.onNodeWithText("$count परिणाम").assertExists()
            // A query that matches no item must switch the list to the no-results message.
            compose.onNode(hasSetTextAction()).performTextReplacement("zzzz")
            compose.onNodeWithText(s.noResults).assertExists()
        }
    }

    @Test
    fun stotraRevealsANameAndAPassage() {
        val text = repo.stotra("vishnu-sahasranama")!!.text!!
        // Takes the first name that has both a Sanskrit form and a meaning, so the click below has
        // a meaning to reveal.
        val name = text.names.first { it.sanskrit != null && it.meaning != null }
        val passage = text.invocation!!
        launch("detail/stotra/vishnu-sahasranama").use {
            // Clicking the first Sanskrit line of the invocation must make its meaning appear.
            scrollTo(passage.sanskrit!!.lines().first()).performClick()
            compose.onNodeWithText(passage.meaning!!).assertExists()
            scrollTo(name.sanskrit!!).performClick()
            compose.onNodeWithText(name.meaning!!).assertExists()
        }
    }

    @Test
    fun textSizeActionScalesTheReadingText() {
        val line = repo.chalisa("hanuman-chalisa")!!.blocks.first().lines.first()
        // Reads the font size actually laid out for the first Hanuman Chalisa line through the
        // GetTextLayoutResult action. The unmerged tree is searched so that the text node itself
        // is found, not a merged parent.
        fun size(): Float {
            val layouts = mutableListOf<TextLayoutResult>()
            compose.onAllNodesWithText(line, useUnmergedTree = true).onFirst().fetchSemanticsNode()
                .config[SemanticsActions.GetTextLayoutResult].action!!(layouts)
            return layouts.first().layoutInput.style.fontSize.value
        }
        launch("detail/chalisa/hanuman-chalisa").use {
            val before = size()
            compose.onNodeWithContentDescription(s.settingsTextSize).performClick()
            // One press of increase is expected to store a scale of 1.1 (within 0.01) and to
            // enlarge the laid-out font.
            compose.onNodeWithContentDescription(s.increase).performClick()
            assertEquals(1.1f, AppSettings(context).textScale, 0.01f)
            assertTrue(size() > before)
        }
    }

    @Test
    @Config(qualifiers = "h2000dp") // every row on the screen at once
    fun festivalListLabelsUpcomingAndPast() {
        // Dates are compared as ISO strings against today's date in India. For yyyy-MM-dd, string
        // order is date order, so a festival dated today counts as upcoming.
        val (past, upcoming) = repo.items(Kind.FESTIVAL).partition { it.date!! < indiaToday().toString() }
        // The top edge of the text in root coordinates, used to order the rows vertically.
        fun top(text: String) = compose.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        launch("list/festival").use {
            // Past rows sit under their label and above the upcoming label, which heads the rest.
            val upcomingLabel = if (upcoming.isEmpty()) Float.MAX_VALUE else top(s.homeFestivals)
            if (upcoming.isEmpty()) compose.onNodeWithText(s.homeFestivals).assertDoesNotExist()
            past.forEach { assertTrue(top(it.titleHi) in top(s.pastFestivals)..upcomingLabel) }
            // Every upcoming row must sit strictly below the upcoming label.
            upcoming.forEach { assertTrue(top(it.titleHi) > upcomingLabel) }
        }
    }

    @Test
    fun navBarSwitchesTabs() {
        // A tab is a selectable node with the label, so other texts with the same words do not
        // match.
        fun tab(label: String) = compose.onNode(hasText(label) and isSelectable())
        launch().use {
            tab(s.navHome).assertIsSelected()
            // Clicking settings must move the selection from home to settings.
            tab(s.navSettings).performClick()
            tab(s.navSettings).assertIsSelected()
            tab(s.navHome).assertIsNotSelected()
        }
    }
}
