package com.syroza.app

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start, not a test: runs MainActivity under Robolectric (its host here), prints the
 * texts on the screen and writes target/screenshot.png. A first run shows the onboarding; with
 * -Droute=… onboarding counts as done and that route opens, as from the widget.
 * `mvn -q test -Dtest=StartApp [-Droute=detail/chalisa/hanuman-chalisa]`
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val route = System.getProperty("route")?.takeIf { it.isNotBlank() }
        if (route != null) context.getSharedPreferences("syroza_settings", 0).edit().putBoolean("onboarded", true).commit()
        val intent = Intent(context, MainActivity::class.java).putExtra("route", route)
        ActivityScenario.launch<MainActivity>(intent).use {
            compose.mainClock.advanceTimeBy(2_000)
            compose.waitForIdle()
            compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty() }
                .forEach { println(it.text) }
            val file = File("target/screenshot.png")
            file.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.absolutePath}")
        }
    }
}
