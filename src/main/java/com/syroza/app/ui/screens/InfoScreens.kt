/*
 * Shows detail pages for a deity, a festival, a place and a blog post, each loading one record by
 * id through rememberContent and rendering it with LoadContent once the load state settles. Each
 * page is a LazyColumn of keyed items whose top-bar title comes from the loaded item in the
 * current language. That title is handed to InfoScaffold, which shows the kind label while it is
 * still null and adds a favorite toggle. Language selection goes through pick and the local
 * helpers, with pairs passed Hindi value first. The deity and festival pages also start a second,
 * separate load for related prayers inside one of their list items.
 */
package com.syroza.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import com.syroza.app.data.Kind
import com.syroza.app.data.Language
import com.syroza.app.data.favoriteKey
import com.syroza.app.data.normalizeDeity
import com.syroza.app.data.pick
import com.syroza.app.ui.Load
import com.syroza.app.ui.LocalStrings
import com.syroza.app.ui.rememberContent
import com.syroza.app.ui.components.BodyText
import com.syroza.app.ui.components.ExpandableText
import com.syroza.app.ui.components.FavoriteAction
import com.syroza.app.ui.components.HeroImage
import com.syroza.app.ui.components.InfoCard
import com.syroza.app.ui.components.LabeledValue
import com.syroza.app.ui.components.ListCard
import com.syroza.app.ui.components.LoadContent
import com.syroza.app.ui.components.ScreenScaffold
import com.syroza.app.ui.components.SacredLines
import com.syroza.app.ui.components.TextCard
import com.syroza.app.ui.components.openExternal
import com.syroza.app.ui.theme.DharmaTheme
import com.syroza.app.ui.theme.Space

/**
 * Returns the first element for Language.HI and the second for any other language; unlike text and
 * list it works on any element type, which lets PlaceScreen choose a whole travel triple at once.
 */
private fun <T> pickPair(language: Language, pair: Pair<T, T>): T =
    if (language == Language.HI) pair.first else pair.second

/**
 * Chooses the language's string with pick, then turns a blank result into null, so a value such as
 * "   " becomes null and callers can drop empty cards with a plain null check.
 */
private fun text(language: Language, pair: Pair<String?, String?>): String? =
    pick(language, pair.first, pair.second).takeIf { it.isNotBlank() }

/**
 * Unlike text, an empty list is passed through unchanged, so any emptiness check is left to the
 * caller.
 */
private fun list(language: Language, pair: Pair<List<String>, List<String>>): List<String> =
    pick(language, pair.first, pair.second)

