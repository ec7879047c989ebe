package com.syroza.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.syroza.app.data.Kind
import com.syroza.app.data.SunderkandItem
import com.syroza.app.data.favoriteKey
import com.syroza.app.data.pick
import com.syroza.app.ui.Load
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.MeaningSection
import com.syroza.app.ui.components.SacredLines
import com.syroza.app.ui.components.TapToReveal
import com.syroza.app.ui.components.verseTypeLabel
import com.syroza.app.ui.theme.LocalVerseAccent
import kotlinx.coroutines.launch

/** A jump target of the doha picker: its [label] and the position of its item in the text. */
data class SunderkandSection(val label: String, val index: Int)

/** The built-in Sunderkand reader: a title header, every item of the text, and a doha picker. */
@Composable
fun SunderkandScreen(onBack: () -> Unit) {
    val str = LocalStrings.current
    val language = str.language
    // The bundled item, whose subtitle the header shows, with its text.
    val state by rememberContent("sunderkand") { repo ->
        repo.item(favoriteKey(Kind.SUNDERKAND, "sunderkand"))?.let { it to repo.sunderkand() }
    }
    val item = (state as? Load.Ready)?.value?.first
    val items = (state as? Load.Ready)?.value?.second.orEmpty()
    val listState = rememberReaderListState(Kind.SUNDERKAND, "sunderkand")
    val scope = rememberCoroutineScope()
    var picking by rememberSaveable { mutableStateOf(false) }
    // One chip per doha, numbered in reading order; index is the doha's position among the items.
    val sections = remember(items, language) {
        items.withIndex().filter { it.value.type.equals("Doha", ignoreCase = true) }
            .mapIndexed { n, (index, _) -> SunderkandSection(pick(language, "दोहा ${n + 1}", "Doha ${n + 1}"), index) }
    }
    // The doha at or above the first visible row (list row 0 is the header).
    val current by remember(sections) {
        derivedStateOf { sections.lastOrNull { it.index < listState.firstVisibleItemIndex } }
    }
    val pickLabel = pick(language, "दोहा चुनें", "Go to doha")
    val shareText = if (item == null || items.isEmpty()) null else {
        {
            (listOfNotNull(shareTitle(item.titleHi)) + items.map { it.lines.joinToString("\n") })
                .joinToString("\n\n") + SHARE_FOOTER
        }
    }
    ReaderScaffold(
        Kind.SUNDERKAND, "sunderkand", item, onBack, shareText,
        extraActions = {
            if (sections.isNotEmpty()) IconButton(onClick = { picking = true }) {
                Icon(Icons.AutoMirrored.Filled.List, contentDescription = pickLabel)
            }
        },
        listState = listState,
    ) { padding ->
        LoadContent(state, padding) { (header, list) ->
            LazyColumn(state = listState, contentPadding = padding.listPadding()) {
                // Always first, also in reading mode: SunderkandJumpTo counts on it.
                titleHeader(
                    header, null, thumbnail = true,
                    meta = pick(language, header.subtitleHi, header.subtitleEn),
                )
                items(
                    list.size,
                    key = SunderkandKeyAt({ index, _ -> "k$index" }, list),
                    contentType = SunderkandNoContentType(list),
                ) { index -> SunderkandItemContent(list, index) }
                pathDoneSection(Kind.SUNDERKAND, "sunderkand")
            }
        }
        if (picking) Dialog(onDismissRequest = { picking = false }) {
            val accent = LocalVerseAccent.current ?: MaterialTheme.colorScheme.primary
            Surface(shape = MaterialTheme.shapes.large) {
                Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text(pickLabel, style = MaterialTheme.typography.titleMedium)
                    LazyVerticalGrid(
                        GridCells.Adaptive(88.dp),
                        Modifier.heightIn(max = 420.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(
                            sections.size,
                            key = DohaPickerKeyAt({ it.index }, sections),
                            span = DohaPickerSpanAt({ GridItemSpan(1) }, sections),
                            contentType = DohaPickerContentTypeAt(DohaPickerDefaultContentType, sections),
                        ) { index ->
                            DohaPickerItem(sections, index, current, accent) { target ->
                                picking = false
                                scope.launch { SunderkandJumpTo(listState, target) }
                            }
                        }
                    }
                }
            }
        }
    }
}

/** One Sunderkand row: its type, its lines, and its meaning behind a tap. */
@Composable
fun SunderkandItemView(item: SunderkandItem) {
    val str = LocalStrings.current
    val meaning = pick(str.language, item.meaningHi, item.meaningEn).takeIf { it.isNotBlank() }
    var open by rememberSaveable { mutableStateOf(false) }
    TapToReveal(
        open = open,
        onToggle = { open = !open },
        enabled = meaning != null,
        collapsed = {
            verseTypeLabel(item.type, str.language)?.let {
                Text(it, Modifier.align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary)
            }
            SacredLines(item.lines)
        },
    ) {
        meaning?.let { MeaningSection(str.secMeaning, it) }
    }
}

/** A selectable chip of the doha picker. */
@Composable
fun DohaChip(label: String, selected: Boolean, accent: Color, onClick: () -> Unit) {
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        modifier = Modifier.fillMaxWidth(),
        colors = FilterChipDefaults.filterChipColors(
            selectedContainerColor = accent.copy(alpha = 0.16f),
            selectedLabelColor = accent,
        ),
    )
}
