/*
 * Checks the remaining readers and info pages inside a launched MainActivity: hidden translations
 * and meanings, share intents, deity and blog links, and auto-scroll with the daily count. The
 * Robolectric shadow application records started activities instead of running them, so each share
 * or outside link is read back as an intent. Share actions arrive as a chooser whose EXTRA_INTENT
 * holds the actual send. Expected texts come from ContentRepository over the same assets, so when
 * content changes the tests follow it.
 */
package com.syroza.app

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.height
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.Language
import com.syroza.app.ui.stringsFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The readers and info pages beyond what ReaderToolsTest covers. */
@RunWith(RobolectricTestRunner::class)
class ReadersTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val app = shadowOf(context as Application)
    private val s = stringsFor(Language.HI)
    private val repo = ContentRepository(context.assets)

    /**
     * Scrolls the first scrollable container until a node with the text is composed, because lazy
     * lists do not hold off-screen items.
     */
    private fun scrollTo(text: String) = compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(text))

    @Test
    fun stutiTranslationOpensBehindItsLabelAndTheWholeTextIsShared() {
        val stuti = repo.stuti("ram-stuti")!!
        // The first line of the first "translation" section is the text that must stay hidden
        // until its label is tapped.
        val translation = stuti.sections.first { it.type == "translation" }.lines.first()
        launch("detail/stuti/ram-stuti").use {
            compose.onAllNodesWithText(translation).assertCountEquals(0)
            compose.onAllNodesWithText(s.secTranslation).onFirst().performClick()
            compose.onNodeWithText(translation).assertExists()
            compose.onNodeWithContentDescription("Share").performClick()
            // The chooser's EXTRA_INTENT holds the send intent that carries the text.
            val send = app.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            val shared = send.getStringExtra(Intent.EXTRA_TEXT)!!
            // Verses are every section whose type equals the first section's type; all of their
            // lines must appear in the shared text, not only the lines on screen.
            val verses = stuti.sections.filter { it.type == stuti.sections.first().type }.flatMap { it.lines }
            assertTrue(verses.all { it in shared })
        }
    }

    @Test
    fun shlokaMeaningOpensOnTapAndItsVerseIsSharedAsAnImage() {
        val shloka = repo.shloka("gayatri-mantra")!!
        launch("detail/shloka/gayatri-mantra").use {
            compose.onNodeWithText(shloka.text.first()).performClick()
            compose.onNodeWithText(shloka.meaningShort!!).assertExists()
            compose.onNodeWithText(s.shareAsImage).performClick()
            // The image is shared asynchronously, so the test waits up to ten seconds for a
            // started activity before reading it.
            compose.waitUntil(10_000) { app.peekNextStartedActivity() != null }
            val send = app.nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
            // The image goes out as a content Uri whose authority must be com.syroza.app.files.
            assertEquals("com.syroza.app.files", send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java)!!.authority)
        }
    }

    @Test
    @Config(qualifiers = "w900dp-h1600dp")
    fun deityPrayersOpenTheirReaderAndBlogSourcesOpenOutside() {
        val chalisa = repo.chalisa("hanuman-chalisa")!!
        launch("detail/god/hanuman").use {
            // On a wide screen the hero image keeps to its 360dp cap.
            val image = compose.onNodeWithContentDescription(repo.god("hanuman")!!.item.titleHi)
            // Unclipped bounds give the image's laid-out height even where the screen clips it, so
            // the cap is checked on the real size at this 900dp width.
            assertTrue(image.getUnclippedBoundsInRoot().height <= 360.dp)
            scrollTo(s.deityPrayers)
            // Through their click actions: the last items of a page may lie under the floating bar.
            compose.onAllNodes(hasText(chalisa.item.titleHi) and hasClickAction()).onFirst().performSemanticsAction(SemanticsActions.OnClick)
            compose.onAllNodesWithText(chalisa.blocks.first().lines.first()).onFirst().assertExists()
        }
        // Only a source with a non-blank link is chosen, since sources with a blank link are plain
        // citations.
        val source = repo.blog("how-to-read-bhagavad-gita-daily")!!.sources.first { it.second.isNotBlank() }
        launch("detail/blog/how-to-read-bhagavad-gita-daily").use {
            scrollTo(source.first)
            compose.onNodeWithText(source.first).performSemanticsAction(SemanticsActions.OnClick)
            // The tap starts an outside activity whose data is the source's parsed link.
            assertEquals(Uri.parse(source.second), app.nextStartedActivity.data)
        }
    }

    @Test
    fun autoScrollMovesTheTextWithoutTheNavBarAndPathDoneCountsToday() {
        launch("detail/chalisa/hanuman-chalisa").use {
            // Content descriptions are Hindi because the app runs in Hindi in this test.
            compose.onNodeWithContentDescription("ऑटो-स्क्रॉल").performClick()
            compose.onAllNodesWithText(s.navHome).assertCountEquals(0)
            // Ninety seconds of the test clock let the scroll run; the text containing "40 चौपाई"
            // must then be off screen, which shows the text moved.
            compose.mainClock.advanceTimeBy(90_000)
            compose.onNodeWithText("40 चौपाई", substring = true).assertIsNotDisplayed()
            compose.onNodeWithContentDescription("ऑटो-स्क्रॉल बंद करें").performClick()
            compose.onNodeWithText(s.navHome).assertExists()

            // Marking the path done records one reading, so the label for a count of 1 must
            // appear.
            scrollTo(s.pathComplete)
            compose.onNodeWithText(s.pathComplete).performClick()
            compose.onNodeWithText(s.timesToday(1)).assertExists()
        }
        // The auto-scroll tip, shown on that first reader, is not offered again.
        launch("detail/chalisa/hanuman-chalisa").use {
            // The clock is advanced first so that a delayed tip would have had time to appear
            // before the check.
            compose.mainClock.advanceTimeBy(2_000)
            compose.onAllNodesWithText("ऑटो-स्क्रॉल:", substring = true).assertCountEquals(0)
        }
    }
}
