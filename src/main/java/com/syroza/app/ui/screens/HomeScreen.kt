/*
 * Builds the Home tab as one LazyColumn of sections, each fed by its own rememberContent load
 * keyed by name and arguments. ready() turns each load into its value or null, or an empty list
 * through orEmpty, so a section is added only once its data has arrived. The weekday devotion for
 * today and for tomorrow drives the day's prayer section. A fixed list of shortcuts, one per Kind
 * plus three tools, drives the explore row. Every tap leads to navigate with a route string built
 * by Routes.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Article
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.outlined.AutoStories
import androidx.compose.material.icons.outlined.CalendarMonth
import androidx.compose.material.icons.outlined.Celebration
import androidx.compose.material.icons.outlined.FormatQuote
import androidx.compose.material.icons.outlined.LocalFireDepartment
import androidx.compose.material.icons.outlined.MusicNote
import androidx.compose.material.icons.outlined.Place
import androidx.compose.material.icons.outlined.SelfImprovement
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.outlined.Translate
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.syroza.app.data.ContentItem
import com.syroza.app.data.Kind
import com.syroza.app.data.indiaToday
import com.syroza.app.data.pick
import com.syroza.app.data.weekdayDevotion
import com.syroza.app.ui.Load
import com.syroza.app.ui.LocalDeps
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.Routes
import com.syroza.app.ui.Strings
import com.syroza.app.ui.components.ContentCard
import com.syroza.app.ui.components.DharmaCard
import com.syroza.app.ui.components.FilledImage
import com.syroza.app.ui.components.ItemRow
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.SectionTitle
import com.syroza.app.ui.components.FloatingNavBarSpace
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

/** A Home shortcut chip: its icon, its label in the current strings, and the route it opens. */
class Shortcut(val icon: ImageVector, val label: (Strings) -> String, val route: String)

/** A Home "words of the day" card: mantra or wisdom text; a null route makes it not tappable. */
class Words(val route: String?, val icon: ImageVector, val label: String, val text: String)

/**
 * shortcuts reads this map with getValue, which throws for a missing key. Every Kind entry must
 * therefore have an icon here, or building the shortcut list fails. STOTRA and STUTI share the
 * same icon.
 */
private val kindIcons = mapOf(
    Kind.CHALISA to Icons.AutoMirrored.Outlined.MenuBook, Kind.AARTI to Icons.Outlined.LocalFireDepartment,
    Kind.STOTRA to Icons.Outlined.MusicNote, Kind.STUTI to Icons.Outlined.MusicNote,
    Kind.SHLOKA to Icons.Outlined.FormatQuote, Kind.GOD to Icons.Outlined.SelfImprovement,
    Kind.FESTIVAL to Icons.Outlined.Celebration, Kind.PLACE to Icons.Outlined.Place,
    Kind.BLOG to Icons.AutoMirrored.Outlined.Article, Kind.SUNDERKAND to Icons.Outlined.AutoStories,
)

/** Every list, then the tools. */
private val shortcuts =
    Kind.entries.map { kind -> Shortcut(kindIcons.getValue(kind), { it.kindLabel(kind) }, Routes.list(kind)) } +
        listOf(
            Shortcut(Icons.Outlined.Spa, { it.naamJaapTitle }, Routes.NAAM_JAAP),
            Shortcut(Icons.Outlined.CalendarMonth, { it.panTitle }, Routes.PANCHANG),
            Shortcut(Icons.Outlined.Translate, { it.glossaryTitle }, Routes.GLOSSARY),
        )

/**
 * The safe cast gives the value only for Load.Ready. Any other state yields null.
 */
private fun <T> Load<T>.ready(): T? = (this as? Load.Ready)?.value

