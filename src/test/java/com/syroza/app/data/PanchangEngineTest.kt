package com.syroza.app.data

import android.os.SystemClock
import androidx.test.core.app.ApplicationProvider
import com.syroza.app.onMain
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Instrumented, PanchangEngine reads its "now" from Robolectric's clock, which the test sets.
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.syroza.app.data"])
class PanchangEngineTest {
    private val engine = PanchangEngine(ApplicationProvider.getApplicationContext())

    /** PanchangEngine.today, as the Panchang screen asks it, at a fixed instant. */
    private fun todayAt(cityId: String, instant: Instant): Panchang? {
        SystemClock.setCurrentTimeMillis(instant.toEpochMilli())
        return onMain { engine.today(cityId) }
    }

    private fun assertNear(expected: String, actual: String?, minutes: Long) {
        val off = Duration.between(Instant.parse(expected), Instant.parse(actual)).abs()
        assertTrue("$actual is not within $minutes min of $expected", off <= Duration.ofMinutes(minutes))
    }

    // Diwali, 1 Nov 2024, 11:30 IST in New Delhi. Almanac values: Amavasya of the (amanta) month
    // Ashvin, krishna paksha, ending at 6:16 PM IST with the new moon of 12:47 UTC; Swati
    // nakshatra; sunrise 6:33 AM and sunset 5:36 PM IST.
    @Test
    fun diwali2024InNewDelhi() {
        val p = todayAt("new-delhi", Instant.parse("2024-11-01T06:00:00Z"))!!
        assertEquals("New Delhi", p.city.name)
        assertEquals("Amavasya" to "अमावस्या", p.tithi.en to p.tithi.hi)
        assertNear("2024-11-01T12:46:00Z", p.tithi.end, 3)
        assertEquals("krishna", p.paksha)
        assertEquals("Swati", p.nakshatra.en)
        assertEquals("Ashvin", p.masa.en)
        assertNear("2024-11-01T01:03:00Z", p.sunrise, 2)
        assertNear("2024-11-01T12:06:00Z", p.sunset, 2)
    }
}
