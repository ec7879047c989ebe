/*
 * Defines two design variants, Mandir Dusk and Neel Kamal, each with a light and a dark palette,
 * and picks one palette at run time. Each palette pairs a Material 3 ColorScheme, built with
 * lightColorScheme or darkColorScheme, with a DharmaColors value of extra app colors. themeSpec
 * wraps the chosen pair in a ThemeSpec. resolveDark turns a ThemeMode and the system setting into
 * the Boolean that themeSpec takes as its dark argument. LocalDharmaColors carries DharmaColors
 * down the composition and falls back to kamalLight when no provider sets it.
 */
package com.syroza.app.ui.theme

import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import com.syroza.app.data.DesignVariant
import com.syroza.app.data.ThemeMode

/**
 * As a static local, providing a new value recomposes the whole subtree under the provider, not
 * only the readers. The lambda is run only when a default is needed, so reading kamalLight, which
 * is declared further down, finds it already initialized.
 */
val LocalDharmaColors = staticCompositionLocalOf { kamalLight }

// ── Mandir Dusk ──────────────────────────────────────────────────
private val DuskLight = lightColorScheme(
    primary                = Color(0xFF4B3B8F),
    onPrimary              = Color(0xFFFFFFFF),
    primaryContainer       = Color(0xFFE6E0FA),
    onPrimaryContainer     = Color(0xFF1E1347),
    secondary              = Color(0xFF7D5A12),
    onSecondary            = Color(0xFFFFFFFF),
    secondaryContainer     = Color(0xFFF6EBD2),
    onSecondaryContainer   = Color(0xFF3A2905),
    tertiary               = Color(0xFFB8862A),
    onTertiary             = Color(0xFF1B1530),
    tertiaryContainer      = Color(0xFFF6EBD2),
    onTertiaryContainer    = Color(0xFF3A2905),
    background             = Color(0xFFF6F3FA),
    onBackground           = Color(0xFF1D1A2E),
    surface                = Color(0xFFF6F3FA),
    onSurface              = Color(0xFF1D1A2E),
    surfaceVariant         = Color(0xFFE6E0F0),
    onSurfaceVariant       = Color(0xFF575070),
    outline                = Color(0xFF8E87A8),
    outlineVariant         = Color(0xFFDDD6EA),
    surfaceContainerLowest = Color(0xFFFFFFFF),
    surfaceContainerLow    = Color(0xFFFFFFFF),
    surfaceContainer       = Color(0xFFEFEBF6),
    surfaceContainerHigh   = Color(0xFFE9E4F3),
    surfaceContainerHighest= Color(0xFFE2DCEE),
)

/**
 * This is the only one of the four schemes that sets error and onError. Any role left out of a
 * scheme keeps the default from lightColorScheme or darkColorScheme, so the other three schemes
 * use the library's baseline error colors. In all four schemes, background and surface share one
 * value.
 */
private val DuskDark = darkColorScheme(
    primary                = Color(0xFFE9B949),
    onPrimary              = Color(0xFF1B1530),
    primaryContainer       = Color(0xFF3D3216),
    onPrimaryContainer     = Color(0xFFFBE3A4),
    secondary              = Color(0xFFA99BE6),
    onSecondary            = Color(0xFF1E1640),
    secondaryContainer     = Color(0xFF352C66),
    onSecondaryContainer   = Color(0xFFE4DDFF),
    tertiary               = Color(0xFFF08A4B),
    onTertiary             = Color(0xFF2A1206),
    tertiaryContainer      = Color(0xFF5A2A12),
    onTertiaryContainer    = Color(0xFFFFDCC8),
    background             = Color(0xFF14112A),
    onBackground           = Color(0xFFF4EDE0),
    surface                = Color(0xFF14112A),
    onSurface              = Color(0xFFF4EDE0),
    surfaceVariant         = Color(0xFF2A2548),
    onSurfaceVariant       = Color(0xFFB9B0CF),
    outline                = Color(0xFF7A719E),
    outlineVariant         = Color(0xFF39325E),
    error                  = Color(0xFFFFB4AB),
    onError                = Color(0xFF690005),
    surfaceContainerLowest = Color(0xFF0F0C21),
    surfaceContainerLow    = Color(0xFF1F1B3A),
    surfaceContainer       = Color(0xFF241F42),
    surfaceContainerHigh   = Color(0xFF2B2650),
    surfaceContainerHighest= Color(0xFF342E5C),
)

