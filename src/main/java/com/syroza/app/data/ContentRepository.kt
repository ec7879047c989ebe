/*
 * Loads bundled devotional content from JSON assets and answers id lookups, deity-based prayer
 * lists, related items and line search over it. Each kind's file becomes a Loaded: its items in
 * bundled order, a parsed model per id from that kind's parser, and a set of deity keys per id.
 * Every parsed file sits behind a Kotlin lazy delegate, so the first access to a kind reads and
 * parses its asset, and later accesses reuse the result. Matching compares only keys that have
 * passed through normalizeDeity or deityKeysFromHindi, so those two functions must produce the
 * same spellings for prayersFor and related to find anything.
 */
package com.syroza.app.data

import android.content.res.AssetManager
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject

/**
 * Blog ids that related() links to Gita shlokas in both directions; a blog id outside this set
 * gets no Gita links.
 */
private val GITA_ARTICLES = setOf(
    "how-to-read-bhagavad-gita-daily",
    "bhagavad-gita-teachings-daily-life",
    "karma-yoga-work-as-worship",
)

/** Normalises a deity name to a canonical lowercase key. */
internal fun normalizeDeity(name: String): String {
    // The removals run in this fixed order, each at most once, so "shri maa durga" loses both
    // honorifics and becomes "durga", but "maa shri durga" stays "shri durga". "Shri Hanuman Baba"
    // becomes "hanuman". Trimming happens only before the removals.
    val n = name.lowercase().trim()
        .removePrefix("shri ")
        .removePrefix("maa ")
        .removePrefix("ma ")
        .removePrefix("lord ")
        .removeSuffix(" mata")
        .removeSuffix(" dev")
        .removeSuffix(" baba")
        .substringBefore(" (")   // "Vishnu (Narayan)" -> "vishnu"
    // Aliases apply after stripping, so "Lord Rama" becomes "rama" and then "ram". Unlisted names
    // pass through unchanged, so a spelling missing here yields a separate key that matches
    // nothing else.
    return when (n) {
        "rama" -> "ram"
        "shiv" -> "shiva"
        "ganesh" -> "ganesha"
        "ambe" -> "durga"
        "bajrang baan" -> "hanuman"
        else -> n
    }
}

/** Maps deity / figure names found in Hindi text to canonical deity keys. */
internal fun deityKeysFromHindi(text: String): Set<String> = buildSet {
    // Each name is found by substring, so it also matches inside a longer word. Several entries
    // share a key, and the set keeps one copy. The list is rebuilt on every call.
    val map = listOf(
        "कृष्ण" to "krishna", "विष्णु" to "vishnu", "गणेश" to "ganesha",
        "राम" to "ram", "दुर्गा" to "durga", "लक्ष्मी" to "lakshmi",
        "शिव" to "shiva", "गंगा" to "ganga", "हनुमान" to "hanuman",
        "गौरी" to "parvati", "सरस्वती" to "saraswati", "सूर्य" to "surya",
        "जन्माष्टमी" to "krishna", "शिवरात्रि" to "shiva",
        "नवरात्रि" to "durga", "दीवाली" to "lakshmi",
    )
    for ((hi, key) in map) if (hi in text) add(key)
}

/**
 * All bundled content, read from `assets/content/<kind>.json`. Each file is parsed once, on first
 * use, from whichever thread asks first (Dispatchers.IO or the widget's worker).
 */
class ContentRepository(private val assets: AssetManager) {

    /** A line found by [searchText]; [index] is the block or section the reader jumps to. */
    data class TextHit(val item: ContentItem, val line: String, val index: Int)

    /** One parsed file: items in bundled order, the parsed values and deity keys by id. */
    private class Loaded<T>(val items: List<ContentItem>, val values: Map<String, T>, val deities: Map<String, Set<String>>)

    /**
     * Returns an unevaluated Lazy, so nothing is read until a delegated property below is first
     * touched. A missing asset or malformed JSON throws at that first access, not here.
     */
    private fun <T> load(kind: Kind, parse: (ContentItem, JSONObject) -> T): Lazy<Loaded<T>> = lazy {
        val objects = assets.open("content/${kind.key}.json").bufferedReader().use { JSONArray(it.readText()) }.objects()
        /**
         * id, titleHi and titleEn are read with getString and throw if absent; the other fields go
         * through the str helper.
         */
        val items = objects.map { o ->
            ContentItem(
                kind, o.getString("id"), o.getString("titleHi"), o.getString("titleEn"),
                o.str("subtitleHi"), o.str("subtitleEn"), o.str("image"), o.str("searchText"), o.str("date"),
            )
        }
        /**
         * The values and deities maps both zip the items with their source objects, so entries
         * line up by position. If an id repeats within a file, associate keeps the last object. A
         * GOD item also gets its own id as a key, so an item with id "shiv" carries "shiva" even
         * without a deities array.
         */
        Loaded(
            items,
            items.zip(objects).associate { (item, o) -> item.id to parse(item, o) },
            items.zip(objects).associate { (item, o) ->
                item.id to deityKeysFromHindi(item.titleHi) + o.list("deities").map(::normalizeDeity) +
                    listOfNotNull(item.id.takeIf { kind == Kind.GOD }?.let(::normalizeDeity))
            },
        )
    }