/** The Home tab. */
@Composable
fun HomeScreen(navigate: (String) -> Unit) {
    val s = LocalStrings.current
    val settings = LocalDeps.current.settings
    // This is remembered without keys, so it is worked out once and kept for as long as Home stays
    // composed.
    val devotion = remember { weekdayDevotion() }
    // Tomorrow's weekday comes from the India date plus one day. For example, a Sunday today looks
    // up Monday's devotion.
    val tomorrow = remember { weekdayDevotion(indiaToday().plusDays(1).dayOfWeek) }
    // This stays null until the daily content is ready, and the daily and words sections are left
    // out until then.
    val daily = rememberContent("daily") { it.daily() }.value.ready()
    // The load is keyed by devotion.keys as well, so a different set of keys starts a new load.
    // Until it is ready, the prayer row gets an empty list.
    val prayers = rememberContent("prayers", devotion.keys) { it.prayersFor(devotion.keys) }.value.ready().orEmpty()
    val chalisas = rememberContent("list", Kind.CHALISA) { it.items(Kind.CHALISA) }.value.ready().orEmpty()
    // Chalisas come first and aartis follow, in the order each items() call returns them.
    val nitya = rememberContent("nitya") { it.items(Kind.CHALISA) + it.items(Kind.AARTI) }.value.ready().orEmpty()
    val festivals = rememberContent("list", Kind.FESTIVAL) { it.items(Kind.FESTIVAL) }.value.ready().orEmpty()
    val lastKey = settings.lastReadKey
    // With no last-read key the loader returns null, so the continue card is not shown. Keying on
    // lastKey reloads it when that setting changes.
    val last = rememberContent("item", lastKey) { repo -> lastKey?.let { repo.item(it) } }.value.ready()
    val open = { item: ContentItem -> navigate(Routes.open(item.kind, item.id)) }
    // This card modifier is shared by every full-width card on the screen, giving them the same
    // page margins.
    val card = Modifier.fillMaxWidth().padding(horizontal = Space.page, vertical = Space.sm)

    // The bottom content padding adds FloatingNavBarSpace so the last section can scroll above the
    // floating bar.
    ScreenScaffold(title = s.appName, onBack = null) { pv ->
        LazyColumn(
            contentPadding = PaddingValues(
                top = pv.calculateTopPadding(),
                bottom = pv.calculateBottomPadding() + FloatingNavBarSpace,
            ),
        ) {
            item(key = "top") {
                Column(Modifier.padding(horizontal = Space.page)) {
                    Text(
                        s.tagline,
                        style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // The count comes from settings.pathsToday() and is formatted by the current
                    // strings.
                    Text(
                        s.timesToday(settings.pathsToday()),
                        style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary,
                    )
                }
            }
            // The card sets resumeKey to the item's key before navigating, so the value is already
            // stored when the item opens.
            if (last != null) item(key = "continue") {
                DharmaCard(card) {
                    ItemRow(last, { settings.resumeKey = last.key; open(last) }, label = s.continueReading)
                }
            }
            if (daily != null) item(key = "daily") {
                DharmaCard(card) {
                    Column(Modifier.padding(Space.lg), verticalArrangement = Arrangement.spacedBy(Space.xs)) {
                        Text(
                            s.homeDailyDharma,
                            style = MaterialTheme.typography.titleLarge, color = DharmaTheme.colors.heading,
                        )
                        Text(
                            "${s.homeTodaysPractice} · ${s.homePracticeMinutes}",
                            style = MaterialTheme.typography.labelLarge, color = MaterialTheme.colorScheme.secondary,
                        )
                        // pick chooses the Hindi or English field according to the current
                        // language.
                        Text(
                            pick(s.language, daily.practice.titleHi, daily.practice.titleEn),
                            style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold,
                        )
                        Text(
                            pick(s.language, daily.practice.bodyHi, daily.practice.bodyEn),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                        // The mantra block appears only when the daily content has a mantra. One
                        // button opens that shloka by its item id, and the other opens naam jaap.
                        daily.mantra?.let { word ->
                            Text(
                                s.homeTodaysMantra,
                                style = MaterialTheme.typography.titleSmall, color = DharmaTheme.colors.heading,
                                modifier = Modifier.padding(top = Space.md),
                            )
                            Text(s.homeTodaysMantraSub, style = MaterialTheme.typography.bodySmall)
                            Row {
                                TextButton({ navigate(Routes.open(Kind.SHLOKA, word.item.id)) }) {
                                    Text(s.homeReadMantra)
                                }
                                TextButton({ navigate(Routes.NAAM_JAAP) }) { Text(s.startChanting) }
                            }
                        }
                        // The wisdom block appears only when there is a thought, and its button
                        // opens that shloka.
                        daily.thought?.let { thought ->
                            Text(
                                s.homeWisdom,
                                style = MaterialTheme.typography.titleSmall, color = DharmaTheme.colors.heading,
                            )
                            Text(s.homeWisdomSub, style = MaterialTheme.typography.bodySmall)
                            TextButton({ navigate(Routes.open(Kind.SHLOKA, thought.item.id)) }) {
                                Text(s.homeReadMeaning)
                            }
                        }
                    }
                }
            }
            // Composed once the words are all there, so the row starts at its first card.
            if (daily != null) item(key = "words") {
                // The mantra and thought cards are optional, but the loved-verse card is always
                // added, so the row has one to three cards. Multi-line texts are joined with
                // newlines.
                val words = listOfNotNull(
                    daily.mantra?.let {
                        Words(
                            Routes.open(Kind.SHLOKA, it.item.id), Icons.Outlined.Spa,
                            s.jMantra, it.text.joinToString("\n"),
                        )
                    },
                    daily.thought?.let {
                        Words(
                            Routes.open(Kind.SHLOKA, it.item.id), Icons.Outlined.FormatQuote,
                            s.homeThought, it.text.joinToString("\n"),
                        )
                    },
                    Words(
                        Routes.open(Kind.CHALISA, "hanuman-chalisa"), Icons.AutoMirrored.Outlined.MenuBook,
                        s.lovedTitle, s.verse,
                    ),
                )
                // The row content is built here with the word list, 128.dp and navigate, then
                // called once for each index.
                val content = DailyWordsItemsContent(words, 128.dp, navigate)
                LazyRow(
                    contentPadding = PaddingValues(horizontal = Space.page, vertical = Space.sm),
                    horizontalArrangement = Arrangement.spacedBy(Space.md),
                ) {
                    // Keys come from each card's label, and lazy lists need those keys to be
                    // distinct.
                    items(
                        words.size,
                        key = DailyWordsItemsKey({ it.label }, words),
                        contentType = DailyWordsItemsContentType(DailyWordsItemsDefaultContentType, words),
                    ) { content(this, it) }
                }
            }
            item(key = "day") {
                Column {
                    SectionTitle(
                        s.dailyDayPrayers(
                            pick(s.language, devotion.dayHi, devotion.dayEn),
                            pick(s.language, devotion.deityHi, devotion.deityEn),
                        ),
                    )
                    // Tomorrow's day and deity are joined with a middle dot in the current
                    // language.
                    Text(
                        s.tomorrowIs(
                            "${pick(s.language, tomorrow.dayHi, tomorrow.dayEn)} · " +
                                pick(s.language, tomorrow.deityHi, tomorrow.deityEn),
                        ),
                        style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(horizontal = Space.page),
                    )
                    // The Hanuman Chalisa card is shown only on days whose devotion keys include
                    // "hanuman".
                    if ("hanuman" in devotion.keys) {
                        DharmaCard(card, onClick = { navigate(Routes.open(Kind.CHALISA, "hanuman-chalisa")) }) {
                            Column(Modifier.padding(Space.lg)) {
                                Text(
                                    s.forToday,
                                    style = MaterialTheme.typography.labelLarge,
                                    color = MaterialTheme.colorScheme.secondary,
                                )
                                Text(
                                    s.todayHanumanTitle,
                                    style = MaterialTheme.typography.titleMedium, color = DharmaTheme.colors.heading,
                                )
                                Text(s.todayHanumanText, style = MaterialTheme.typography.bodyMedium)
                            }
                        }
                    }
                    PrayerRow(s.dayPrayers, prayers)
                }
            }
            item(key = "nitya") {
                Column {
                    SectionTitle(s.homeLibrary)
                    NityaPathRow(nitya, navigate, s)
                }
            }
            item(key = "explore") {
                Column {
                    SectionTitle(s.homeExplore)
                    ShortcutGrid(shortcuts, navigate, s)
                }
            }
            // Dates are compared as strings against today's ISO text, so festival dates must use
            // the same year-month-day form. A null date becomes "", which sorts before any date,
            // so that festival is dropped. The rest are sorted by date, and at most 3 are kept.
            val upcoming = festivals.filter { (it.date ?: "") >= indiaToday().toString() }.sortedBy { it.date }.take(3)
            if (upcoming.isNotEmpty()) {
                // The section title is its own lazy item, and the rows follow as separate items
                // keyed by item key.
                item(key = "festivals") { SectionTitle(s.homeFestivals, action = { ViewAll(Kind.FESTIVAL, navigate) }) }
                items(upcoming, key = { it.key }) { ItemRow(it, { open(it) }) }
            }
            // The popular row is left out entirely while the chalisa list is empty, including
            // while it is still loading.
            if (chalisas.isNotEmpty()) item(key = "popular") {
                Column {
                    SectionTitle(s.homePopular, action = { ViewAll(Kind.CHALISA, navigate) })
                    LazyRow(
                        contentPadding = PaddingValues(horizontal = Space.page),
                        horizontalArrangement = Arrangement.spacedBy(Space.md),
                    ) {
                        items(chalisas, key = { it.key }) { ContentCard(it, s) { open(it) } }
                    }
                }
            }
        }
    }
}

/** A section's "view all" button, opening the list of [kind]. */
@Composable
private fun ViewAll(kind: Kind, navigate: (String) -> Unit) {
    TextButton({ navigate(Routes.list(kind)) }) { Text(LocalStrings.current.viewAll) }
}

/** The nitya-path row: round tiles, the Hanuman Chalisa ringed as sacred. */
@Composable
private fun NityaPathRow(items: List<ContentItem>, navigate: (String) -> Unit, s: Strings) {
    // Chalisas come before aartis in this row, in the order the nitya load joined them.
    LazyRow(
        contentPadding = PaddingValues(horizontal = Space.page),
        horizontalArrangement = Arrangement.spacedBy(Space.md),
    ) {
        items(
            items.size,
            key = NityaPathRowItemsKey({ it.key }, items),
            contentType = NityaPathRowItemsContentType(NityaPathRowItemsDefaultContentType, items),
        ) { index ->
            val item = items[index]
            // Only the item with id hanuman-chalisa and kind CHALISA counts as sacred. It gets a
            // 2.5 dp ring in ceremonialMark and a bold primary-coloured title instead of the 1 dp
            // outline.
            val sacred = item.id == "hanuman-chalisa" && item.kind == Kind.CHALISA
            // The click action is remembered per navigate and item pair, so recomposition does not
            // build a new one.
            val onClick = remember(navigate, item) { NityaPathRowOpenAction(navigate, item) }
            Column(
                Modifier.width(78.dp).clip(MaterialTheme.shapes.medium).clickable(onClick = onClick),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The border comes before the 4 dp padding and the clip, so the image sits 4 dp
                // inside the ring.
                Box(
                    Modifier.size(74.dp)
                        .border(
                            if (sacred) 2.5.dp else 1.dp,
                            if (sacred) DharmaTheme.colors.ceremonialMark else MaterialTheme.colorScheme.outline,
                            CircleShape,
                        )
                        .padding(4.dp).clip(CircleShape),
                ) { FilledImage(item.image, null, Modifier.fillMaxSize()) }
                Spacer(Modifier.height(6.dp))
                // minLines and maxLines are both 2, so one-line titles take the same height as
                // two-line ones and the tiles stay level.
                Text(
                    pick(s.language, item.titleHi, item.titleEn),
                    color = if (sacred) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                    fontWeight = if (sacred) FontWeight.Bold else FontWeight.Medium,
                    textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, minLines = 2, maxLines = 2,
                    style = MaterialTheme.typography.labelMedium,
                )
            }
        }
    }
}

/** The shortcut chips, each opening its route. */
@Composable
private fun ShortcutGrid(items: List<Shortcut>, navigate: (String) -> Unit, s: Strings) {
    // The chips are laid out in a single horizontally scrolling row.
    LazyRow(
        contentPadding = PaddingValues(horizontal = Space.page),
        horizontalArrangement = Arrangement.spacedBy(Space.sm),
    ) {
        // Keys come from each shortcut's route, so no two shortcuts may share a route.
        items(
            items.size,
            key = ShortcutGridKeyAt({ it.route }, items),
            contentType = ShortcutGridContentTypeAt(ShortcutGridDefaultContentType, items),
        ) { index ->
            val sc = items[index]
            val onClick = remember(navigate, sc) { ShortcutNavigateAction(navigate, sc) }
            Surface(
                onClick = onClick, shape = CircleShape, color = MaterialTheme.colorScheme.surface,
                border = BorderStroke(1.dp, DharmaTheme.colors.cardBorder),
            ) {
                // The minimum height of Space.touch keeps each chip a full touch target even with
                // its 18 dp icon.
                Row(
                    Modifier.heightIn(min = Space.touch).padding(horizontal = Space.md + Space.xxs),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(sc.icon, null, Modifier.size(18.dp), tint = DharmaTheme.colors.chipIcon)
                    Spacer(Modifier.width(6.dp))
                    // The label function runs with the current strings at each composition, so a
                    // language change relabels the chips.
                    Text(sc.label(s), style = MaterialTheme.typography.labelLarge)
                }
            }
        }
    }
}
