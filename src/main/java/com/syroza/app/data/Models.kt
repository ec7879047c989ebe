package com.syroza.app.data

import org.json.JSONArray
import org.json.JSONObject

/** Every kind of content; [key] is the route segment. */
enum class Kind(val key: String) {
    CHALISA("chalisa"), AARTI("aarti"), STOTRA("stotra"), STUTI("stuti"), SHLOKA("shloka"),
    GOD("god"), FESTIVAL("festival"), PLACE("place"), BLOG("blog"), SUNDERKAND("sunderkand");

    companion object {
        /** Null for an unknown key. */
        fun of(key: String): Kind? = entries.firstOrNull { it.key == key }
    }
}

enum class Language { HI, EN }

enum class ThemeMode { SYSTEM, LIGHT, DARK }

enum class DesignVariant {
    MANDIR_DUSK, NEEL_KAMAL;

    companion object {
        val DEFAULT = NEEL_KAMAL

        /** A missing or unknown stored name gives [DEFAULT]. */
        fun fromStored(name: String?): DesignVariant = entries.firstOrNull { it.name == name } ?: DEFAULT
    }
}

/** The list-level descriptor of every piece of content. */
data class ContentItem(
    val kind: Kind,
    val id: String,
    val titleHi: String,
    val titleEn: String,
    val subtitleHi: String? = null,
    val subtitleEn: String? = null,
    /** Asset path of the picture, if any. */
    val image: String? = null,
    val searchText: String? = null,
    /** ISO yyyy-MM-dd, festivals only. */
    val date: String? = null,
) {
    val key: String get() = favoriteKey(kind, id)
}

/** One stable key per (kind, id): favourites, path counts, scroll speed and reading position. */
fun favoriteKey(kind: Kind, id: String): String = "${kind.key}:$id"

/** Hindi text for [Language.HI], English otherwise; a missing text is "". */
fun pick(language: Language, hi: String?, en: String?): String = (if (language == Language.HI) hi else en) ?: ""

@JvmName("pickValue")
fun <T> pick(language: Language, hi: T, en: T): T = if (language == Language.HI) hi else en

@JvmName("pickFor")
fun Language.pick(hi: String?, en: String?): String = pick(this, hi, en)

/** A coil model for an image shipped in assets/, or null when there is none. */
fun assetImageUri(path: String?): Any? =
    path?.takeIf { it.isNotBlank() }?.let { "file:///android_asset/${it.removePrefix("/")}" }

fun JSONArray.strings(): List<String> = (0 until length()).map { getString(it) }

fun JSONArray.objects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }

/** Null when the key is missing, JSON null or blank. */
fun JSONObject.str(name: String): String? =
    if (isNull(name)) null else optString(name).takeIf { it.isNotBlank() }

data class Shloka(
    val item: ContentItem,
    val text: List<String>,
    val translation: List<String>,
    val meaningShort: String?,
    val deities: List<String>,
    val collections: List<String>,
    val significance: String?,
    val source: String?,
    val sourceRef: String?,
    val meter: String?,
    val occasion: List<String>,
)

data class DailyPractice(val titleHi: String, val bodyHi: String, val titleEn: String, val bodyEn: String)

data class DailyDharma(val practice: DailyPractice, val word: Shloka?, val thought: Shloka?) {
    /** Today's mantra: the word of the day. */
    val mantra: Shloka? get() = word
}

data class GlossaryTerm(val termHi: String, val termEn: String, val meaningHi: String, val meaningEn: String)

data class WeekdayDevotion(
    val dayHi: String,
    val dayEn: String,
    val deityHi: String,
    val deityEn: String,
    val keys: List<String>,
)

data class JaapMantra(val id: String, val text: String, val textEn: String)

data class JaapHistoryEntry(val date: String, val mantraId: String, val count: Int, val malas: Int)

data class PanchangCity(val id: String, val name: String, val nameHi: String)

data class PanchangPart(val en: String, val hi: String, val end: String?)

data class Panchang(
    val city: PanchangCity,
    val tithi: PanchangPart,
    val paksha: String,
    val nakshatra: PanchangPart,
    val yoga: PanchangPart,
    val karana: PanchangPart,
    val masa: PanchangPart,
    val sunrise: String?,
    val sunset: String?,
    val moonrise: String?,
    val moonset: String?,
)

