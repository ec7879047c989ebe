/*
 * Opens the Sunderkand reader and checks that it shows the bundled item's subtitle and the opening
 * text. It then picks a doha from the picker and checks that this doha scrolls to the top of the
 * list. The expected doha is the second item whose type is Doha, ignoring case, which is taken to
 * match the picker's second entry.
 */
package com.syroza.app.ui

import android.content.Context
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.data.ContentRepository
import com.syroza.app.launch
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SunderkandScreenTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun showsTheTextAndAPickedDohaComesToTheTop() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val repo = ContentRepository(context.assets)
        val items = repo.sunderkand()
        val dohas = items.withIndex().filter { it.value.type.equals("Doha", ignoreCase = true) }
        // Index 1 is the second doha. Its position in the full list is kept by withIndex, but only
        // its lines are used.
        val picked = dohas[1]
        launch(Routes.SUNDERKAND).use {
            // The header is the bundled item's, with its subtitle.
            compose.onNodeWithText(repo.item("sunderkand:sunderkand")!!.subtitleHi!!).assertIsDisplayed()
            // Uses the first non-blank line, since the item's first line may be blank.
            compose.onAllNodesWithText(items.first().lines.first { it.isNotBlank() }).onFirst().assertIsDisplayed()

            compose.onNodeWithContentDescription("दोहा चुनें").performClick()
            compose.onNodeWithText("दोहा 2").performClick()
            // waitForIdle lets the scroll settle before any positions are read.
            compose.waitForIdle()
            val doha = compose.onAllNodesWithText(picked.value.lines.first { it.isNotBlank() }).onFirst()
            doha.assertIsDisplayed()
            // It now heads the list: the opening rows are gone and it sits in the top quarter.
            compose.onAllNodesWithText(items.first().lines.first { it.isNotBlank() }).assertCountEquals(0)
            // The top quarter of the root: with a root 2000 px high, the doha's top must be under
            // 500.
            assertTrue(doha.fetchSemanticsNode().boundsInRoot.top < compose.onRoot().fetchSemanticsNode().size.height / 4)
        }
    }
}
