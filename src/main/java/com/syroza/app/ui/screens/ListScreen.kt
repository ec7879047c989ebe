/*
 * Renders the list screen for one content kind. It loads that kind's items, filters them by a
 * search query kept across recreation, and then picks one of three layouts: a Chalisa grid with a
 * featured card, a card grid for the other grid kinds, or a single column that splits festivals
 * into upcoming and past sections. ListScreen owns the query and passes the search field, the
 * no-results block and the open-item callback as lambdas into whichever layout runs, so every
 * layout shows the same filtered list and navigates the same way. Matching lives in
 * ContentItem.matches, and both card composables take their accent from deityAccent, falling back
 * to the theme primary.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syroza.app.data.ContentItem
import com.syroza.app.data.Kind
import com.syroza.app.data.indiaToday
import com.syroza.app.data.pick
import com.syroza.app.ui.Routes
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.components.FavoriteBadge
import com.syroza.app.ui.components.FilledImage
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.StatusMessage
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space
import com.syroza.app.ui.theme.deityAccent

/**
 * The shared list screen for every content kind, driven by [kind].
 */
@Composable
fun ListScreen(kind: Kind, navigate: (String) -> Unit, onBack: () -> Unit) {
    val s = LocalStrings.current
    // Loads the repository items for this kind under a "list" key, and LoadContent below only
    // calls its content lambda with the loaded list.
    val state by rememberContent("list", kind) { repo -> repo.items(kind) }
    // Search is local to the screen and filters the already-loaded items.
    var query by rememberSaveable { mutableStateOf("") }

    // The pv padding from the scaffold is passed down into each layout's contentPadding, so
    // content scrolls under the top bar rather than being pushed below it.
    ScreenScaffold(title = s.kindLabel(kind), onBack = onBack) { pv ->
        LoadContent(state, pv) { all ->
            val items = all.filter { it.matches(query) }
            // Each layout shares these lambdas, so opening an item, clearing the search and the
            // filter header behave the same in every branch.
            val open = { item: ContentItem -> navigate(Routes.open(item.kind, item.id)) }
            val clearSearch = { query = "" }
            val filter: @Composable () -> Unit = {
                Column {
                    FilterField(query, onChange = { query = it })
                    // The count shows only while searching and something matched. An empty result
                    // shows NoResults instead, so the two never appear together.
                    if (query.isNotBlank() && items.isNotEmpty()) ResultCount(items.size)
                }
            }
            val noResults: @Composable () -> Unit = { NoResults(query, clearSearch) }
            when {
                // The Chalisa branch is tested before gridKinds, so Chalisa items get the featured
                // layout even though CHALISA is also in that set. The featured card is shown only
                // while the query is blank.
                kind == Kind.CHALISA -> ChalisaList(items, showFeatured = query.isBlank(), pv, filter, open, noResults)
                // The adaptive grid fits as many columns as it can while keeping each at least
                // 156dp wide. For example, a content width of 340dp with 12dp gaps gives two
                // columns.
                kind in gridKinds -> LazyVerticalGrid(
                    columns = GridCells.Adaptive(minSize = 156.dp),
                    // Keep the last row clear of the floating nav bar.
                    contentPadding = PaddingValues(start = Space.page, top = pv.calculateTopPadding(), end = Space.page, bottom = pv.calculateBottomPadding() + FloatingNavBarSpace),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The search header spans every column (maxLineSpan) so it sits above the
                    // cards as a full-width row.
                    item(span = { GridItemSpan(maxLineSpan) }) { filter() }
                    if (items.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { NoResults(query, clearSearch) }
                    // Keys come from item.key, and lazy layouts throw on duplicate keys, so keys
                    // must be unique within the filtered list.
                    items(items.size, key = { items[it].key }) { idx ->
                        DeitySceneCard(items[idx]) { open(items[idx]) }
                    }
                }
                else -> {
                    // Festivals with a date are split into "coming up" vs already-passed so the
                    // upcoming block is unambiguous. Other kinds keep their bundled order.
                    val today = indiaToday().toString()
                    // Dates are compared as strings against today's date string, and a missing
                    // date becomes "", which sorts before any non-empty today. The next match is
                    // therefore the first item dated today or later. For non-festival kinds both
                    // conditions are false, so next and past stay null.
                    val next = items.firstOrNull { kind == Kind.FESTIVAL && (it.date ?: "") >= today }
                    // The past match is the first item whose date string sorts before today's, and
                    // an undated festival can be this match.
                    val past = items.firstOrNull { kind == Kind.FESTIVAL && (it.date ?: "") < today }
                    // A single column rather than a grid, with horizontal page padding applied per
                    // row instead of on the whole list.
                    LazyColumn(contentPadding = PaddingValues(top = pv.calculateTopPadding(), bottom = pv.calculateBottomPadding() + FloatingNavBarSpace)) {
                        item { Box(Modifier.padding(horizontal = Space.page)) { filter() } }
                        if (items.isEmpty()) item { NoResults(query, clearSearch) }
                        items(items.size, key = { items[it].key }) { idx ->
                            val item = items[idx]
                            // Because the item is never null, a null next or past matches nothing,
                            // so non-festival lists get no section labels. A label is drawn just
                            // above the item it names, inside that item's lazy slot.
                            when (item) {
                                next -> SectionLabel(LocalStrings.current.homeFestivals, vertical = 0.dp)
                                past -> SectionLabel(LocalStrings.current.pastFestivals)
                            }
                            Box(Modifier.padding(horizontal = Space.page)) { DeitySceneCard(item) { open(item) } }
                        }
                    }
                }
            }
        }
    }
}

/** The kinds shown as a grid of deity-scene cards. */
private val gridKinds = setOf(Kind.CHALISA, Kind.AARTI, Kind.STOTRA, Kind.STUTI, Kind.GOD, Kind.PLACE)

/** Case-insensitive match across every visible/searchable string of an item. */
fun ContentItem.matches(query: String): Boolean {
    // Surrounding spaces are trimmed, so a query of only spaces counts as empty and matches every
    // item.
    val q = query.trim()
    if (q.isEmpty()) return true
    // Null fields are skipped. Dashes in the id become spaces, so "hanuman chalisa" matches the id
    // "hanuman-chalisa".
    return listOf(
        titleHi, titleEn, subtitleHi, subtitleEn, searchText,
        id.replace('-', ' '),
    ).any { it != null && it.contains(q, ignoreCase = true) }
}

/** Search field for the list screens — clear affordance when there's text. [hint] overrides the default. */
@Composable
fun FilterField(query: String, onChange: (String) -> Unit, hint: String = LocalStrings.current.searchHint) {
    // The field is stateless: the caller holds the query and gets every edit through onChange.
    // Because hint's default is read from LocalStrings during composition, it follows the current
    // language.
    OutlinedTextField(
        value = query,
        onValueChange = onChange,
        singleLine = true,
        placeholder = { Text(hint) },
        leadingIcon = { Icon(Icons.Filled.Search, null) },
        trailingIcon = {
            if (query.isNotEmpty()) {
                // Clearing goes through the same onChange callback, so the caller's filter resets
                // exactly as it would if the user deleted the text by hand.
                IconButton(onClick = { onChange("") }) { Icon(Icons.Filled.Clear, null) }
            }
        },
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 0.dp, vertical = 8.dp),
        shape = RoundedCornerShape(28.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedContainerColor = MaterialTheme.colorScheme.surface,
            unfocusedBorderColor = DharmaTheme.colors.cardBorder,
        ),
    )
}