// ── Neel Kamal ───────────────────────────────────────────────────
private val KamalLight = lightColorScheme(
    primary                = Color(0xFF1F3A68),
    onPrimary              = Color(0xFFFFFFFF),
    primaryContainer       = Color(0xFFDCE6F7),
    onPrimaryContainer     = Color(0xFF0B1E3D),
    secondary              = Color(0xFFB0436B),
    onSecondary            = Color(0xFFFFFFFF),
    secondaryContainer     = Color(0xFFDCE6F7),
    onSecondaryContainer   = Color(0xFF0B1E3D),
    tertiary               = Color(0xFFA8700F),
    onTertiary             = Color(0xFFFFFFFF),
    tertiaryContainer      = Color(0xFFFBEFD8),
    onTertiaryContainer    = Color(0xFF4A3005),
    background             = Color(0xFFF5F7FB),
    onBackground           = Color(0xFF172033),
    surface                = Color(0xFFF5F7FB),
    onSurface              = Color(0xFF172033),
    surfaceVariant         = Color(0xFFE3E8F1),
    onSurfaceVariant       = Color(0xFF525C70),
    outline                = Color(0xFF7A859C),
    outlineVariant         = Color(0xFFD9E0EC),
    surfaceContainerLowest = Color(0xFFFFFFFF),
    surfaceContainerLow    = Color(0xFFFFFFFF),
    surfaceContainer       = Color(0xFFEDF1F8),
    surfaceContainerHigh   = Color(0xFFE6EBF4),
    surfaceContainerHighest= Color(0xFFDDE4EF),
)

/**
 * primaryContainer here reuses 0xFF1F3A68, which is the primary color of KamalLight.
 */
private val KamalDark = darkColorScheme(
    primary                = Color(0xFFA9C2EE),
    onPrimary              = Color(0xFF0E2245),
    primaryContainer       = Color(0xFF1F3A68),
    onPrimaryContainer     = Color(0xFFD8E4FA),
    secondary              = Color(0xFFF0A3BF),
    onSecondary            = Color(0xFF4A1028),
    secondaryContainer     = Color(0xFF26406B),
    onSecondaryContainer   = Color(0xFFD8E4FA),
    tertiary               = Color(0xFFF2C46B),
    onTertiary             = Color(0xFF2A1B05),
    tertiaryContainer      = Color(0xFF4A3510),
    onTertiaryContainer    = Color(0xFFFFE6B5),
    background             = Color(0xFF0E1524),
    onBackground           = Color(0xFFE8EDF6),
    surface                = Color(0xFF0E1524),
    onSurface              = Color(0xFFE8EDF6),
    surfaceVariant         = Color(0xFF24304A),
    onSurfaceVariant       = Color(0xFFAEB8CB),
    outline                = Color(0xFF6F7B94),
    outlineVariant         = Color(0xFF2C3850),
    surfaceContainerLowest = Color(0xFF0A101C),
    surfaceContainerLow    = Color(0xFF151F33),
    surfaceContainer       = Color(0xFF1A253B),
    surfaceContainerHigh   = Color(0xFF212D46),
    surfaceContainerHighest= Color(0xFF293652),
)

// ── DharmaColors per variant (arguments in constructor order) ────
private val duskDark = DharmaColors(
    true,
    Color(0xFFF0D79A), Color(0xFF19152F), Color(0xFF231C48),
    Color(0xFFE9B949),
    Color(0xFF0F0C21).copy(alpha = 0.35f), Color(0xF014112A),
    Color(0xFFF08A4B).copy(alpha = 0.22f), Color(0xFF14112A).copy(alpha = 0.6f),
    Color(0xFFF0D79A), Color(0xFFD6CCF7), Color(0xFFFFFBF2),
    Color(0xFFE9B949), Color(0xFF1B1530), Color(0xFFE9B949),
    Color(0xFF241F42), Color(0xFF33244A), Color(0xFFF4EDE0),
    Color(0xFF433A6E), Color(0xFF2E2856), Color(0xFF2E2856),
    Color(0xFFE9B949), Color(0xFFE9B949), Color(0xFF14112A),
    Color(0xF014112A), Color(0xFFE9B949), Color(0xFF8BD3A0),
    Color(0xFFF5C26B),
    true,
    Color(0x40E9B949),
)
/**
 * copy receives the same 30 positional arguments as the duskDark constructor call: one Boolean, 27
 * colors, one Boolean, then one color. Every position is written out again, so the order must stay
 * aligned with DharmaColors' parameters. Moving a field there would silently shift every value in
 * this list. The first Boolean is false here and true in duskDark. The four alpha-adjusted colors
 * on the fifth and sixth argument lines are identical in both Dusk palettes.
 */