/** Long-form deity page supporting both languages. */
@Composable
fun GodScreen(id: String, onBack: () -> Unit) {
    val strings = LocalStrings.current
    val language = strings.language
    // The state is read through a delegate, so the screen recomposes as the load progresses; title
    // stays null until the state is Load.Ready, and InfoScaffold shows the kind label until then.
    val state by rememberContent("god", id) { it.god(id) }
    val title = (state as? Load.Ready)?.value?.item?.let { pick(language, it.titleHi, it.titleEn) }

    InfoScaffold(Kind.GOD, id, title, onBack) { pad ->
        LoadContent(state, pad) { god ->
            // Prefer the selected language's detail, falling back to the other
            // one when that copy is missing.
            val detail =
                if (language == Language.HI) god.detailHi ?: god.detailEn
                else god.detailEn ?: god.detailHi

            // Every item below is given a key, and keys must stay unique within this column, so
            // any new item needs a key of its own.
            LazyColumn(contentPadding = pad.listPadding()) {
                item(key = "image") { HeroImage(god.item.image, pick(language, god.item.titleHi, god.item.titleEn)) }
                titleHeader(god.item, text(language, god.descriptionHi to god.descriptionEn))

                // When both detailHi and detailEn are null, everything below, including prayers
                // and the related section, is skipped and the page shows only the image and the
                // title header.
                if (detail != null) {
                    item(key = "about") {
                        InfoCard(title = strings.secKnowMore) {
                            Paragraphs(detail.fullDescription)
                        }
                        InfoCard {
                            if (detail.aliases.isNotEmpty())
                                LabeledValue(strings.secOtherNames, detail.aliases.joinToString(", "))
                            LabeledValue(strings.secConsort, detail.consort)
                            // Missing parents are dropped before joining, so a father without a
                            // mother yields just the father's name, and with neither parent an
                            // empty string is passed.
                            LabeledValue(strings.secParents, listOfNotNull(detail.father, detail.mother).joinToString(", "))
                            if (detail.abode.isNotEmpty())
                                LabeledValue(strings.secAbode, detail.abode.joinToString(", "))
                            LabeledValue(strings.secBirthplace, detail.birthplace)
                        }
                    }
                    if (detail.mantras.isNotEmpty()) item(key = "mantras") {
                        InfoCard(title = strings.secMantras) { SacredLines(detail.mantras, true) }
                    }
                    item(key = "lists") {
                        ListCard(strings.secWeapons, detail.weapons)
                        ListCard(strings.secAttributes, detail.attributes)
                        // usuallyWith is appended to the symbols only when it is non-null.
                        ListCard(strings.secSymbols, detail.symbols + listOfNotNull(detail.usuallyWith))
                        ListCard(strings.secFestivals, detail.festivals)
                        if (detail.places.isNotEmpty()) {
                            // One row per place: name and city as the label, the note as the value.
                            InfoCard(title = strings.secPlaces) {
                                for (place in detail.places) {
                                    // A place with a name but no city is labelled by the name
                                    // alone; a missing note becomes an empty string.
                                    val where = listOfNotNull(place.name, place.city).joinToString(" · ")
                                    LabeledValue(where, place.note ?: "")
                                }
                            }
                        }
                        ListCard(strings.secTexts, detail.texts)
                    }
                    // Prayers dedicated to this deity.
                    item(key = "deity-prayers") {
                        // This load has its own cache key apart from the deity itself; until it is
                        // Ready, and for any state other than Ready, an empty list is passed to
                        // PrayerRow.
                        val prayers by rememberContent("deity-prayers", id) {
                            it.prayersFor(listOf(normalizeDeity(id)))
                        }
                        PrayerRow(strings.deityPrayers, (prayers as? Load.Ready)?.value ?: emptyList())
                    }
                    // Adds further list items for this deity and sits inside the detail check, so
                    // a deity without detail shows no related section.
                    relatedSection(Kind.GOD, id)
                }
            }
        }
    }
}

/** Dates, story, traditions, do's & don'ts of a festival. */
@Composable
fun FestivalScreen(id: String, onBack: () -> Unit) {
    val strings = LocalStrings.current
    val language = strings.language
    val state by rememberContent("festival", id) { it.festival(id) }
    val title = (state as? Load.Ready)?.value?.item?.let { pick(language, it.titleHi, it.titleEn) }

    InfoScaffold(Kind.FESTIVAL, id, title, onBack) { pad ->
        LoadContent(state, pad) { festival ->
            LazyColumn(contentPadding = pad.listPadding()) {
                item(key = "image") { HeroImage(festival.item.image, pick(language, festival.item.titleHi, festival.item.titleEn)) }
                // The formatted date takes the place of a description under the title.
                titleHeader(festival.item, festival.dateFormatted)
                item(key = "dates") {
                    InfoCard {
                        LabeledValue(strings.secLunarMonth, festival.lunarDate)
                        LabeledValue(strings.secTithi, festival.tithi)
                        LabeledValue(strings.secMuhurat, festival.muhurat)
                        LabeledValue(strings.secDeity, festival.deity)
                    }
                    // Blank or missing texts become null through text before reaching TextCard;
                    // dos and don'ts are single lists rather than language pairs, so both
                    // languages show the same entries.
                    TextCard(strings.secSignificance, text(language, festival.significance))
                    TextCard(strings.secHistory, text(language, festival.history))
                    TextCard(strings.secMythology, text(language, festival.mythology))
                    TextCard(strings.secCelebrations, text(language, festival.celebration))
                    ListCard(strings.secTraditions, list(language, festival.traditions))
                    ListCard(strings.secRituals, list(language, festival.rituals))
                    ListCard(strings.secFood, list(language, festival.food))
                    ListCard(strings.secRegional, list(language, festival.regional))
                    ListCard(strings.secDos, festival.dos)
                    ListCard(strings.secDonts, festival.donts)
                }
                // Prayers for this festival.
                item(key = "festival-prayers") {
                    // The cache key uses the id, but the query is built from the loaded festival
                    // object rather than from the id.
                    val prayers by rememberContent("festival-prayers", id) {
                        it.prayersForFestival(festival)
                    }
                    PrayerRow(strings.dayPrayers, (prayers as? Load.Ready)?.value ?: emptyList())
                }
            }
        }
    }
}