/** Shown when the filter matched nothing, with a way to clear the search. */
@Composable
internal fun NoResults(query: String, onClear: () -> Unit) {
    // Both the message and the action label are chosen by language through pick. The message
    // quotes the query as typed, not trimmed.
    val s = LocalStrings.current
    StatusMessage(
        icon = Icons.Filled.SearchOff,
        title = s.noResults,
        body = pick(s.language,
            hi = "“$query” से मिलता कुछ नहीं मिला। दूसरा शब्द या अंग्रेज़ी नाम आज़माएँ।",
            en = "Nothing matches “$query”. Try another word, or the Hindi name.",
        ),
        actionLabel = pick(s.language, hi = "खोज साफ़ करें", en = "Clear search"),
        onAction = onClear,
        fill = false,
    )
}

/**
 * Shows the match count under the search field. Hindi uses one wording for every count, while
 * English switches to the singular only when count is 1.
 */
@Composable
internal fun ResultCount(count: Int) {
    val s = LocalStrings.current
    val label = pick(s.language, hi = "$count परिणाम", en = if (count == 1) "1 result" else "$count results")
    Text(
        label,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.padding(start = 8.dp, bottom = 4.dp),
    )
}

/**
 * Chalisa grid led by the Hanuman Chalisa as a featured "read now" card. The featured card is
 * skipped while searching, so results stay in their filtered order.
 */
@Composable
private fun ChalisaList(
    items: List<ContentItem>,
    showFeatured: Boolean,
    pv: PaddingValues,
    filter: @Composable () -> Unit,
    open: (ContentItem) -> Unit,
    noResults: @Composable () -> Unit,
) {
    // takeIf drops the featured card whenever showFeatured is false. It is also null when the
    // filter excluded the Hanuman Chalisa, because it is looked up in the filtered items.
    val featured = items.firstOrNull { it.id == "hanuman-chalisa" }.takeIf { showFeatured }
    // Identity comparison removes only the featured instance from the grid so it is not shown
    // twice. When featured is null, nothing is removed.
    val rest = items.filterNot { it === featured }
    LazyVerticalGrid(
        columns = GridCells.Adaptive(minSize = 156.dp),
        contentPadding = PaddingValues(start = Space.page, top = pv.calculateTopPadding(), end = Space.page, bottom = pv.calculateBottomPadding() + FloatingNavBarSpace),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        item(span = { GridItemSpan(maxLineSpan) }) { filter() }
        // The fixed "featured" key keeps the featured card's slot stable as the rest of the grid
        // changes.
        if (featured != null) item(span = { GridItemSpan(maxLineSpan) }, key = "featured") {
            FeaturedChalisa(featured) { open(featured) }
        }
        // When items is empty, featured is also null, so the no-results block sits directly under
        // the search field.
        if (items.isEmpty()) item(span = { GridItemSpan(maxLineSpan) }) { noResults() }
        items(rest.size, key = { rest[it].key }) { idx -> DeitySceneCard(rest[idx]) { open(rest[idx]) } }
    }
}