    /**
     * Each delegate forwards to the Lazy from load. For example, the first read of chalisas.values
     * parses chalisa.json.
     */
    private val chalisas by load(Kind.CHALISA, ::verseText)
    private val aartis by load(Kind.AARTI, ::verseText)
    private val stutis by load(Kind.STUTI) { item, o -> Stuti(item, o.sections("sections"), o.str("excerpt")) }
    private val stotras by load(Kind.STOTRA, ::parseStotra)
    private val shlokaFile by load(Kind.SHLOKA, ::parseShloka)
    private val gods by load(Kind.GOD, ::parseGod)
    private val festivals by load(Kind.FESTIVAL, ::parseFestival)
    private val places by load(Kind.PLACE, ::parsePlace)
    private val blogs by load(Kind.BLOG, ::parseBlog)
    /**
     * Every object's "items" array is parsed, but sunderkand() returns only the first object's
     * list.
     */
    private val sunderkandFile by load(Kind.SUNDERKAND) { _, o ->
        o.objects("items").map { SunderkandItem(it.getString("type"), it.list("lines"), it.str("meaningHi"), it.str("meaningEn")) }
    }

    /**
     * Has no else branch, so adding a Kind stops compilation until it gets a file here. Calling
     * this forces that kind's file to load.
     */
    private fun file(kind: Kind): Loaded<*> = when (kind) {
        Kind.CHALISA -> chalisas
        Kind.AARTI -> aartis
        Kind.STUTI -> stutis
        Kind.STOTRA -> stotras
        Kind.SHLOKA -> shlokaFile
        Kind.GOD -> gods
        Kind.FESTIVAL -> festivals
        Kind.PLACE -> places
        Kind.BLOG -> blogs
        Kind.SUNDERKAND -> sunderkandFile
    }

    /** Items of [kind] in bundled order; festivals carry their date. */
    fun items(kind: Kind): List<ContentItem> = file(kind).items

    /**
     * Concatenates the kinds in Kind.entries order, which loads every file.
     */
    fun allItems(): List<ContentItem> = Kind.entries.flatMap(::items)

    /** The item whose [ContentItem.key] is [key], or null. */
    fun item(key: String): ContentItem? = allItems().firstOrNull { it.key == key }

    /**
     * Unknown ids give null; each lookup loads its kind's file on first use.
     */
    fun chalisa(id: String): VerseText? = chalisas.values[id]
    fun aarti(id: String): VerseText? = aartis.values[id]
    fun stuti(id: String): Stuti? = stutis.values[id]
    fun stotra(id: String): Stotra? = stotras.values[id]
    fun shloka(id: String): Shloka? = shlokaFile.values[id]
    /**
     * Keeps bundled order; mapNotNull drops only ids that have no parsed value.
     */
    fun shlokas(): List<Shloka> = shlokaFile.items.mapNotNull { shlokaFile.values[it.id] }
    fun god(id: String): God? = gods.values[id]
    fun festival(id: String): Festival? = festivals.values[id]
    fun place(id: String): Place? = places.values[id]
    fun blog(id: String): Blog? = blogs.values[id]

    /**
     * associate builds an insertion-ordered map, so this is the first bundled object's list. An
     * empty file gives an empty list.
     */
    fun sunderkand(): List<SunderkandItem> = sunderkandFile.values.values.firstOrNull() ?: emptyList()

    /** Today's practice, word (the mantra) and thought. */
    fun daily(): DailyDharma = dailyDharma(shlokas())

    /** Chalisas, aartis, stotras, stutis and shlokas for any of [deities]. */
    fun prayersFor(deities: List<String>): List<ContentItem> {
        // Input names are normalized too, so "Lord Shiv" matches items keyed "shiva". An item is
        // kept when any of its keys is in this set, so an empty input returns nothing. Results are
        // grouped in PRAYER_KINDS order and then follow bundled order.
        val keys = deities.map(::normalizeDeity).toSet()
        return PRAYER_KINDS.flatMap { kind ->
            val loaded = file(kind)
            loaded.items.filter { loaded.deities[it.id].orEmpty().any(keys::contains) }
        }
    }

    /** Prayers for the festival's deity and for the deities its Hindi name refers to. */
    fun prayersForFestival(festival: Festival): List<ContentItem> =
        prayersFor((deityKeysFromHindi(festival.item.titleHi) + listOfNotNull(festival.deity)).toList())

