package com.syroza.app.ui

import android.content.Context
import android.content.Intent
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

    private fun launch(city: String?): ActivityScenario<MainActivity> {
        prefs.edit().putBoolean("onboarded", true).putString("language", Language.EN.name)
            .putString("panchang_city", city).commit()
        return ActivityScenario.launch(Intent(context, MainActivity::class.java).putExtra("route", Routes.PANCHANG))
    }

    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(10_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size == count
    }

    @Test
    fun showsTodayForNewDelhiThenForAChosenCity() {
        launch(null).use {
            // The chip and the card's title.
            waitFor("New Delhi", 2)
            compose.onNodeWithText(s.secTithi).assertIsDisplayed()
            compose.onAllNodesWithText(" · ${s.panUntil} ", substring = true).onFirst().assertIsDisplayed()
            compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(s.panMoonset))
            compose.onNodeWithText(s.panSunrise).assertIsDisplayed()

            compose.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(hasText(s.panCity))
            compose.onNodeWithText("Mumbai").performClick()
            waitFor("Mumbai", 2)
            compose.onAllNodesWithText("New Delhi").assertCountEquals(1)
            assertEquals("mumbai", prefs.getString("panchang_city", null))
        }
    }

    @Test
    fun aCityTheEngineDoesNotKnowShowsTheUnavailableState() {
        launch("atlantis").use {
            waitFor(s.panUnavailable)
            compose.onAllNodesWithText(s.secTithi).assertCountEquals(0)
        }
    }
}