/**
 * Featured card for the Hanuman Chalisa: round art ringed in the deity accent, a "most read"
 * label, the title and a read button. The whole card opens it, the read button included.
 */
@Composable
private fun FeaturedChalisa(item: ContentItem, onOpen: () -> Unit) {
    val s = LocalStrings.current
    val darkSurface = DharmaTheme.colors.isDark
    // A null accent falls back to the theme primary, so the card, ring, text and button always
    // have a colour.
    val accent = deityAccent(item, darkSurface) ?: MaterialTheme.colorScheme.primary
    // The tint is stronger on dark surfaces (0.16 alpha) than on light ones (0.08). The border
    // uses a fixed 0.35 alpha of the same accent.
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        colors = CardDefaults.cardColors(
            containerColor = accent.copy(alpha = if (DharmaTheme.colors.isDark) 0.16f else 0.08f),
        ),
        border = BorderStroke(1.dp, accent.copy(alpha = 0.35f)),
    ) {
        Row(Modifier.padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Modifier order matters here: the border draws the 2.5dp ring on the full 104dp
            // circle, the padding leaves a 4dp gap, and the clip then rounds the image inside that
            // gap.
            Box(
                Modifier
                    .size(104.dp)
                    .border(2.5.dp, accent, CircleShape)
                    .padding(4.dp)
                    .clip(CircleShape),
            ) {
                FilledImage(item.image, null, Modifier.fillMaxSize())
            }
            Column(Modifier.weight(1f).padding(start = 16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    pick(s.language, hi = "सबसे अधिक पढ़ी जाने वाली", en = "Most read"),
                    color = accent,
                    style = MaterialTheme.typography.labelSmall,
                )
                Text(
                    pick(s.language, item.titleHi, item.titleEn),
                    color = accent,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleMedium,
                )
                Spacer(Modifier.height(4.dp))
                // The button calls the same onOpen as the card, so tapping either one opens the
                // item the same way. The min height is raised to Space.touch so it stays an
                // adequate tap target.
                Button(
                    onClick = onOpen,
                    modifier = Modifier.heightIn(min = Space.touch),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = accent,
                        contentColor = DharmaTheme.colors.onAccent,
                    ),
                    contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                ) {
                    Text(s.pairingRead)
                }
            }
        }
    }
}

/**
 * The deity-scene card: the image is the entire surface, with a scrim rising from the bottom so
 * the title stays legible. A short accent rule sits above the title.
 */
@Composable
private fun DeitySceneCard(item: ContentItem, onOpen: () -> Unit) {
    val darkSurface = DharmaTheme.colors.isDark
    val accent = deityAccent(item, darkSurface) ?: MaterialTheme.colorScheme.primary
    Card(
        onClick = onOpen,
        modifier = Modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
    ) {
        // At a 1.1 aspect ratio the card is slightly wider than tall. For example, a 156dp-wide
        // card is about 141.8dp high.
        Box(Modifier.fillMaxWidth().aspectRatio(1.1f)) {
            FilledImage(item.image, null, Modifier.fillMaxSize())
            // The scrim is fully clear for the top 30% of the card and then darkens to imageScrim
            // at the bottom edge, where the title sits. It is drawn after the image so it lies
            // over it.
            Box(
                Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            0.3f to Color.Transparent,
                            1f to DharmaTheme.colors.imageScrim,
                        ),
                    ),
            )
            // The badge is drawn after the scrim, so it stays above the gradient in the top-right
            // corner.
            FavoriteBadge(item.key, Modifier.align(Alignment.TopEnd).padding(8.dp))
            Column(Modifier.align(Alignment.BottomStart).padding(12.dp), horizontalAlignment = Alignment.Start) {
                Box(Modifier.width(28.dp).height(3.dp).clip(CircleShape).background(accent.copy(alpha = 0.95f)))
                Spacer(Modifier.height(6.dp))
                // The title is limited to two lines with an ellipsis, so long names cannot push
                // past the card's fixed aspect-ratio box.
                Text(
                    pick(LocalStrings.current.language, item.titleHi, item.titleEn),
                    style = MaterialTheme.typography.titleSmall,
                    color = DharmaTheme.colors.onDarshan,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }
        }
    }
}