    /** A few other items of [kind] sharing a deity; Gita shlokas and Gita articles lead to each other. */
    fun related(kind: Kind, id: String): List<ContentItem> {
        val loaded = file(kind)
        // An unknown id returns nothing, even for a Gita shloka or article.
        val own = loaded.deities[id] ?: return emptyList()
        val gita = when {
            // A shloka counts as Gita when its source contains "Gita" in any case; a null source
            // never does.
            kind == Kind.SHLOKA && shlokaFile.values[id]?.source.orEmpty().contains("Gita", ignoreCase = true) ->
                blogs.items.filter { it.id in GITA_ARTICLES }
            kind == Kind.BLOG && id in GITA_ARTICLES ->
                shlokas().filter { it.source.orEmpty().contains("Gita", ignoreCase = true) }.map { it.item }
            else -> emptyList()
        }
        // Only items of the same kind other than the item itself, sharing at least one deity key.
        val sameDeity = loaded.items.filter { it.id != id && loaded.deities[it.id].orEmpty().any(own::contains) }
        // Gita links come first, then same-deity items; distinct drops repeats and take caps the
        // list. With 3 Gita articles and 5 same-deity shlokas, the result is the 3 articles plus
        // the first 3 shlokas.
        return (gita + sameDeity).distinct().take(6)
    }

    /** Lines of chalisas, aartis, stutis and shlokas containing [query], ignoring case. */
    fun searchText(query: String): List<TextHit> {
        val q = query.trim()
        // A blank query returns nothing rather than matching every line.
        if (q.isEmpty()) return emptyList()
        val hits = mutableListOf<TextHit>()
        // Adds the whole matching line, not just the matched part. A line that repeats within a
        // block produces repeated hits.
        fun scan(item: ContentItem, index: Int, lines: List<String>) =
            lines.filter { it.contains(q, ignoreCase = true) }.forEach { hits += TextHit(item, it, index) }
        for (text in chalisas.values.values + aartis.values.values) {
            // Here index is the block's position in the text.
            text.blocks.forEachIndexed { index, block -> scan(text.item, index, block.lines) }
        }
        for (stuti in stutis.values.values) {
            // Only the sections the reader shows directly: the others open behind tap-to-reveal.
            stuti.sections.forEachIndexed { index, section ->
                val type = section.type.lowercase(Locale.ROOT)
                // Skipped sections still advance index, so a hit's index matches the section's
                // position in stuti.sections.
                if (type != "transliteration" && type != "translation") scan(stuti.item, index, section.lines)
            }
        }
        // Shlokas have no blocks, so every hit points at index 0.
        for (shloka in shlokas()) scan(shloka.item, 0, shloka.text)
        return hits
    }
}

/**
 * This order sets the order of kinds in prayersFor results.
 */
private val PRAYER_KINDS = listOf(Kind.CHALISA, Kind.AARTI, Kind.STOTRA, Kind.STUTI, Kind.SHLOKA)

// ── Parsing; the JSON fields carry the models' names, with Hi/En suffixes for the two languages ──

private fun JSONObject.list(name: String): List<String> = optJSONArray(name)?.strings() ?: emptyList()

/**
 * optJSONArray gives null when the field is absent or not an array, which becomes an empty list.
 */
private fun JSONObject.objects(name: String): List<JSONObject> = optJSONArray(name)?.objects() ?: emptyList()

/**
 * Absent and JSON null both give null. Otherwise optInt returns 0 for a value it can't read as a
 * number, e.g. "number": "x".
 */
private fun JSONObject.int(name: String): Int? = if (isNull(name)) null else optInt(name)

/**
 * For example, pair("tagline") reads "taglineHi" and "taglineEn".
 */
private fun JSONObject.pair(name: String): Pair<String?, String?> = str("${name}Hi") to str("${name}En")

private fun JSONObject.listPair(name: String): Pair<List<String>, List<String>> = list("${name}Hi") to list("${name}En")

/**
 * type is required and throws if missing; lines may be absent and then become empty.
 */
private fun JSONObject.sections(name: String): List<StutiSection> =
    objects(name).map { StutiSection(it.getString("type"), it.list("lines")) }

private fun JSONObject.passage(): Passage = Passage(str("title"), str("sanskrit"), str("transliteration"), str("meaning"))

/**
 * Bullets may be absent, but each section heading, FAQ question and FAQ answer is required and
 * throws when missing.
 */
private fun JSONObject.about(): AboutInfo = AboutInfo(
    list("bullets"),
    objects("sections").map { AboutSection(it.getString("heading"), it.str("body")) },
    objects("faqs").map { AboutFaq(it.getString("question"), it.getString("answer")) },
)

/**
 * Each block needs a type. An about object that is absent in a language becomes null.
 */
