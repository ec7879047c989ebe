/*
 * Exercises the reader tools inside a launched MainActivity: tap-to-reveal meanings, favourites,
 * reading mode, the Naam Jaap counter and the glossary filter. Each test starts through launch()
 * with a route, so onboarding is skipped and the named screen opens first. Expected texts come
 * from the Hindi string set and, for the chalisa, from ContentRepository reading the same bundled
 * assets the app reads.
 */
package com.syroza.app

import android.content.Context
import android.view.KeyEvent
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.data.AppSettings
import com.syroza.app.data.ContentRepository
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.favoriteKey
import com.syroza.app.ui.stringsFor
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReaderToolsTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val s = stringsFor(Language.HI)

    @Test
    fun readerRevealsMeaningSavesFavouriteAndReadingModeHidesTheNavBarUntilLeft() {
        // The first block is read from the repository, so the test follows the asset data instead
        // of fixed verse text.
        val block = ContentRepository(context.assets).chalisa("hanuman-chalisa")!!.blocks.first()
        launch("detail/chalisa/hanuman-chalisa").use { scenario ->
            compose.onAllNodesWithText(block.meaningHi!!).assertCountEquals(0)
            compose.onAllNodesWithText(block.lines.first()).onFirst().performClick()
            compose.onNodeWithText(block.meaningHi!!).assertExists()

            compose.onNodeWithContentDescription(s.favAdd).performClick()
            // Favourites are stored under a key built from kind and id and are read back through a
            // fresh AppSettings.
            assertTrue(AppSettings(context).isFavorite(favoriteKey(Kind.CHALISA, "hanuman-chalisa")))

            compose.onNodeWithText(s.navHome).assertExists()
            compose.onNodeWithContentDescription(s.enterReadingMode).performClick()
            // Reading mode removes the nav bar; Back leaves reading mode rather than the reader,
            // so the Home label returns.
            compose.onAllNodesWithText(s.navHome).assertCountEquals(0)
            scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
            compose.onNodeWithText(s.navHome).assertExists()
        }
    }

    @Test
    fun naamJaapCountsTapsAndVolumeKeys() {
        launch("naam-jaap").use { scenario ->
            compose.onNode(hasContentDescription(" 0 / ", substring = true)).performClick()
            compose.onNode(hasContentDescription(" 1 / ", substring = true)).assertExists()
            scenario.onActivity { it.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)) }
            compose.onNode(hasContentDescription(" 2 / ", substring = true)).assertExists()
        }
    }

    @Test
    fun glossaryFilterMatchesEitherLanguage() {
        launch("glossary").use {
            // Latin input matches the Sankalp entry and Devanagari input matches the Mala entry,
            // so the filter searches both languages; each replacement also drops entries that no
            // longer match.
            compose.onNode(hasSetTextAction()).performTextReplacement("Sankalp")
            compose.onNodeWithText("संकल्प · Sankalp").assertExists()
            compose.onAllNodesWithText("माला · Mala").assertCountEquals(0)
            compose.onNode(hasSetTextAction()).performTextReplacement("मनकों")
            compose.onNodeWithText("माला · Mala").assertExists()
            compose.onAllNodesWithText("संकल्प · Sankalp").assertCountEquals(0)
        }
    }
}