private val duskLight = duskDark.copy(
    false,
    Color(0xFF4B3B8F), Color(0xFFFCFBFE), Color(0xFFE8E2F8),
    Color(0xFF4B3B8F),
    Color(0xFF0F0C21).copy(alpha = 0.35f), Color(0xF014112A),
    Color(0xFFF08A4B).copy(alpha = 0.22f), Color(0xFF14112A).copy(alpha = 0.6f),
    Color(0xFFF0D79A), Color(0xFFD6CCF7), Color(0xFFFFFBF2),
    Color(0xFFE9B949), Color(0xFF1B1530), Color(0xFFA0741F),
    Color(0xFFF1EBFB), Color(0xFFFBEEE3), Color(0xFF2A1D4A),
    Color(0xFFE2DAF2), Color(0xFFECE7F8), Color(0xFFECE7F8),
    Color(0xFF4B3B8F), Color(0xFF4B3B8F), Color.White,
    Color(0xF014112A), Color(0xFF4B3B8F), Color(0xFF2E7D4F),
    Color(0xFF8A5A00),
    true,
    Color(0x4DA0741F),
)
/**
 * This palette is also the fallback default of LocalDharmaColors. The first Boolean follows light
 * or dark: true for duskDark and kamalDark, false for duskLight and kamalLight. The second Boolean
 * follows the variant instead: true for both Dusk palettes and false for both Kamal palettes.
 */
private val kamalLight = DharmaColors(
    false,
    Color(0xFF1F3A68), Color(0xFFFBFAF6), Color(0xFFE3EBF8),
    Color(0xFF1F3A68),
    Color(0xFF0A1428).copy(alpha = 0.3f), Color(0xEB0F1E3A),
    Color(0xFFC98A1E).copy(alpha = 0.16f), Color(0xFF0F1E3A).copy(alpha = 0.55f),
    Color(0xFFFCE4B0), Color(0xFFD3E0F5), Color.White,
    Color(0xFFC98A1E), Color(0xFF2A1B14), Color(0xFFA8700F),
    Color(0xFFFCF1DC), Color(0xFFF9E3EB), Color(0xFF3B1830),
    Color(0xFFEEDCE2), Color(0xFFE3EAF6), Color(0xFFE3EAF6),
    Color(0xFF1F3A68), Color(0xFF1F3A68), Color.White,
    Color(0xEB0F1E3A), Color(0xFF1F3A68), Color(0xFF2E7D4F),
    Color(0xFF8A5A00),
    false,
    Color(0xFFD9E0EC),
)
/**
 * The arguments are positional and follow the same layout as kamalLight. Lowered alpha is applied
 * through copy(alpha = …) on the fifth and sixth argument lines, while other translucent entries
 * carry alpha in the hex literal itself.
 */
private val kamalDark = kamalLight.copy(
    true,
    Color(0xFFC9D9F5), Color(0xFF121A2B), Color(0xFF17233D),
    Color(0xFFA9C2EE),
    Color(0xFF0A1428).copy(alpha = 0.3f), Color(0xF00A1222),
    Color(0xFFF2C46B).copy(alpha = 0.14f), Color(0xFF0F1E3A).copy(alpha = 0.55f),
    Color(0xFFF2C46B), Color(0xFFC9D7F0), Color.White,
    Color(0xFFF2C46B), Color(0xFF2A1B05), Color(0xFFF2C46B),
    Color(0xFF1A253B), Color(0xFF2E2038), Color(0xFFF6E9F0),
    Color(0xFF34405A), Color(0xFF212D46), Color(0xFF212D46),
    Color(0xFFA9C2EE), Color(0xFFA9C2EE), Color(0xFF0E1524),
    Color(0xF00A1222), Color(0xFFA9C2EE), Color(0xFF8BD3A0),
    Color(0xFFF5C26B),
    false,
    Color(0xFF2C3850),
)

/**
 * Maps a ThemeMode to the dark flag that themeSpec expects. Because the when is used as a value
 * over an enum, adding a ThemeMode constant fails compilation until a branch is added.
 */
fun resolveDark(mode: ThemeMode, systemDark: Boolean) = when (mode) {
    // Only this branch depends on systemDark. For example, resolveDark(SYSTEM, true) gives true
    // and resolveDark(SYSTEM, false) gives false.
    ThemeMode.SYSTEM -> systemDark
    // Forces light no matter what systemDark says.
    ThemeMode.LIGHT  -> false
    // Forces dark no matter what systemDark says.
    ThemeMode.DARK   -> true
}

/**
 * Returns one of four fixed pairings, so each call hands back the same two palette objects and
 * does not build new colors. The when over DesignVariant has no else branch, so a new variant must
 * be added here before the code compiles.
 */
fun themeSpec(variant: DesignVariant, dark: Boolean): ThemeSpec = when (variant) {
    // The ColorScheme and the DharmaColors inside each ThemeSpec come from the same variant and
    // mode. For example, themeSpec(MANDIR_DUSK, false) pairs DuskLight with duskLight.
    DesignVariant.MANDIR_DUSK -> if (dark) ThemeSpec(DuskDark, duskDark)
                                  else         ThemeSpec(DuskLight, duskLight)
    // themeSpec(NEEL_KAMAL, resolveDark(SYSTEM, true)) follows the true branch and yields
    // ThemeSpec(KamalDark, kamalDark).
    DesignVariant.NEEL_KAMAL  -> if (dark) ThemeSpec(KamalDark, kamalDark)
                                  else         ThemeSpec(KamalLight, kamalLight)
}