/** Temple history, darshan timings and how to reach. */
@Composable
fun PlaceScreen(id: String, onBack: () -> Unit) {
    val strings = LocalStrings.current
    val language = strings.language
    val state by rememberContent("place", id) { it.place(id) }
    val title = (state as? Load.Ready)?.value?.item?.let { pick(language, it.titleHi, it.titleEn) }

    InfoScaffold(Kind.PLACE, id, title, onBack) { pad ->
        LoadContent(state, pad) { place ->
            LazyColumn(contentPadding = pad.listPadding()) {
                item(key = "image") { HeroImage(place.item.image, pick(language, place.item.titleHi, place.item.titleEn)) }
                titleHeader(place.item, text(language, place.tagline))
                item(key = "details") {
                    InfoCard {
                        // Missing district or state is dropped, so a place with only a state shows
                        // just the state.
                        LabeledValue(strings.secLocation, listOfNotNull(place.district, place.state).joinToString(", "))
                        BodyText(pick(language, place.descriptionHi, place.descriptionEn))
                    }
                    TextCard(strings.secImportance, text(language, place.religiousImportance))
                    // The history card appears only when the chosen language has entries, and each
                    // entry is rendered as its own paragraph.
                    list(language, place.history)
                        .takeIf { it.isNotEmpty() }?.let { history ->
                            InfoCard(title = strings.secHistory) {
                                history.forEach { BodyText(it) }
                            }
                        }
                    val bestTimeNotes = text(language, place.bestTimeNotes)
                    // The card appears when either the months or the notes exist; the months
                    // string is shown as stored for both languages.
                    if (place.bestTimeMonths != null || bestTimeNotes != null) {
                        InfoCard(title = strings.secBestTime) {
                            place.bestTimeMonths?.let {
                                Text(
                                    it,
                                    color = MaterialTheme.colorScheme.primary,
                                    style = MaterialTheme.typography.titleSmall,
                                )
                            }
                            BodyText(bestTimeNotes)
                        }
                    }
                    // The card is skipped when the chosen language has no timings; in each row the
                    // label takes the remaining width through weight(1f), which pushes the time to
                    // the right edge.
                    pick(language, place.darshan.first, place.darshan.second).takeIf { it.isNotEmpty() }?.let { timings ->
                        InfoCard(title = strings.secDarshan) {
                            timings.forEach { timing ->
                                Row(Modifier.fillMaxWidth()) {
                                    Text(
                                        timing.label,
                                        modifier = Modifier.weight(1f),
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                    Text(
                                        timing.time,
                                        fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                }
                            }
                        }
                    }
                    pickPair(language, place.travelHi to place.travelEn).let { travel ->
                        // Fall back to the other language when the selected one has no travel info.
                        val travelBlock = if (travel.first == null && travel.second == null && travel.third == null)
                            (if (language == Language.HI) place.travelEn else place.travelHi) else travel
                        // The chosen triple is used as soon as any one of its fields is set, and
                        // fields are never mixed in from the other language; if the fallback is
                        // empty too, no card is shown.
                        if (travelBlock.first != null || travelBlock.second != null || travelBlock.third != null) {
                            InfoCard(title = strings.secHowToReach) {
                                LabeledValue(strings.howToAir, travelBlock.first)
                                LabeledValue(strings.howToRail, travelBlock.second)
                                LabeledValue(strings.howToRoad, travelBlock.third)
                            }
                        }
                    }
                    ListCard(strings.secFestivals, place.festivals)
                }
            }
        }
    }
}

/** A long-form reference post: hero, meta, structured sections, FAQs, sources. */
@Composable
fun BlogScreen(id: String, onBack: () -> Unit) {
    val strings = LocalStrings.current
    val language = strings.language
    // The Context is captured here because openExternal needs one inside the click handlers for
    // the sources.
    val context = androidx.compose.ui.platform.LocalContext.current
    val state by rememberContent("blog", id) { it.blog(id) }
    val title = (state as? Load.Ready)?.value?.item?.let { pick(language, it.titleHi, it.titleEn) }

    InfoScaffold(Kind.BLOG, id, title, onBack) { pad ->
        LoadContent(state, pad) { post ->
            LazyColumn(contentPadding = pad.listPadding()) {
                // No second argument is given to the hero image here, because the title is drawn
                // in the header item just below.
                item(key = "image") { HeroImage(post.item.image, null) }
                item(key = "header") {
                    Column(
                        modifier = Modifier.fillMaxWidth().padding(horizontal = Space.page, vertical = Space.md),
                        verticalArrangement = Arrangement.spacedBy(6.dp),
                    ) {
                        // Blank category or read time is dropped before joining, so a post with
                        // only a category shows just that category and no separator.
                        Text(
                            listOfNotNull(text(language, post.category), text(language, post.readTime)).joinToString(" · "),
                            color = MaterialTheme.colorScheme.primary,
                            style = MaterialTheme.typography.labelMedium,
                        )
                        Text(
                            pick(language, post.item.titleHi, post.item.titleEn),
                            color = DharmaTheme.colors.heading,
                            style = MaterialTheme.typography.headlineSmall,
                        )
                        // take(10) keeps at most the first ten characters of publishedAt, so a
                        // longer stored string is cut to that length and a shorter one passes
                        // unchanged.
                        Text(
                            listOfNotNull(text(language, post.author), post.publishedAt?.take(10)).joinToString(" · "),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                        BodyText(pick(language, post.item.subtitleHi, post.item.subtitleEn))
                    }
                }
                // Each section becomes its own lazy item keyed by its position, so reordering the
                // sections also changes which key belongs to which content.
                post.sections.forEachIndexed { index, section ->
                    item(key = "section-$index") {
                        Column(
                            modifier = Modifier.fillMaxWidth().padding(horizontal = Space.page, vertical = Space.sm),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // A heading that is blank in the chosen language is omitted, while
                            // that section's paragraphs are still shown.
                            text(language, section.heading)?.let {
                                Text(it, style = MaterialTheme.typography.titleMedium, color = DharmaTheme.colors.heading)
                            }
                            list(language, section.paragraphs).forEach { BodyText(it) }
                        }
                    }
                }
                // A blank question or answer is replaced with an empty string, so every FAQ entry
                // still produces an ExpandableText.
                if (post.faqs.isNotEmpty()) item(key = "faqs") {
                    InfoCard(title = strings.secFaq) {
                        post.faqs.forEach { faq ->
                            ExpandableText(text(language, faq.question) ?: "", text(language, faq.answer) ?: "")
                        }
                    }
                }
                if (post.sources.isNotEmpty()) item(key = "sources") {
                    InfoCard(title = strings.secSources) {
                        // Each source is destructured into a label and a url; a blank url disables
                        // the clickable modifier, so that label is neither underlined nor
                        // tappable.
                        post.sources.forEach { (label, url) ->
                            // Only sources with a link are underlined and clickable.
                            Text(
                                label,
                                color = DharmaTheme.colors.heading,
                                style = MaterialTheme.typography.bodySmall,
                                textDecoration = if (url.isNotBlank()) TextDecoration.Underline else null,
                                modifier = Modifier
                                    .clickable(enabled = url.isNotBlank()) { openExternal(context, url, strings.onlineNote) },
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Wraps ScreenScaffold for every detail page, showing the kind label until a title is known. The
 * favorite key is built from the same kind and id the page loaded, so the toggle follows that
 * item.
 */
@Composable
private fun InfoScaffold(
    kind: Kind,
    id: String,
    title: String?,
    onBack: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    val strings = LocalStrings.current
    ScreenScaffold(
        title = title ?: strings.kindLabel(kind),
        onBack = onBack,
        actions = { FavoriteAction(favoriteKey(kind, id)) },
        content = content,
    )
}

@Composable
private fun Paragraphs(text: String?) {
    // Splits on double newlines, drops blank chunks and trims the rest, so "A\n\n\nB" becomes "A"
    // and "\nB", rendered as "A" and "B"; a null text renders nothing.
    text?.split("\n\n")?.filter { it.isNotBlank() }?.forEach { BodyText(it.trim()) }
}
