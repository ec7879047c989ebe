package com.syroza.app.data

import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.test.core.app.ApplicationProvider
import java.time.Duration
import java.time.Instant
import org.json.JSONObject
import org.json.JSONTokener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PanchangEngineTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    /** panchang.js in the page PanchangEngine loads, asked about a fixed instant. */
    private fun panchangAt(cityId: String, instant: Instant): JSONObject {
        var raw: String? = null
        WebView(context).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView?, url: String?) {
                    evaluateJavascript("dharmaPanchang(${JSONObject.quote(cityId)}, ${instant.toEpochMilli()})") { raw = it }
                }
            }
            loadDataWithBaseURL(
                "file:///android_asset/panchang/",
                "<html><body><script src=\"panchang.js\"></script></body></html>",
                "text/html", "utf-8", null,
            )
        }
        shadowOf(Looper.getMainLooper()).idle()
        return JSONObject(JSONTokener(raw).nextValue() as String)
    }

    private fun assertNear(expected: String, actual: String, minutes: Long) {
        val off = Duration.between(Instant.parse(expected), Instant.parse(actual)).abs()
        assertTrue("$actual is not within $minutes min of $expected", off <= Duration.ofMinutes(minutes))
    }

    // Diwali, 1 Nov 2024, 11:30 IST in New Delhi. Almanac values: Amavasya of the (amanta) month
    // Ashvin, krishna paksha, ending at 6:16 PM IST with the new moon of 12:47 UTC; Swati
    // nakshatra; sunrise 6:33 AM and sunset 5:36 PM IST.
    @Test
    fun diwali2024InNewDelhi() {
        val p = panchangAt("new-delhi", Instant.parse("2024-11-01T06:00:00Z"))
        assertEquals("New Delhi", p.getJSONObject("location").getString("name"))
        assertEquals("Amavasya", p.getJSONObject("tithi").getString("en"))
        assertEquals("अमावस्या", p.getJSONObject("tithi").getString("hi"))
        assertNear("2024-11-01T12:46:00Z", p.getJSONObject("tithi").getString("end"), 3)
        assertEquals("krishna", p.getString("paksha"))
        assertEquals("Swati", p.getJSONObject("nakshatra").getString("en"))
        assertEquals("Ashvin", p.getJSONObject("masa").getString("en"))
        assertNear("2024-11-01T01:03:00Z", p.getString("sunrise"), 2)
        assertNear("2024-11-01T12:06:00Z", p.getString("sunset"), 2)
    }
}