/** A chalisa or aarti. */
data class VerseText(
    val item: ContentItem,
    val blocks: List<VerseBlock>,
    val descriptionHi: String?,
    val descriptionEn: String?,
    val aboutHi: AboutInfo?,
    val aboutEn: AboutInfo?,
)

/** One block of a chalisa or aarti: a doha, chaupai, soratha… */
data class VerseBlock(
    val type: String,
    val lines: List<String>,
    val transliteration: String?,
    val meaningHi: String?,
    val meaningEn: String?,
)

data class AboutInfo(val bullets: List<String>, val sections: List<AboutSection>, val faqs: List<AboutFaq>)

data class AboutSection(val heading: String, val body: String?)

data class AboutFaq(val question: String, val answer: String)

data class Stuti(val item: ContentItem, val sections: List<StutiSection>, val excerpt: String?)

data class StutiSection(val type: String, val lines: List<String>)

/** A stotra: the structured [text], or only its stuti sections. */
data class Stotra(
    val item: ContentItem,
    val descriptionHi: String?,
    val descriptionEn: String?,
    val text: StotraText?,
    val stutiFallback: List<StutiSection>,
)

data class StotraText(
    val author: String?,
    val source: String?,
    val recitationTime: String?,
    val specialDays: List<String>,
    val note: String?,
    val benefits: List<String>,
    val divisions: List<StotraDivision>,
    val invocation: Passage?,
    val verses: List<StotraVerse>,
    val names: List<StotraName>,
    val keyChapters: List<Passage>,
    val famousHymns: List<Passage>,
    val phalaShruti: Passage?,
)

data class StotraDivision(val name: String?, val chapters: Int?, val theme: String?, val verses: String?)

data class StotraVerse(
    val number: Int?,
    val sanskrit: String?,
    val transliteration: String?,
    val translation: String?,
    val meaning: String?,
    val names: List<String>,
)

data class StotraName(val number: Int?, val sanskrit: String?, val transliteration: String?, val meaning: String?)

/** A titled passage opened by a tap: invocation, key chapter, famous hymn, phala shruti. */
data class Passage(val title: String?, val sanskrit: String?, val transliteration: String?, val meaning: String?)

data class God(
    val item: ContentItem,
    val descriptionHi: String?,
    val descriptionEn: String?,
    val detailHi: GodDetail?,
    val detailEn: GodDetail?,
)

data class GodDetail(
    val fullDescription: String?,
    val aliases: List<String>,
    val consort: String?,
    val father: String?,
    val mother: String?,
    val abode: List<String>,
    val birthplace: String?,
    val mantras: List<String>,
    val weapons: List<String>,
    val attributes: List<String>,
    val symbols: List<String>,
    val usuallyWith: String?,
    val festivals: List<String>,
    val places: List<GodPlace>,
    val texts: List<String>,
)

data class GodPlace(val name: String?, val city: String?, val note: String?)

/** Each Pair holds the Hindi value first, the English second. */
data class Place(
    val item: ContentItem,
    val tagline: Pair<String?, String?>,
    val district: String?,
    val state: String?,
    val descriptionHi: String?,
    val descriptionEn: String?,
    val religiousImportance: Pair<String?, String?>,
    val history: Pair<List<String>, List<String>>,
    val bestTimeNotes: Pair<String?, String?>,
    val bestTimeMonths: String?,
    val darshan: Pair<List<DarshanTiming>, List<DarshanTiming>>,
    /** Air, rail, road. */
    val travelHi: Triple<String?, String?, String?>,
    val travelEn: Triple<String?, String?, String?>,
    val festivals: List<String>,
)

data class DarshanTiming(val label: String, val time: String)

data class Blog(
    val item: ContentItem,
    val category: Pair<String?, String?>,
    val readTime: Pair<String?, String?>,
    val author: Pair<String?, String?>,
    val publishedAt: String?,
    val sections: List<BlogSection>,
    val faqs: List<BlogFaq>,
    /** (label, url); a blank url is plain text. */
    val sources: List<Pair<String, String>>,
)

data class BlogFaq(val question: Pair<String?, String?>, val answer: Pair<String?, String?>)

/** One row of the Sunderkand reader: a doha, chaupai, soratha or shloka block. */
data class SunderkandItem(
    val type: String,
    val lines: List<String>,
    val meaningHi: String?,
    val meaningEn: String?,
)
