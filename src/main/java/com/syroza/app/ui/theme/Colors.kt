package com.syroza.app.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import com.syroza.app.data.ContentItem
import com.syroza.app.data.normalizeDeity

/** The app colour set beyond Material's; Palettes.kt passes it by position. */
data class DharmaColors(
    val isDark: Boolean,
    val heading: Color,
    val readingPaper: Color,
    val paperTint: Color,
    /** Equals the scheme's primary. */
    val brand: Color,
    // Overlays on images.
    val shadow: Color,
    val overlaySurface: Color,
    val glow: Color,
    val imageScrim: Color,
    val darshanAccent: Color,
    val darshanMuted: Color,
    val onDarshan: Color,
    val gold: Color,
    val onGold: Color,
    val ceremonialMark: Color,
    val featuredSurface: Color,
    val blessingSurface: Color,
    val onBlessing: Color,
    val blessingBorder: Color,
    val chipSurface: Color,
    val selectionSurface: Color,
    val chipIcon: Color,
    val accent: Color,
    val onAccent: Color,
    val floatingSurface: Color,
    val link: Color,
    val success: Color,
    val warning: Color,
    /** Ornamental touches (dots before section labels). */
    val ornate: Boolean,
    val cardBorder: Color,
) {
    /** The logo keeps its own colours on light surfaces and turns to the heading colour on dark. */
    val logoTint: Color? get() = if (isDark) heading else null
}

/** A Material scheme paired with the app colour set of the same variant and mode. */
data class ThemeSpec(val scheme: ColorScheme, val dharma: DharmaColors)

/** Reading text styles. */
data class ReadingStyles(
    val body: TextStyle,
    val heading: TextStyle,
    val devanagari: TextStyle,
    val roman: TextStyle,
) {
    /** Verse lines. */
    val verse: TextStyle get() = body
    /** Meanings and translations. */
    val meaning: TextStyle get() = devanagari

    /** Every style with its size and line height times [factor] (the text-size setting). */
    fun scaled(factor: Float): ReadingStyles {
        fun TextStyle.times() = copy(fontSize = fontSize * factor, lineHeight = lineHeight * factor)
        return ReadingStyles(body.times(), heading.times(), devanagari.times(), roman.times())
    }
}

/** The spacing scale. */
object Space {
    val xxs = 2.dp
    val xs = 4.dp
    val sm = 8.dp
    val md = 12.dp
    val lg = 16.dp
    val xl = 24.dp
    val xxl = 32.dp
    /** Horizontal page margin. */
    val page = 16.dp
    /** Gap above a major section. */
    val section = 28.dp
    /** Minimum touch height. */
    val touch = 48.dp
}

/** The accent of the text being read; null uses the theme primary. */
val LocalVerseAccent = compositionLocalOf<Color?> { null }

/** Light- and dark-surface accents per canonical deity key. */
private val DEITY_ACCENTS = mapOf(
    "hanuman" to (Color(0xFFC2410C) to Color(0xFFF59E5B)),
    "shiva" to (Color(0xFF1E5A8C) to Color(0xFF8CC0EC)),
    "krishna" to (Color(0xFF3F3FA6) to Color(0xFFAAB0F2)),
    "vishnu" to (Color(0xFF3F3FA6) to Color(0xFFAAB0F2)),
    "durga" to (Color(0xFFB3261E) to Color(0xFFF2A29B)),
    "lakshmi" to (Color(0xFF9A6700) to Color(0xFFF2C46B)),
)

/** The accent of the item's deity, found from the words of its id ("shiv-chalisa"), or null. */
fun deityAccent(item: ContentItem?, dark: Boolean): Color? =
    item?.id?.split('-')?.firstNotNullOfOrNull { DEITY_ACCENTS[normalizeDeity(it)] }
        ?.let { if (dark) it.second else it.first }