private fun verseText(item: ContentItem, o: JSONObject) = VerseText(
    item,
    o.objects("blocks").map {
        VerseBlock(it.getString("type"), it.list("lines"), it.str("transliteration"), it.str("meaningHi"), it.str("meaningEn"))
    },
    o.str("descriptionHi"), o.str("descriptionEn"),
    o.optJSONObject("aboutHi")?.about(), o.optJSONObject("aboutEn")?.about(),
)

/**
 * An absent "text" object leaves the stotra without its text and with null numbers through int.
 */
private fun parseStotra(item: ContentItem, o: JSONObject) = Stotra(
    item, o.str("descriptionHi"), o.str("descriptionEn"),
    o.optJSONObject("text")?.let { t ->
        StotraText(
            t.str("author"), t.str("source"), t.str("recitationTime"), t.list("specialDays"), t.str("note"),
            t.list("benefits"),
            t.objects("divisions").map { StotraDivision(it.str("name"), it.int("chapters"), it.str("theme"), it.str("verses")) },
            t.optJSONObject("invocation")?.passage(),
            t.objects("verses").map {
                StotraVerse(it.int("number"), it.str("sanskrit"), it.str("transliteration"), it.str("translation"), it.str("meaning"), it.list("names"))
            },
            t.objects("names").map { StotraName(it.int("number"), it.str("sanskrit"), it.str("transliteration"), it.str("meaning")) },
            t.objects("keyChapters").map { it.passage() },
            t.objects("famousHymns").map { it.passage() },
            t.optJSONObject("phalaShruti")?.passage(),
        )
    },
    o.sections("sections"),
)

/**
 * Deities are stored here as written; dailyDharma normalizes them when it matches.
 */
private fun parseShloka(item: ContentItem, o: JSONObject) = Shloka(
    item, o.list("text"), o.list("translation"), o.str("meaningShort"), o.list("deities"), o.list("collections"),
    o.str("significance"), o.str("source"), o.str("sourceRef"), o.str("meter"), o.list("occasion"),
)

private fun JSONObject.godDetail() = GodDetail(
    str("fullDescription"), list("aliases"), str("consort"), str("father"), str("mother"), list("abode"),
    str("birthplace"), list("mantras"), list("weapons"), list("attributes"), list("symbols"), str("usuallyWith"),
    list("festivals"), objects("places").map { GodPlace(it.str("name"), it.str("city"), it.str("note")) }, list("texts"),
)

private fun parseGod(item: ContentItem, o: JSONObject) = God(
    item, o.str("descriptionHi"), o.str("descriptionEn"),
    o.optJSONObject("detailHi")?.godDetail(), o.optJSONObject("detailEn")?.godDetail(),
)

/**
 * prayersForFestival reads the deity field parsed here.
 */
private fun parseFestival(item: ContentItem, o: JSONObject) = Festival(
    item, o.str("date"), o.str("dateFormatted"), o.str("lunarDate"), o.str("tithi"), o.str("muhurat"), o.str("deity"),
    o.pair("significance"), o.pair("history"), o.pair("mythology"), o.pair("celebration"),
    o.listPair("traditions"), o.listPair("rituals"), o.listPair("food"), o.listPair("regional"),
    o.list("dos"), o.list("donts"),
)

/**
 * Order is air, rail, road.
 */
private fun JSONObject.travel() = Triple(str("air"), str("rail"), str("road"))

/**
 * Missing travel objects become a triple of nulls. Every darshan entry needs a label and a time.
 */
private fun parsePlace(item: ContentItem, o: JSONObject) = Place(
    item, o.pair("tagline"), o.str("district"), o.str("state"), o.str("descriptionHi"), o.str("descriptionEn"),
    o.pair("religiousImportance"), o.listPair("history"), o.pair("bestTimeNotes"), o.str("bestTimeMonths"),
    o.objects("darshanHi").map { DarshanTiming(it.getString("label"), it.getString("time")) } to
        o.objects("darshanEn").map { DarshanTiming(it.getString("label"), it.getString("time")) },
    o.optJSONObject("travelHi")?.travel() ?: Triple(null, null, null),
    o.optJSONObject("travelEn")?.travel() ?: Triple(null, null, null),
    o.list("festivals"),
)

/**
 * Each source needs a label; a missing url becomes an empty string.
 */
private fun parseBlog(item: ContentItem, o: JSONObject) = Blog(
    item, o.pair("category"), o.pair("readTime"), o.pair("author"), o.str("publishedAt"),
    o.objects("sections").map { BlogSection(it.pair("heading"), it.listPair("paragraphs")) },
    o.objects("faqs").map { BlogFaq(it.pair("question"), it.pair("answer")) },
    o.objects("sources").map { it.getString("label") to (it.str("url") ?: "") },
)
