package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ErrorOutline
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext

import com.syroza.app.data.Language
import com.syroza.app.data.Panchang
import com.syroza.app.data.PanchangCity
import com.syroza.app.data.PanchangEngine
import com.syroza.app.data.PanchangPart
import com.syroza.app.data.indiaToday
import com.syroza.app.data.pick
import com.syroza.app.ui.Load
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.components.BodyText
import com.syroza.app.ui.components.InfoCard
import com.syroza.app.ui.components.LabeledValue
import com.syroza.app.ui.components.LoadingState
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.SectionTitle
import com.syroza.app.ui.components.StatusMessage
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.components.openExternal
import com.syroza.app.ui.theme.Space
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Today's panchang for the saved city, computed on the phone by [PanchangEngine].
 */
@Composable
fun PanchangScreen(onBack: () -> Unit) {
    val s = LocalStrings.current
    val deps = LocalDeps.current
    val engine = deps.panchang
    val settings = deps.settings
    val context = LocalContext.current
    val cities by produceState(emptyList<PanchangCity>(), engine) { value = engine.cities() }
    // Recomputed when the city changes; no result is Missing.
    val today by produceState<Load<Panchang>>(Load.Loading, engine, settings.panchangCity) {
        value = Load.Loading
        value = engine.today(settings.panchangCity)?.let { Load.Ready(it) } ?: Load.Missing
    }

    ScreenScaffold(title = s.panTitle, onBack = onBack) { padding ->
        LazyColumn(
            contentPadding = PaddingValues(
                top = padding.calculateTopPadding(),
                bottom = padding.calculateBottomPadding() + FloatingNavBarSpace,
            ),
        ) {
            if (cities.isNotEmpty()) item(key = "cities") {
                SectionTitle(s.panCity)
                LazyRow(
                    contentPadding = PaddingValues(horizontal = Space.page),
                    horizontalArrangement = Arrangement.spacedBy(Space.sm),
                ) {
                    items(cities, key = { it.id }) { city ->
                        FilterChip(
                            selected = city.id == settings.panchangCity,
                            onClick = { settings.updatePanchangCity(city.id) },
                            label = { Text(pick(s.language, city.nameHi, city.name)) },
                        )
                    }
                }
            }
            when (val state = today) {
                Load.Loading -> item(key = "loading") { LoadingState() }
                is Load.Ready -> item(key = "today") { PanchangCards(state.value) }
                // An engine that is not available (no asset) answers null at once.
                else -> item(key = "none") {
                    StatusMessage(icon = Icons.Outlined.ErrorOutline, title = s.panUnavailable, fill = false)
                }
            }
            item(key = "note") {
                InfoCard {
                    BodyText(s.panNote)
                    TextButton(onClick = { openExternal(context, SITE_URL, s.onlineNote) }) {
                        Text(s.panOpenWeb)
                    }
                }
            }
        }
    }
}

@Composable
private fun PanchangCards(p: Panchang) {
    val s = LocalStrings.current
    val lang = s.language
    // "Navami · until 6:12 PM"; in Hindi the postposition follows the time: "नवमी · 6:12 PM तक".
    // An end on another day than today (IST) shows its date too: "until 8 Jan, 1:55 AM".
    val locale = if (lang == Language.HI) Locale.forLanguageTag("hi-IN") else Locale.ENGLISH
    fun untilText(part: PanchangPart): String {
        val day = runCatching { Instant.parse(part.end).atZone(ZoneId.of("Asia/Kolkata")).toLocalDate() }.getOrNull()
        val date = day?.takeIf { it != indiaToday() }?.let { DateTimeFormatter.ofPattern("d MMM, ", locale).format(it) }
        val time = date.orEmpty() + PanchangEngine.time(part.end, lang)
        return pick(lang, part.hi, part.en) + " · " +
            if (lang == Language.HI) "$time ${s.panUntil}" else "${s.panUntil} $time"
    }
    InfoCard(title = pick(lang, p.city.nameHi, p.city.name)) {
        LabeledValue(s.secTithi, untilText(p.tithi))
        LabeledValue(s.panPaksha, PanchangEngine.paksha(p.paksha, lang).replaceFirstChar { it.titlecase() })
        LabeledValue(s.panNakshatra, untilText(p.nakshatra))
        LabeledValue(s.panYoga, untilText(p.yoga))
        LabeledValue(s.panKarana, untilText(p.karana))
        LabeledValue(s.panMonth, untilText(p.masa))
    }
    InfoCard {
        LabeledValue(s.panSunrise, PanchangEngine.time(p.sunrise, lang))
        LabeledValue(s.panSunset, PanchangEngine.time(p.sunset, lang))
        LabeledValue(s.panMoonrise, PanchangEngine.time(p.moonrise, lang))
        LabeledValue(s.panMoonset, PanchangEngine.time(p.moonset, lang))
    }
}
