/*
 * Building blocks of the reading screens: tap-to-reveal verses, sacred lines, transliteration and
 * meaning blocks, the first-reader tap hint and the small cards of the prayer rows.
 */
package com.syroza.app.ui.components

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.TouchApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.syroza.app.data.ContentItem
import com.syroza.app.data.Language
import com.syroza.app.data.Passage
import com.syroza.app.data.StotraName
import com.syroza.app.data.VerseBlock
import com.syroza.app.data.pick
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Strings
import com.syroza.app.ui.screens.LocalAutoScrollOn
import com.syroza.app.ui.screens.TapToRevealHeader
import com.syroza.app.ui.stringsFor
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.LocalReadingStyles
import com.syroza.app.ui.theme.Space
import java.util.Locale

/** [collapsed] is always shown; a tap on it toggles [revealed], unless not [enabled] or auto-scrolling. */
@Composable
fun TapToReveal(
    open: Boolean,
    onToggle: () -> Unit,
    enabled: Boolean,
    collapsed: @Composable ColumnScope.() -> Unit,
    revealed: @Composable ColumnScope.() -> Unit,
) {
    Column(
        Modifier
            .fillMaxWidth()
            .clickable(enabled = enabled && !LocalAutoScrollOn.current, onClick = onToggle)
            .animateContentSize()
            .padding(horizontal = Space.page + Space.xs, vertical = Space.sm),
        verticalArrangement = Arrangement.spacedBy(Space.sm),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        collapsed()
        if (open) revealed()
    }
}

/** Centred sacred-text lines; [large] for a single mantra or shloka. A blank line is a gap. */
@Composable
fun SacredLines(lines: List<String>, large: Boolean = false) {
    val styles = LocalReadingStyles.current
    val style = if (large) styles.scaled(1.2f).verse else styles.verse
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        lines.forEach { line ->
            if (line.isBlank()) Spacer(Modifier.height(Space.sm))
            else Text(line, style = style, color = MaterialTheme.colorScheme.onSurface, textAlign = TextAlign.Center)
        }
    }
}

/** Roman-script text; nothing for null or blank. */
@Composable
fun Transliteration(text: String?) {
    if (text.isNullOrBlank()) return
    Text(
        text, Modifier.fillMaxWidth(), style = LocalReadingStyles.current.roman, fontStyle = FontStyle.Italic,
        color = MaterialTheme.colorScheme.secondary, textAlign = TextAlign.Center,
    )
}

/** A titled meaning or translation inside a revealed verse. */
@Composable
fun MeaningSection(title: String, body: String) {
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(Space.xs)) {
        Text(title, style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary)
        Text(body, style = LocalReadingStyles.current.meaning)
    }
}

/** A tap-to-reveal passage; [showTitle] = false where a section title already names it. */
@Composable
fun PassageView(passage: Passage, expanded: Boolean, onToggle: () -> Unit, showTitle: Boolean = true) {
    val str = LocalStrings.current
    TapToReveal(
        expanded, onToggle, !passage.transliteration.isNullOrBlank() || !passage.meaning.isNullOrBlank(),
        collapsed = {
            if (showTitle) passage.title?.let {
                Text(it, style = MaterialTheme.typography.titleSmall, color = DharmaTheme.colors.heading)
            }
            passage.sanskrit?.let { SacredLines(it.lines()) }
        },
    ) {
        Transliteration(passage.transliteration)
        passage.meaning?.let { MeaningSection(str.secMeaning, it) }
    }
}

/** One chalisa or aarti block; the type label above it when [showHeading]. */
@Composable
fun VerseBlockView(block: VerseBlock, expanded: Boolean, onToggle: () -> Unit, showHeading: Boolean, shareTitle: String?) {
    val str = LocalStrings.current
    if (showHeading) verseTypeLabel(block.type, str.language)?.let {
        Text(
            it, Modifier.fillMaxWidth().padding(top = Space.md), style = MaterialTheme.typography.labelLarge,
            color = MaterialTheme.colorScheme.secondary, textAlign = TextAlign.Center,
        )
    }
    TapToReveal(expanded, onToggle, true, collapsed = { SacredLines(block.lines) }) {
        Transliteration(block.transliteration)
        pick(str.language, block.meaningHi, block.meaningEn).takeIf { it.isNotBlank() }
            ?.let { MeaningSection(str.secMeaning, it) }
        ShareVerseImageButton(shareTitle, block.lines)
    }
}

/** The label of a block or section type in [language]; null for an unknown type. */
fun verseTypeLabel(type: String, language: Language): String? {
    val s = stringsFor(language)
    return when (type.lowercase(Locale.ROOT)) {
        "doha" -> pick(language, "दोहा", "Doha")
        "chaupai" -> pick(language, "चौपाई", "Chaupai")
        "soratha", "sortha" -> pick(language, "सोरठा", "Soratha")
        "shloka" -> pick(language, "श्लोक", "Shloka")
        "mantra" -> pick(language, "मंत्र", "Mantra")
        "transliteration" -> s.secTransliteration
        "translation" -> s.secTranslation
        "meaning" -> s.secMeaning
        else -> null
    }
}

/** A 150 dp prayer card with the kind label and no subtitle. */
@Composable
fun ContentCard(item: ContentItem, strings: Strings, onClick: () -> Unit) {
    ItemCard(item, onClick, Modifier.width(150.dp), label = strings.kindLabel(item.kind), showSubtitle = false)
}

/** One nāmāvalī entry: number and name, with its transliteration and meaning on tap. */
@Composable
fun StotraNameView(name: StotraName, expanded: Boolean, onToggle: () -> Unit, strings: Strings) {
    TapToReveal(
        expanded, onToggle, !name.transliteration.isNullOrBlank() || !name.meaning.isNullOrBlank(),
        collapsed = { TapToRevealHeader(name) },
    ) {
        Transliteration(name.transliteration)
        name.meaning?.let { MeaningSection(strings.secMeaning, it) }
    }
}

/** The first reader's hint, shown until tapped away. */
@Composable
fun TapHint() {
    val settings = LocalDeps.current.settings
    if (settings.tapHintSeen) return
    Surface(
        onClick = settings::markTapHintSeen,
        modifier = Modifier.fillMaxWidth().padding(horizontal = Space.page, vertical = Space.xs),
        shape = MaterialTheme.shapes.medium,
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        Row(Modifier.padding(Space.md), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.TouchApp, null, Modifier.size(20.dp), tint = DharmaTheme.colors.chipIcon)
            Spacer(Modifier.width(Space.sm))
            Text(LocalStrings.current.tapHint, style = MaterialTheme.typography.bodyMedium)
        }
    }
}
