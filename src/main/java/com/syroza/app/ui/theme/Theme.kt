/*
 * Builds the app's Compose theme: a Noto Serif Devanagari family at four weights, a Material
 * typography that puts that serif on the display, headline and title slots, reading text styles
 * exposed through a composition local, rounded shapes, and the SyroZaTheme wrapper. SyroZaTheme
 * turns the theme mode and design variant into a spec, provides its dharma colors, then wraps
 * content in MaterialTheme with the shapes and typography defined here.
 */
package com.syroza.app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.syroza.app.R
import com.syroza.app.data.DesignVariant
import com.syroza.app.data.ThemeMode

/** Noto Serif Devanagari at the given weight, with the matching weight variation setting. */
private fun notoWeight(weight: Int) =
    Font(
        R.font.noto_serif_devanagari, FontWeight(weight),
        variationSettings = FontVariation.Settings(FontVariation.weight(weight)),
    )

/**
 * Weights 400 to 700 are each bound to the same font resource with a matching wght variation, so
 * Normal, Medium, SemiBold and Bold all resolve to this one file.
 */
val DevanagariSerif = FontFamily(
    notoWeight(400), notoWeight(500), notoWeight(600), notoWeight(700),
)

private val Serif = DevanagariSerif

/**
 * Only the listed slots change from Material defaults: display, headline and title get the serif
 * at SemiBold, while body slots keep their font but get taller lines (26sp and 22sp).
 */
private val AppTypography: Typography = Typography().let { d ->
    d.copy(
        displaySmall = d.displaySmall.copy(fontFamily = Serif, fontWeight = FontWeight.SemiBold),
        headlineLarge = d.headlineLarge.copy(fontFamily = Serif, fontWeight = FontWeight.SemiBold),
        headlineMedium = d.headlineMedium.copy(fontFamily = Serif, fontWeight = FontWeight.SemiBold),
        headlineSmall = d.headlineSmall.copy(fontFamily = Serif, fontWeight = FontWeight.SemiBold),
        titleLarge = d.titleLarge.copy(fontFamily = Serif, fontWeight = FontWeight.SemiBold),
        bodyLarge = d.bodyLarge.copy(lineHeight = 26.sp),
        bodyMedium = d.bodyMedium.copy(lineHeight = 22.sp),
    )
}

/**
 * Balanced evens out line lengths across a paragraph. This is used by the body, heading and
 * devanagari reading styles, but not by roman.
 */
private val EvenLines = LineBreak(
    LineBreak.Strategy.Balanced,
    LineBreak.Strictness.Strict,
    LineBreak.WordBreak.Default,
)

/** Default reading root styles. */
private val DefaultReading = ReadingStyles(
    body = TextStyle(
        fontFamily = Serif, fontWeight = FontWeight.Normal,
        fontSize = 21.sp, lineHeight = 38.sp, lineBreak = EvenLines,
    ),
    heading = TextStyle(
        fontFamily = Serif, fontWeight = FontWeight.SemiBold,
        fontSize = 21.sp, lineHeight = 38.sp, lineBreak = EvenLines,
    ),
    devanagari = TextStyle(
        fontFamily = Serif,
        fontSize = 16.sp, lineHeight = 26.sp, lineBreak = EvenLines,
    ),
    roman = TextStyle(fontSize = 16.sp, lineHeight = 26.sp),
)

/** Global corner curvature. */
private val AppShapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small      = RoundedCornerShape(12.dp),
    medium     = RoundedCornerShape(20.dp),
    large      = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp),
)

/** Reading text styles; defaults to DefaultReading. */
val LocalReadingStyles = staticCompositionLocalOf { DefaultReading }

@Composable
fun SyroZaTheme(
    themeMode: ThemeMode,
    variant: DesignVariant = DesignVariant.DEFAULT,
    content: @Composable () -> Unit,
) {
    // The darkness passed to themeSpec comes from resolveDark, which is given both the chosen mode
    // and the system dark setting.
    val spec = themeSpec(variant, resolveDark(themeMode, isSystemInDarkTheme()))
    // LocalReadingStyles is not provided here, so content reads DefaultReading unless an inner
    // provider overrides it.
    CompositionLocalProvider(LocalDharmaColors provides spec.dharma) {
        MaterialTheme(
            colorScheme = spec.scheme,
            shapes = AppShapes,
            typography = AppTypography,
            content = content,
        )
    }
}
